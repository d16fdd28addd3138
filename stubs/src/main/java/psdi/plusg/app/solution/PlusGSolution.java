// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A solution (or lesson learned) with an owner (PLUSGOWNER) and owner group (PLUSGOWNERGROUP). */
public class PlusGSolution extends PlusGBasicStatefulMbo implements PlusGSolutionRemote {

	public PlusGSolution(MboSet ms) {
		super(ms);
	}

	public void applyOwner(String owner) throws MXException, RemoteException {
		setValue("PLUSGOWNER", owner, 2L);
	}

	public void applyOwnerGroup(String ownerGroup) throws MXException, RemoteException {
		setValue("PLUSGOWNERGROUP", ownerGroup, 2L);
	}

	public void takeOwnership() throws MXException, RemoteException {
		applyOwner(getUserInfo().getPersonId());
	}

	/** The selected benefits join the solution's benefit list. */
	public void copyBenefitsToSolution(MboSetRemote benefits) throws MXException, RemoteException {
		MboSetRemote list = getMboSet("PLUSGSOLNBENLIST");
		MboRemote benefit;
		for (int i = 0; (benefit = benefits.getMbo(i)) != null; i++)
			if (benefit.isSelected()) {
				MboRemote row = list.add();
				row.setValue("SOLUTION", getString("SOLUTION"), 2L);
				row.setValue("PLUSGBENEFITID", benefit.getString("PLUSGBENEFITID"), 2L);
			}
	}
}
