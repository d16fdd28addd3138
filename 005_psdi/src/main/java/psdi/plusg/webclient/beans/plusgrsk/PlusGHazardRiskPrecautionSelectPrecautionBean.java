/*
 * Limits the precaution multiselect list to precautions valid for the hazard currently selected in
 * the main_risk table.
 */
package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.app.safety.PrecautionSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGHazardRiskPrecautionSelectPrecautionBean extends MultiselectDataBean
{

	 /**
	  * This method is used to display the PRECAUTION org and site wise.
	  * @exception MXException, RemoteException
	  * @return MboSetRemote
	  */
	 protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	 {
      MboSetRemote mboset = super.getMboSetRemote();

       if (mboset instanceof PrecautionSet) 
      {
           // The current row of main_risk supplies the hazard; without one the list cannot be
           // scoped, so the user is told to pick a hazard first.
           DataBean ptdb = app.getDataBean("main_risk");
           MboRemote haz = ptdb.getMbo(ptdb.getCurrentRow());
           if (haz == null) 
           {
              throw new MXApplicationException("plusgrsk","mustSelectHazard");
           }
           MboRemote owner = haz.getOwner();
           // Keeps precautions of the hazard's organization at any site, or of the owning record's
           // organization at its site. For example, hazard org ORG1 and owner ORG2 at SITE2 admit
           // every ORG1 precaution plus ORG2 ones at SITE2 only.
           SqlFormat sqf = new SqlFormat("(orgid = :1) or (orgid = :2 and siteid = :3)");
           sqf.setObject(1, "ORGANIZATION", "ORGID", haz.getString("PLUSGHAZ.orgid"));
           sqf.setObject(2, "ORGANIZATION", "ORGID", owner.getString("orgid"));
           sqf.setObject(3, "SITE", "SITEID", owner.getString("siteid"));
           mboset.setWhere(sqf.format());
           mboset.reset();
       }
       return mboset;
	 }

}
