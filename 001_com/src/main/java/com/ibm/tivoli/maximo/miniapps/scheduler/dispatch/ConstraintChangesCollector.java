/*
 * Collects Gantt constraint insert and remove events, keyed by the pair of activity ids, so
 * callers can read the net constraints added and deleted. A pair that has been both added and
 * deleted is dropped from both maps the next time either list is read.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintRemovedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ConstraintChangesCollector implements ConstraintListener {
	
	/**
	 * A later event for the same activity pair replaces the earlier entry, so each map holds at
	 * most one constraint per pair, whichever way the constraint points.
	 */
	Map<String,IlvConstraint> added = new HashMap<String,IlvConstraint>();
	Map<String,IlvConstraint> deleted = new HashMap<String,IlvConstraint>();

    /**
     * Set on every event, so reconcileChanges does its work once before the next read and is
     * skipped on repeated reads.
     */
    boolean reconcileChange = true;
	
	public void constraintChanged(ConstraintEvent evt) {
	    reconcileChange = true;
	    
        if (evt instanceof ConstraintInsertedEvent) {
            added.put(id(evt.getConstraint()), evt.getConstraint());
        }
        else if (evt instanceof ConstraintRemovedEvent) {
            deleted.put(id(evt.getConstraint()), evt.getConstraint());
        }
	}
	// Direction-independent key: the two activity ids in sorted order
	private String id(IlvConstraint constraint){
	    // For example, a constraint from activity B to activity A gets the key A::B, the same key
	    // as a constraint from A to B.
	    int compare = constraint.getFromActivity().getID().compareTo(constraint.getToActivity().getID());
	    if(compare <= 0){
	        return constraint.getFromActivity().getID() + "::" + constraint.getToActivity().getID();
	    } else {
	        return constraint.getToActivity().getID() + "::" + constraint.getFromActivity().getID();
	    }
	}
	/**
	 * Returns a new list, so changes the caller makes to it leave the map untouched.
	 */
	public List<IlvConstraint> getAdded() {
        reconcileChanges();
		return new ArrayList<IlvConstraint>(added.values());
	}
	public List<IlvConstraint> getDeleted() {
        reconcileChanges();
		return new ArrayList<IlvConstraint>(deleted.values());
	}
	// Drops constraints that were both added and deleted since the last reconcile
	private void reconcileChanges(){
	    if(!reconcileChange){
	        return;
	    }
        // Loops over copies of the key sets, so removing entries from the maps inside the loop
        // doesn't disturb the iteration. If A::B was inserted and then removed, both entries go,
        // and neither list reports it.
        Set<String> adds = new TreeSet<String>(added.keySet());
        Set<String> dels = new TreeSet<String>(deleted.keySet());
        for(String del : dels){
            if(adds.contains(del)){
                 added.remove(del);
                 deleted.remove(del);
             } 
        }
        reconcileChange = false;
	}
}
