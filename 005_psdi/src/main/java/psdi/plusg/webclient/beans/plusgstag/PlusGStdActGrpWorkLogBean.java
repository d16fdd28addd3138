/*
 * Work log table for a standard action group. It allows new entries only on a saved group whose
 * status is not INACTIVE, and it links each new entry to that group.
 */
package psdi.plusg.webclient.beans.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGStdActGrpWorkLogBean extends DataBean
{
	
	public int addrow() throws MXException
	 {
		try
		{
			   MboRemote m=app.getAppBean().getMbo();			    
			   // A group that is not yet saved has no stored record for entries to point to, so
			   // the user must save first.
			   if((m!=null) && m.toBeAdded())
			   {
					throw new MXApplicationException("plusgsystem","mustSave");
			   }
			   Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
			   String status = tr.toInternalString("PLUSGSTACGRPSTATUS", m.getString("status"));
			   // The check compares internal values, so any synonym of INACTIVE blocks adding. The
			   // error shows the external value.
			   if(status.equalsIgnoreCase("INACTIVE"))
			   {
			       String sStatusEx = tr.toExternalList("PLUSGSTACGRPSTATUS", "INACTIVE", m);
		           String as[] = {
		               sStatusEx
		           };
		           if(BidiUtils.isBidiEnabled())
		               as[0] = BidiUtils.buildAndPush("", "", as[0], getMXSession().getUserInfo().getLangCode());
		           throw new MXApplicationException("plusgsystem", "cannotAddStatus", as);
			   }    
			   super.addrow();
			   MboRemote actGrpRow=getMbo();
			   // Links the new log row to its parent: recordkey takes the group number and class
			   // takes the parent's object name.
			   actGrpRow.setValue("recordkey",m.getString("stdactgrpnum"),11L);
			   actGrpRow.setValue("class",m.getName(),11L);
			   refreshTable();
		} 
		catch(java.rmi.RemoteException ex)
		{
			// Remote failures are rethrown as a generic application error.
			throw new MXApplicationException("system","remoteexception");
		}
	  return 1;  
	}
}
