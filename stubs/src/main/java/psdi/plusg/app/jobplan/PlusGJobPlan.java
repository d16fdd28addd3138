// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A job plan with review actions, from which a risk assessment can be made. */
public class PlusGJobPlan extends psdi.mbo.StatefulMbo implements PlusGJobPlanRemote {

	public PlusGJobPlan(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "JOBPLANSTATUS";
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}

	public MboRemote createRiskAssessment() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "JPNUM", "PLUSGRISKASSESS", "RISKASSESSNUM", "STATUS", "DRAFT");
	}

	public void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGSTDACTION", stdActGrpId);
	}
}
