// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXConstraint;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;


/**
 * A dependency of the paged schedule, as a JSON object: LEADLAGHOURS, OPTIMIZE, OPERATION
 * (CONSTRAINTINSERTED, CONSTRAINTCHANGED, CONSTRAINTREMOVED) and the ids of its ends.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class Constraint extends JSONRow implements IMXConstraint {

	private Activity from;
	private Activity to;
	private IlvConstraintType type = IlvConstraintType.END_START;

	public IlvActivity getFromActivity() {
		return from;
	}

	public IlvActivity getToActivity() {
		return to;
	}

	public IMXActivity getFromActivityObject() {
		return from;
	}

	public IMXActivity getToActivityObject() {
		return to;
	}

	public void setFromActivity(Activity from) {
		this.from = from;
		if (from != null)
			put("FROMACTIVITYID", from.getID());
	}

	public void setToActivity(Activity to) {
		this.to = to;
		if (to != null)
			put("TOACTIVITYID", to.getID());
	}

	public IlvConstraintType getType() {
		return type;
	}

	public void setType(IlvConstraintType type) {
		this.type = type;
	}

	/** Takes END_START, START_START, END_END, START_END; anything else leaves the type as it was. */
	public void setType(String type) {
		for (IlvConstraintType t : new IlvConstraintType[] { IlvConstraintType.END_START, IlvConstraintType.START_START,
				IlvConstraintType.END_END, IlvConstraintType.START_END })
			if (getTypeForPersistence(t).equals(type))
				this.type = t;
	}

	/** The type's name as stored: END_START, START_START, END_END or START_END. */
	public String getTypeForPersistence() {
		return getTypeForPersistence(type);
	}

	private static String getTypeForPersistence(IlvConstraintType type) {
		return type.getName().toUpperCase().replace('-', '_');
	}

	public void setLeadLagHours(Double hours) {
		setProperty("LEADLAGHOURS", hours);
	}

	public void setOptimize(Boolean optimize) {
		setProperty("OPTIMIZE", optimize);
	}

	/** Joins the constraint to the lists of its ends (the given activities, else its own). */
	public void addConstraintToActivity(Activity fromActivity, Activity toActivity) {
		if (fromActivity == null)
			fromActivity = from;
		if (toActivity == null)
			toActivity = to;
		if (fromActivity != null && !fromActivity.getFromConstraints().contains(this))
			fromActivity.getFromConstraints().add(this);
		if (toActivity != null && !toActivity.getToConstraints().contains(this))
			toActivity.getToConstraints().add(this);
	}
}
