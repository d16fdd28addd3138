// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The permit areas of a person. */
public class PlusGPersonAreaSet extends MboSet implements PlusGPersonAreaSetRemote {

	public PlusGPersonAreaSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** An active area of the person for the picked value of the area domain. */
	public MboRemote createArea(MboRemote value) throws MXException, RemoteException {
		MboRemote area = add();
		area.setValue("PERSONID", getOwner().getString("PERSONID"), 2L);
		area.setValue("AREA", value.getString("VALUE"), 2L);
		area.setValue("STATUS", "ACTIVE", 2L);
		return area;
	}
}
