// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.model;

/** An activity that may take its time interval from its children. */
public abstract class IlvSimpleActivity {

	private boolean autoCalcTimeIntervalFromChildren = true;

	public boolean isAutoCalcTimeIntervalFromChildren() {
		return autoCalcTimeIntervalFromChildren;
	}

	public void setAutoCalcTimeIntervalFromChildren(boolean autoCalc) {
		autoCalcTimeIntervalFromChildren = autoCalc;
	}
}
