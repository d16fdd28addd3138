package psdi.plusg.webclient.beans.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * Multiselect list of persons, limited to active ones.
 */
public class PlusGPolicyEstBySelectPeopleBean extends MultiselectDataBean {

	/**
	 * Returns the MboSet restricted to persons whose status maps to ACTIVE.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote theMboSet = super.getMboSetRemote();

		// Only display persons whose status is a synonym of ACTIVE
		// in the PERSONSTATUS domain.
		SqlFormat personSqlFormat = new SqlFormat("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
		// reset() makes the set requery with the new where clause before it is returned.
		theMboSet.setWhere(personSqlFormat.format());
		theMboSet.reset();

		return (theMboSet);
	}
}
