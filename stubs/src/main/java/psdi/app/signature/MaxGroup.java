// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A security group (MAXGROUP: GROUPNAME, ...), with its users by relationship (GROUPUSER). */
public class MaxGroup extends Mbo implements MaxGroupRemote {

	public MaxGroup(MboSet ms) {
		super(ms);
	}

	/** The selected users become rows (USERID) of the group's relationship. */
	public void authorizeUsers(MboSetRemote users, String relationship) throws MXException, RemoteException {
		MboSetRemote authorized = getMboSet(relationship);
		for (MboRemote user : users.getSelection())
			authorized.add().setValue("USERID", user.getString("USERID"), NOACCESSCHECK);
	}
}
