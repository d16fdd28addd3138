// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The choice of LOCATIONS rows to assign. */
public class AssignLocSet extends MboSet implements AssignLocSetRemote {

	private boolean fromSKD;

	public AssignLocSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private MboRemote skdProject;

	/** The scheduling project the locations are chosen for. */
	public void setSKDProject(MboRemote project) {
		skdProject = project;
	}

	public void setFromSKD(boolean fromSKD) {
		this.fromSKD = fromSKD;
	}

	/** The LOCATIONS rows to choose from. */
	public MboSetRemote getLocationSet(MboSetRemote query) throws MXException, RemoteException {
		return MXServer.getMXServer().getMboSet("LOCATIONS", getUserInfo());
	}
}
