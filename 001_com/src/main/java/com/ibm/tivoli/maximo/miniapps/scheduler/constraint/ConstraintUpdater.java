/*
 * Records one edit to a Gantt constraint and sends it to the scheduling service. The single static
 * method settles the operation name and tags the constraint with a change id from a shared static
 * counter. It then rebuilds the constraint and both its activities as new objects carrying the
 * same properties, wraps that constraint in a change set for the given project and passes it to
 * the remote service.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import com.ibm.tivoli.maximo.skd.model.ConstraintChange;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.model.MXConstraint;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.util.MXException;

public class ConstraintUpdater {
	/**
	 * Counter shared by every call; it starts at 0, so the first constraint to be tagged gets id
	 * 1.
	 */
	private static long constraintChangeId = 0; 
	
	public ConstraintUpdater() {
	}
	
	public static void constraintChanged(MXConstraint currentConstraint, String operation, String projectId, SKDAppServiceBeanRemote service) throws RemoteException, MXException {
		Log.debug("constraintChanged: {}", currentConstraint);
		// A null operation is handled as an insert.
		if (operation == null) {
			operation = "CONSTRAINTINSERTED";
		}
		// a constraint already marked as new stays an insert unless it is being removed
		Boolean newConstraint = (Boolean) currentConstraint.getProperty("_NEWCONSTRAINT");
		// Only an insert on an unflagged constraint sets the flag; any other operation leaves it
		// absent, so that constraint is never treated as new later.
		if (newConstraint == null) {
			if (operation.equals("CONSTRAINTINSERTED")) {
				currentConstraint.setProperty("OPERATION", "CONSTRAINTINSERTED");
				currentConstraint.setProperty("_NEWCONSTRAINT", Boolean.TRUE);
			}
		} else if (newConstraint.equals(Boolean.TRUE) && !operation.equals("CONSTRAINTREMOVED")) {
			operation = "CONSTRAINTINSERTED";
		}
		
		Long changeId = (Long) currentConstraint.getProperty("_CONSTRAINTCHANGEID");
		// The id is set once, so later changes to the same constraint reuse it.
		if (changeId == null) {
			constraintChangeId ++;
			currentConstraint.setProperty("_CONSTRAINTCHANGEID", new Long(constraintChangeId));
		}
		IlvGeneralActivity fromActivity = (IlvGeneralActivity) currentConstraint.getFromActivity();
		// The new activity keeps the same id, name and interval, so the constraint that is sent
		// does not point at the live activity objects.
		IlvGeneralActivity newFromActivity = new IlvGeneralActivity(fromActivity.getID(), fromActivity.getName(), fromActivity.getTimeInterval());
		// copy properties from the current fromActivity to the new one
		Iterator propNameIterator = fromActivity.getPropertyNames().iterator();
		while (propNameIterator.hasNext()) {
			String propName = (String) propNameIterator.next();
			Object propValue = fromActivity.getProperty(propName);
			newFromActivity.setProperty(propName, propValue);
		}
		
		IlvGeneralActivity toActivity = (IlvGeneralActivity) currentConstraint.getToActivity();
		IlvGeneralActivity newToActivity = new IlvGeneralActivity(toActivity.getID(), toActivity.getName(), toActivity.getTimeInterval());
		// copy properties from the current toActivity to the new one
		propNameIterator = toActivity.getPropertyNames().iterator();
		while (propNameIterator.hasNext()) {
			String propName = (String) propNameIterator.next();
			Object propValue = toActivity.getProperty(propName);
			newToActivity.setProperty(propName, propValue);
		}
		
		IlvGeneralConstraint constraint = new IlvGeneralConstraint(newFromActivity, newToActivity, currentConstraint.getType());
		// copy over the properties
		propNameIterator = currentConstraint.getPropertyNames().iterator();
		while (propNameIterator.hasNext()) {
			String propName = (String) propNameIterator.next();
			// These two are skipped because the constructor already set the rebuilt endpoints.
			if (!propName.equalsIgnoreCase("fromActivity") && !propName.equalsIgnoreCase("toActivity")) {
				Object propValue = currentConstraint.getProperty(propName);
				constraint.setProperty(propName, propValue);
			}
		}
		
		// Set after the copy loop so the settled operation replaces any OPERATION value copied
		// from the original.
		constraint.setProperty("OPERATION", operation);
		Log.debug("Updating Constraint: OPERATION: {}, {}", operation, constraint);
		
		ConstraintChange constraintChange = new ConstraintChange();
		constraintChange.setConstraint(constraint);
		GanttModelChanges modelChanges = new GanttModelChanges();
		modelChanges.setProjectId(projectId);
		modelChanges.addConstraintChange(constraintChange);
		// Each call sends its own change set holding this single constraint change.
		service.addModelChanges(modelChanges);
	}
	
}
