/*
 * Copies the selected permit numbers of a picker into this set for one work order, checking this
 * set's rows before each add so that no number appears twice.
 */
package cpc.app.zz_wo_permitwork;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The work permits attached to a work order (ZZ_WO_PERMITWORK). */
public class custZZPermitWorkSet extends MboSet {

	public custZZPermitWorkSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Attaches each selected permit of the picker's set to the work order, once; the application's
	 * save writes the new rows.
	 */
	public void copycustZZPermitwork(MboSetRemote selected, String wonum) throws MXException, RemoteException {
		MboRemote permit;
		for (int i = 0; (permit = selected.getMbo(i)) != null; i++) {
			// The check also sees rows added earlier in this loop, so a number selected twice is
			// added once.
			if (!permit.isSelected() || isAttached(permit.getString("ZZ_CPC_PERMIT_NO")))
				continue;
			MboRemote row = add();
			row.setValue("WONUM", wonum);
			row.setValue("ZZ_CPC_PERMIT_NO", permit.getString("ZZ_CPC_PERMIT_NO"));
		}
	}

	private boolean isAttached(String permitNo) throws MXException, RemoteException {
		MboRemote row;
		for (int i = 0; (row = getMbo(i)) != null; i++)
			if (permitNo.equals(row.getString("ZZ_CPC_PERMIT_NO")))
				return true;
		return false;
	}
}
