/*
 * Application bean for terms and conditions. It builds its quick-find set itself and switches flag
 * 7 on the first record's term set according to the user's TERMCOND ADD and SAVE options in the
 * default org. It then either applies site QBE and runs the parent initialization, or applies app
 * and user defaults.
 */
package psdi.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.security.ProfileRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;

/**
 * 
 * TermCondAppBean - this bean is for app termcond. apptitle: TermCond
 */
public class TermCondAppBean extends AppBean
{

	/**
	 * Does nothing; the app member variable is not set here.
	 * 
	 * @throws java.rmi.RemoteException
	 */
	protected void setApp() throws RemoteException
	{
	}

	/**
	 * Initialize
	 * 
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	protected void initialize() throws MXException, RemoteException
	{
		// The quick-find set is created only once; appWhere restricts it when defined, and a
		// RemoteException from that call goes to handleRemoteException instead of propagating.
		if (quickFindRemote == null)
		{
			MXSession s = getMXSession();
			if (s != null)
			{
				this.quickFindRemote = s.getMboSet(mboName);
				if (quickFindRemote != null && this.appWhere != null)
				{
					try
					{
						quickFindRemote.setAppWhere(appWhere);
					}
					catch (RemoteException e)
					{
						handleRemoteException(e);
					}
				}

			}

		}

		setApp();
		ProfileRemote profile = app.getWebClientSession().getMXSession().getProfile();

		if (!profile.getAppOptionAuth("TERMCOND", "ADD", profile.getDefaultOrg()))
		{
			getMbo(0).getMboSet("term").setFlag(7L, true);
		}
		else
		{
			getMbo(0).getMboSet("term").setFlag(7L, false);
		}

		// This SAVE check runs second and overwrites the ADD result, so flag 7 ends up true
		// exactly when SAVE is not granted.
		if (!profile.getAppOptionAuth("TERMCOND", "SAVE", profile.getDefaultOrg()))
		{
			getMbo(0).getMboSet("term").setFlag(7L, true);
		}
		else
		{
			getMbo(0).getMboSet("term").setFlag(7L, false);
		}

		// With no result set, the parent initialization runs after the site QBE is set; otherwise
		// the defaults are applied only when an MBO set already exists.
		if (noResultSet)
		{
			setQueryBySiteQbe();
			super.initialize();
		}
		else
		{

			if (mboSetRemote != null)
			{
				setAppDefaults();
				setUserDefaults();
			}
		}
	}

}
