/*
 * Adds a work log row under the consequence record shown by the application bean. The add is
 * refused while that record is unsaved or while its status translates to the internal value
 * INACTIVE. A new row is stamped with the consequence number as record key and the consequence
 * object name as class. A RemoteException is turned into an application error.
 */
package psdi.plusg.webclient.beans.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGConsqWorkLogBean
		extends DataBean
{

	public int addrow() throws MXException
	{
		try
		{
			MboRemote mboConsequence = app.getAppBean().getMbo();

			// The log row needs a saved parent, so a record still pending insert raises mustSave
			// before any row is created.
			boolean isNewRecord = mboConsequence.toBeAdded();
			if (isNewRecord)
			{
				throw new MXApplicationException("plusgsystem", "mustSave");
			}

			MXServer mxServer = MXServer.getMXServer();
			MaximoDD maximodd = mxServer.getMaximoDD();
			Translate translator = maximodd.getTranslator();
			// The status is held as a displayed value. Translating it to the internal value means
			// the check does not depend on the label the value list uses.
			String internalvalue = translator.toInternalString("PLUSGCONSQSTATUS",
					mboConsequence.getString("status"));
			boolean imactive = internalvalue.equalsIgnoreCase("INACTIVE");
			if (imactive)
			{
				// The message parameter is the external form of INACTIVE, so the user sees the
				// status as it is displayed.
				String externalvalue = translator.toExternalList("PLUSGCONSQSTATUS", "INACTIVE",
						mboConsequence);
				String[] params = new String[] { externalvalue };

				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush("", "", params[0],
							getMXSession().getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "cannotAddStatus", params);
			}
			super.addrow();
			MboRemote plusgconsqworklog = this.getMbo();
			// The record key ties the new row to its parent through consqnum.
			plusgconsqworklog.setValue("recordkey", mboConsequence.getString("consqnum"),
					11L);
			plusgconsqworklog.setValue("class", mboConsequence.getName(), 11L);
			refreshTable();
			return 1;
		}
		catch (RemoteException remoteexception)
		{
			throw new MXApplicationException("system", "remoteexception");
		}
	}
}
