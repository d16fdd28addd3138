/*
 * Adds a work log row under the current regulation. It refuses when the regulation is still
 * unsaved or its status maps internally to INACTIVE; the INACTIVE refusal carries the external
 * INACTIVE synonyms as the message parameter.
 */
package psdi.plusg.webclient.beans.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWorkLogBean extends DataBean
{
	/**
	 * This method is used to add a new work log record for the current regulation.
	 * @exception MXException
	 * @return A int Code
	 */
	public int addrow() throws MXException 
	{
		try
		{
			MboRemote mbo = app.getAppBean().getMbo();
			// A new regulation has no stored key for the log to point at, so it must be saved
			// first.
			if (mbo != null && mbo.toBeAdded()) 
				throw new MXApplicationException("plusgsystem","mustSave");
			Translate tran = MXServer.getMXServer().getMaximoDD().getTranslator();
			if (tran.toInternalString("PLUSGREGSTATUS", mbo
					.getString("status")).equalsIgnoreCase("INACTIVE")) 
			{
				String actionssputs = tran.toExternalList("PLUSGREGSTATUS","INACTIVE", mbo);
				String[] params = new String[] { actionssputs };
				if (BidiUtils.isBidiEnabled()) 
					params[0] = BidiUtils.buildAndPush("","",params[0], getMXSession().getUserInfo().getLangCode());
				 throw new MXApplicationException("plusgsystem","cannotAddStatus", params);
			} 
			super.addrow();
			MboRemote newrow = getMbo();
			// Links the log to its regulation by copying regulationid into recordkey and the
			// object name into class.
			newrow.setValue("recordkey", mbo.getString("regulationid"),11L);
			newrow.setValue("class", mbo.getName(),11L);
			refreshTable();
			return 1;
		}
		catch(RemoteException re)
		{
	        // Remote failures become a generic system message because addrow only declares
	        // MXException.
	        throw new MXApplicationException("system", "remoteexception");
		}
	}

}
