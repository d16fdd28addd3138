// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.kpi;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A key performance indicator. */
public class KPI extends Mbo {

	private boolean clearRelatedKPI = true;

	public KPI(MboSet ms) {
		super(ms);
	}

	/** Whether saving a template clears the KPIs made from it. */
	public void setClearRelatedKPI(boolean clear) {
		clearRelatedKPI = clear;
	}
}
