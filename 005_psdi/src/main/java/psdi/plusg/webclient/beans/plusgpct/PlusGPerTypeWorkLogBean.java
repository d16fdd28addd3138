/*
 * Adds work-log rows under a record only when that record is already saved and not inactive, then
 * links the new row to it.
 */
package psdi.plusg.webclient.beans.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerTypeWorkLogBean extends DataBean {

	public int addrow() throws MXException {
		
		try
		{
			MboRemote parent = app.getAppBean().getMbo();
			// A parent still to be added raises mustSave before any row is created.
			if (parent.toBeAdded())
				throw new MXApplicationException("plusgsystem", "mustSave");
			
			Translate trans = MXServer.getMXServer().getMaximoDD().getTranslator();
			String status = parent.getString("status");
			// An INACTIVE status raises cannotAddStatus with the translated inactive value,
			// adjusted for bidirectional text when that is enabled.
			if (trans.toInternalString("PLUSGPERTYPESTATUS", status).equalsIgnoreCase("INACTIVE")) 
				{
					String ext = trans.toExternalList("PLUSGPERTYPESTATUS", "INACTIVE", parent);
					String[] params = new String[] { ext };
					if (BidiUtils.isBidiEnabled())
					{
						params[0] = BidiUtils.buildAndPush("", "", params[0], getMXSession().getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgsystem", "cannotAddStatus", params);
				}
			
			super.addrow();
			
			MboRemote child = getMbo();
			// The new row is tied to its parent by copying the parent's pertypenum into recordkey
			// and its object name into class.
			child.setValue("recordkey", parent.getString("pertypenum"), 11L);
			child.setValue("class", parent.getName(), 11L);
			refreshTable();
			
			return 1;
		}
		catch (RemoteException renx)
		{
			// A RemoteException from any of these calls is reported as the generic system
			// remoteexception message.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
}
