// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The choice of LABOR rows to assign. */
public class AssignLaborSet extends MboSet implements AssignLaborSetRemote {

	private boolean fromSKD;

	public AssignLaborSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setFromSKD(boolean fromSKD) {
		this.fromSKD = fromSKD;
	}

	/** The labor to choose from, each with the time it is free from (STARTTIME): of the owner assignment's craft and organization (all without one). */
	public MboSetRemote getLaborSet() throws MXException, RemoteException {
		if (getOwner() == null)
			return MXServer.getMXServer().getMboSet("ASSIGNLABOR", getUserInfo());
		return getOwner().getMboSet("$ASSIGNLABOR", "ASSIGNLABOR", "craft = :craft and orgid = :orgid");
	}
}
