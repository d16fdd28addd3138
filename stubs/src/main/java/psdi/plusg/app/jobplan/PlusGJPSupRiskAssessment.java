// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.jobplan;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A risk assessment that supports a job plan (its organization and site are the job plan's). */
public class PlusGJPSupRiskAssessment extends Mbo {

	public PlusGJPSupRiskAssessment(MboSet ms) {
		super(ms);
	}
}
