/*
 * Restricts the hazard multiselect list to hazards of the environmental aspect chosen on the
 * current app record.
 */
package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.safety.PlusGHazardSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGHazardRiskSelectHazardBean extends MultiselectDataBean
{

	/**
	 * This method is used to return the hazards specific to the particular aspect.
	 * @exception MXException, RemoteException
	 * @return mbo set
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote mboset = super.getMboSetRemote();
		if (mboset instanceof PlusGHazardSetRemote)
		{
			MboRemote mbo = app.getAppBean().getMbo();
			// A hazard passes when its orgid matches the record's, is null, or the record's orgid
			// is bound as null. ENVASPECT must equal the record's ENVIRIMPACTASSESS, so a value of
			// 3 appends ENVASPECT =3 to the clause.
			SqlFormat sqf = new SqlFormat("((orgid = :1) or (orgid is null) or (:1 is null) or (:1 is null and :2 is null) or (:1 = '' and :2 = ''))  and ENVASPECT ="+ mbo.getInt("ENVIRIMPACTASSESS"));
			sqf.setObject(1, "ORGANIZATION", "ORGID", mbo.getString("orgid"));
			sqf.setObject(2, "SITE", "SITEID", mbo.getString("siteid"));
			mboset.setWhere(sqf.format());
			mboset.reset();
		}
		return mboset;
	}

}
