// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The work order service (lookup "WORKORDER"). */
public class WOService {

	/** The assignment with that id, or null. */
	public Assignment getAssingment(String assignmentId, UserInfo userInfo) throws MXException, RemoteException {
		MboSetRemote set = MXServer.getMXServer().getMboSet("ASSIGNMENT", userInfo);
		SqlFormat where = new SqlFormat("assignmentid = :1");
		where.setObject(1, "ASSIGNMENT", "ASSIGNMENTID", assignmentId);
		set.setWhere(where.format());
		return (Assignment) set.getMbo(0);
	}
}
