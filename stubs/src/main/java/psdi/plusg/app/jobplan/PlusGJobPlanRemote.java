// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGJobPlanRemote extends psdi.app.jobplan.JobPlanRemote {
	void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException;

	MboRemote createRiskAssessment() throws MXException, RemoteException;

	void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException;
}
