/*
 * Supplies a critical path base class with activities, children and constraints read from a paged
 * Schedule model. The whole-model walk visits each page in turn and records every row, then its
 * descendants fetched from the paging manager, in a shared preorder list, an ID map and a
 * per-parent child cache. The single-activity walk fills the same structures for one subtree. The
 * constraint iterators add dependencies stored as JSON on an activity, resolving the other end
 * through the ID map, so a walk has to run first. Changed activities are merged back into the
 * Schedule.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.Page;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;

import ilog.views.gantt.IlvConstraintType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.security.UserInfo;

public class SchedulerMaxCriticalPathMethod extends AbstractCriticalPathMethod {

	/**
	 * Child rows per parent, keyed by the parent's "_idx" string; childActivityIterator stores an
	 * empty array when the paging manager returns null, so later calls for that parent are served
	 * from this map.
	 */
	private Map<String,JSONArray> childrenByID = new HashMap<String, JSONArray>();
	/**
	 * Each parent precedes its descendants, and pages appear in page order; once any activity is
	 * recorded here, iteratePages stops walking the pages.
	 */
	private List<IMXActivity> activitiesInPreOrder = new ArrayList<IMXActivity>();
	/**
	 * Activities keyed by getID(); the constraint iterators look up JSON dependency ends here, so
	 * a page or subtree walk must fill it before they run.
	 */
	private Map<String,IMXActivity> activitiesByID = new HashMap<String, IMXActivity>();
	
	
	/**
	 * Assumes the current page holds at least one item.
	 */
	@Override 
	protected IMXActivity getRootActivity() {
		/* The first item of the current page is taken as the root activity. */
		return (IMXActivity)((Schedule)model).getPagingManager().getPage().getItems().get(0);
	}
	
	@Override
	protected Iterator<IMXActivity> activityPreorderIterator() {
		/* Collect the activities of every page, including their children. */
		iteratePages( true );
		return activitiesInPreOrder.iterator();		
	}
	
	/**
	 * Walks the activity's descendants through the paging manager, which also appends them to the
	 * shared list and map and fills the child cache. It then returns a fresh preorder list rebuilt
	 * from that cache, beginning with the activity itself.
	 */
	@Override 
	protected Iterator<IMXActivity> activityPreorderIterator(IMXActivity activity ) {
		
		iterateSelectedActivity( activity );
		List<IMXActivity> activities = new ArrayList<IMXActivity>();
		fetchChildren( activity, activities );
		return  activities.iterator(); 
	}
	
		
	/**
	 * Answers from the child cache when the parent's "_idx" is present; otherwise it asks the
	 * paging manager, substitutes an empty array for null and caches the result.
	 */
	@Override
	protected Iterator<IMXActivity> childActivityIterator( IMXActivity activity ) {
		
		String id = activity.getString( "_idx" );
		if (childrenByID.containsKey(id))  return childrenByID.get(id).iterator();
		
		Schedule schedule = (Schedule)model;
		JSONArray result = schedule.getPagingManager().getChildren( (Activity) activity, false);
		if (result==null) result = new JSONArray( );
		childrenByID.put( id, result );
		return result.iterator();
	}
			
	/**
	 * Returns the activity's own outgoing constraints plus one Constraint built from each entry of
	 * its "_MISSING_TO_DEPENDENCIES" array; the constraints are copied into a new list, so the
	 * activity's own collection is not altered.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected Iterator constraintIteratorFromActivity( IMXActivity activity ) {
		
		List<Constraint> fromConstraints = new ArrayList<Constraint>( );		
		fromConstraints.addAll(((Activity) activity).getFromConstraints());
		
		// Add the outgoing dependencies that are only stored as JSON on the activity.
		JSONArray deps = (JSONArray) ((IMXActivity) activity).getProperty("_MISSING_TO_DEPENDENCIES");

		if (deps == null) return fromConstraints.iterator();
		
		for (int i = 0; i < deps.size(); i++) {
			JSONObject dep = (JSONObject) deps.get(i);
			Constraint constraint = new Constraint( );
			constraint.setType(getTypeForPersistence((String) dep.get("constraintType")));
			constraint.setLeadLagHours(getLeadLagHours(dep.get("LEADLAGHOURS")));
			// The JSON id goes through GanttUtil.getTreeGridID before the lookup; an id that is
			// not in activitiesByID leaves the target activity null.
			String id = GanttUtil.getTreeGridID((String) dep.get("toActivity"));
			// Since it's a dependency, we assume that the activity is in the model's hierarchy.
			Activity toActivity = (Activity) this.activitiesByID.get(id);
			constraint.setToActivity(toActivity);
			fromConstraints.add(constraint);
		}

		return fromConstraints.iterator();
	}

	/**
	 * Mirrors the outgoing case: incoming constraints plus those built from
	 * "_MISSING_FROM_DEPENDENCIES", with the source activity resolved through activitiesByID.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected Iterator constraintIteratorToActivity( IMXActivity activity ) {
		
		List<Constraint> toConstraints = new ArrayList<Constraint>( );	
		toConstraints.addAll(((Activity) activity).getToConstraints());
		
		// Add the incoming dependencies that are only stored as JSON on the activity.
		JSONArray deps = (JSONArray) activity.getProperty("_MISSING_FROM_DEPENDENCIES");

		if (deps == null) return toConstraints.iterator();
				
		for (int i = 0; i < deps.size(); i++) {
			JSONObject dep = (JSONObject) deps.get(i);
			Constraint constraint = new Constraint();
			constraint.setType(getTypeForPersistence((String) dep.get("constraintType")));
			constraint.setLeadLagHours(getLeadLagHours(dep.get("LEADLAGHOURS")));
			String id = GanttUtil.getTreeGridID((String) dep.get("fromActivity"));
			// Since it's a dependency, we assume that the activity is in the model's hierarchy.
			Activity fromActivity = (Activity) this.activitiesByID.get(id);
			constraint.setFromActivity(fromActivity);
			toConstraints.add(constraint);
		}

		return toConstraints.iterator();
	}
	
	/**
	 * A missing "Count" value counts as zero children, and fetchChildren then skips the paging
	 * manager for that row.
	 */
	@Override
	protected int getChildActivityCount( IMXActivity activity ) {
		
		Long childrenCount = activity.getLong( "Count" );
		return childrenCount != null ? childrenCount.intValue() : 0;
	}

	@Override
	protected void handleModifiedActivity(IMXActivity activity) {
		((Schedule)model).mergeChangedActivity( (Activity) activity );	
	}
	

	/**
	 * Converts the id with GanttUtil.getID before the lookup, so only activities recorded by a
	 * page or subtree walk are found; any other id gives null.
	 */
	@Override
	protected IMXActivity getActivityByID(String activityID) {
		
		String tgID = GanttUtil.getID(activityID);
		return activitiesByID.get( tgID );			
	}

	public SchedulerMaxCriticalPathMethod(Object model, UserInfo userInfo) {
		
		super( model, userInfo );
	}
	
	/**
	 * Returns at once when any activity is already recorded. Pages are requested by number from 1
	 * to pageCount, and each page's rows are recorded with their descendants. When asked, the
	 * paging manager's cached data is cleared after each page. The page that was current is
	 * requested again at the end.
	 */
	@SuppressWarnings("unused")
	private void iteratePages( boolean clearCachedData ) {
		
		if (this.activitiesInPreOrder.size() > 0 ) return;
		
		Schedule schedule = (Schedule)this.model;

		int currentPage = schedule.getPagingManager().getCurrentPage();
		int pageCount = schedule.getPagingManager().getPageCount();

		Page page = null;
		for (int i = 0; i < pageCount; i++ ) {
			
			page = schedule.getPagingManager().getPage( i+1 );
			if ( page !=null && page.getItems( ) != null ) iterateActivities( page );

			if ( clearCachedData ) schedule.getPagingManager().clearCachedData();
		}

		page = schedule.getPagingManager().getPage(currentPage);
	}
	
	/**
	 * Records the selected activity and then, depth first, all its descendants, caching the child
	 * array of each row whose Count is positive.
	 */
	@SuppressWarnings("unused")
	private void iterateSelectedActivity( IMXActivity selectedActivity ) {
		
		this.activitiesInPreOrder.add( selectedActivity );
		this.activitiesByID.put(selectedActivity.getID(), selectedActivity);
		fetchChildren( selectedActivity ); // add all it's children as well.
	}
	
	/**
	 * Loops up to page.getCount() rather than the item array's size and skips null rows; each row
	 * is followed by its descendants, which keeps preorder.
	 */
	private void iterateActivities( Page page ) {
		
		int count = page.getCount();
		JSONArray items = page.getItems();
		IMXActivity row = null;
		for (int i = 0; i < count; i++) {
			row = (IMXActivity) items.get( i );
			if ( row != null) {
				this.activitiesInPreOrder.add( row );
				this.activitiesByID.put( row.getID(), row );
				fetchChildren( row );
			}
		}
	}
	
	/**
	 * Depth first: each child is recorded just before its own descendants. Example: A has Count 2
	 * with children B (Count 1, child C) and D; after the caller records A, this appends B, C, D.
	 * The child array is cached under the parent's "_idx" only after its subtree is done.
	 */
	private void fetchChildren (IMXActivity parent) {
		
		if (getChildActivityCount(parent) > 0 ) {			
			String id = parent.getString( "_idx" );
			Schedule schedule = (Schedule)this.model;
			JSONArray result = schedule.getPagingManager().getChildren( (Activity) parent, false );
			if (result != null) {				
				for (int i = 0; i < result.size(); i++) {					
					IMXActivity child = (IMXActivity) result.get(i);
					this.activitiesInPreOrder.add( child );
					this.activitiesByID.put(child.getID(), child);
					fetchChildren( child );
				}
				this.childrenByID.put( id, result );
			}
		}
	}
	
	/**
	 * Reads only the child cache and never the paging manager, so a row without a cached entry
	 * contributes just itself.
	 */
	private void fetchChildren (IMXActivity parent, List<IMXActivity> activities) {
		
		// Include the parent itself before its cached children.
		activities.add( parent );
		
		String id = parent.getString( "_idx" );		
		JSONArray children = this.childrenByID.get(id);		
		if (children != null) {						
			for (int i = 0; i < children.size(); i++) {					
				IMXActivity child = (IMXActivity) children.get(i);
				fetchChildren( child, activities );
			}
		}
	}
	
	/**
	 * Maps the four dependency type names to IlvConstraintType; any other text yields null.
	 */
	private IlvConstraintType getTypeForPersistence(String typeAsString) {
		
		IlvConstraintType ct = null;
		if (typeAsString.equals("END_END")) {
			ct = IlvConstraintType.END_END;
		} else if (typeAsString.equals("START_START")) {
			ct = IlvConstraintType.START_START;
		} else if (typeAsString.equals("START_END")) {
			ct = IlvConstraintType.START_END;
		} else if (typeAsString.equals("END_START")) {
			ct = IlvConstraintType.END_START;
		}
		return ct;
	}
	
	/**
	 * Passes a Double through and parses any other value as a String, so "2.5" becomes 2.5.
	 */
	private Double getLeadLagHours(Object value) {
		
		if (value instanceof Double) return ((Double) value);
		String strValue = ((String) value);
		return new Double(strValue);
	}	
}
