/*
 * Before a job plan whose F_EOSNUM is set is saved, rewrites each JOBSERVICE line's ITEMNUM to put
 * F_EOSNUM after its first hyphen, but only when that new item exists. Lines whose new item is
 * missing keep their number and are listed together in one message box. The save then goes ahead
 * either way.
 */
package privador.webclient.beans.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

public class CustJobPlanAppBean extends StatefulAppBean
{
    public int SAVE() throws MXException, RemoteException {
    	
		String egno = getString("F_EOSNUM");
		if (egno!=null && !egno.equals(""))
		{
			MboSetRemote jobServiceSet = getMbo().getMboSet("JOBSERVICE");
			if (!jobServiceSet.isEmpty())
			{
				int i;
				String msg = "";
				for (i=0;i<jobServiceSet.count();i++)
				{
					MboRemote jobService= jobServiceSet.getMbo(i);
					String itemNum = jobService.getString("ITEMNUM");
					// Items without a hyphen are left alone. SV-001 with F_EOSNUM E12 becomes
					// SV-E12, and SV-001-A also becomes SV-E12.
					if (itemNum.indexOf("-")>-1)
					{
						//將itemNum的流水號部分取代成egno
						itemNum = itemNum.substring(0, itemNum.indexOf("-")+1) + egno;
						
						//取服務品號itemNum的品號是否存在
						MboSetRemote itemSet = jobService.getMboSet("$ITEM", "ITEM", "ITEMNUM='"+itemNum.replace("'", "''")+"'");
						if (itemSet.isEmpty())
						{
							// Original numbers are collected comma-separated, as in SV-001,SV-002.
							if (msg.equals(""))
							{
								msg = jobService.getString("ITEMNUM");
							}
							else
							{
								msg += ","+jobService.getString("ITEMNUM");
							}
						}
						else
						{
							jobService.setValue("ITEMNUM", itemNum);
						}
					}
				}
				//顯示無法取代egno到服務品號的訊息
				if (!msg.equals(""))
				{
					String[] params={msg};
					this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(),
							"jobplan",
							"CannotReplaceEosnum",
							params);					
				}
			}
		}
		
    	// The message does not stop the save.
    	return super.SAVE();
    }
}
