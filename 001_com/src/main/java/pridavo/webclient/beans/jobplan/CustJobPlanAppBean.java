/*
 * Before saving a job plan with a non-empty F_EOSNUM, each JOBSERVICE line whose ITEMNUM holds a
 * dash gets the text after its first dash replaced by that value, but only when an ITEM with the
 * new number exists. Unmatched lines keep their number and are listed, comma-separated, in a
 * CannotReplaceEosnum message, and the save still goes ahead.
 */
package pridavo.webclient.beans.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

public class CustJobPlanAppBean extends StatefulAppBean
{
	@Override
	public int SAVE() throws MXException, RemoteException
	{
		String egno=this.getString("F_EOSNUM");
		if(egno!=null&&!egno.equals(""))
		{
			MboSetRemote jobServiceSet=this.getMbo().getMboSet("JOBSERVICE");
			if(!jobServiceSet.isEmpty())
			{
				String msg="";
				for(int i=0;i<jobServiceSet.count();i++)
				{
					MboRemote jobService=jobServiceSet.getMbo(i);		
					String s1=jobService.getString("ITEMNUM");		
					if(s1.indexOf("-")>-1)
					{
						// replace the part after the first "-" with the EOS number
						s1=s1.substring(0, s1.indexOf("-")+1)+egno;
						// Example: AB-01 with X9 becomes AB-X9. Single quotes are doubled so the
						// number stays one SQL literal.
						MboSetRemote itemSet=jobService.getMboSet("$ITEM", "ITEM", "ITEMNUM='"+s1.replace("'", "''")+"'");
						if(itemSet.isEmpty())
						{
							if(msg.equals(""))
							{
								msg=jobService.getString("ITEMNUM");
							}
							else
							{
								msg=msg+","+jobService.getString("ITEMNUM");
							}
						}
						else
						{
							jobService.setValue("ITEMNUM", s1);
						}
					}			
				}
				if(!msg.equals(""))
				{
					String[] params={msg};
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "jobplan", "CannotReplaceEosnum", params);
				}
			}
		}
		return super.SAVE();
	}
}
