/*
 * Responds to Gantt reservation events by rewriting the affected activity's assignment properties
 * for the newly reserved resource, then queuing a snapshot of the activity as a model change.
 * reservationChanged drives the flow. It may veto a resource move, then calls
 * getShowAssignWarning, which decides on a warning and also seeds the _REASSIGNMENT* candidate
 * values. For the CGRPASSIGN app it calls setSegmentInfo, and it finally copies every property
 * into a new IlvGeneralActivity passed to the provider's changes manager. While setEnabled(false)
 * is in force, events are ignored and no change is recorded.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.skd.model.ActivityChange;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.datagroup.amcrew.SKDAMCrewSegmentInfo;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SKDReservationChangeListener implements ReservationListener {

	/**
	 * Separator character inside the entries of a resource's _CRAFTSKILLMAP lists; each entry
	 * holds skill level, vendor and contract number split by it, and getShowAssignWarning parses
	 * it with a delimiter-returning tokenizer.
	 */
	protected final static String QBE_SEPARATOR_TOKEN = "\u00a7";
	/**
	 * When false, reservationChanged returns at once without touching the activity or the model
	 * changes.
	 */
	private boolean enabled = true;
	/**
	 * Supplies the daily-view flag, application name, Gantt model (parent lookups) and the model
	 * changes manager that collects each recorded change.
	 */
	private ReservationsProvider provider;

	public SKDReservationChangeListener(ReservationsProvider provider) {
		this.provider = provider;
	}

	/**
	 * Assumes the reservation, its activity and its resource are the MX model types; the casts
	 * below fail otherwise.
	 */
	public void reservationChanged(ReservationEvent event) {

		if (enabled == false)
			return;

		Log.debug("Reservation Changed", event);

		MXReservation reservation = (MXReservation) event.getReservation();
		IlvGeneralActivity currentActivity = (IlvGeneralActivity) reservation
				.getActivity();
		MXResource res = (MXResource) reservation.getResource();

		// A move to the ROOT or a _DUMMY resource, or a move outside the daily view, is vetoed. A
		// read-only activity is vetoed and the method returns before any property is written.
		if (event instanceof ReservedResourceEvent) {
			ReservedResourceEvent re = (ReservedResourceEvent) event;
			MXResource newres = (MXResource) re.getNewResource();
			if (newres.getID().equals("ROOT")
					|| newres.getProperty("_DUMMY") != null)
				re.veto();
			
			if (!provider.getDailyView())
				re.veto();
			
			Boolean readonly = (Boolean) ((MXActivity)currentActivity).getProperty("_READONLY");
			if (readonly != null && readonly.booleanValue() == true) {
				re.veto();
				return;
			}
		}

		// Must run before _ASSIGNMENTRESREFOBJ is overwritten below, because getShowAssignWarning
		// compares against the previous assignment's values; with no previous ref object it
		// returns false.
		boolean showwarning = getShowAssignWarning(currentActivity, res, reservation);
		if (showwarning == true)
			currentActivity.setProperty("_PROPERTY_SKILLLEVELWARNING",
					Boolean.TRUE);
		else
			currentActivity.setProperty("_PROPERTY_SKILLLEVELWARNING",
					Boolean.FALSE);

		if (provider.getAppName().equalsIgnoreCase("CGRPASSIGN"))
			setSegmentInfo(currentActivity, res, reservation);

		currentActivity.setProperty("_ASSIGNMENTRESID", (String) res.getID());
		currentActivity.setProperty("_ASSIGNMENTRESREFOBJ",
				(String) res.getProperty("_REFOBJECTNAME"));
		// From here on, property is the new resource's _REFOBJECTNAME.
		Object property = currentActivity.getProperty("_ASSIGNMENTRESREFOBJ");
		// Null or any type other than CRAFT, AMCREWT or TOOLITEM is treated as a concrete resource
		// and marked ASSIGNED; those three are group levels and go to the else branch as WAITASGN.
		if (property == null
				|| (
						!(property.equals("CRAFT")
						|| property.equals("AMCREWT")
						|| property.equals("TOOLITEM"))
				)
		) {

			currentActivity.setProperty("_INTERNALSTATUS", "ASSIGNED");

			// The parent resource supplies the crew type for an AMCREW and the tool for an ASSET.
			MXResource parentRes = (MXResource) provider.getModel().getParentResource(res);
			if ("AMCREW".equals(property)) {
				currentActivity.setProperty("_REASSIGNMENTCRAFT", "");
				currentActivity.setProperty("_REASSIGNMENTLABOR", "");
				currentActivity.setProperty("_REASSIGNMENTCREWTYPE",
						(String) parentRes.getProperty("CRAFT"));
				currentActivity
						.setProperty("_REASSIGNMENTCREW", res.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTCREWWORKGROUP", res.getProperty("_CREWWORKGROUP"));
			}
			else if ("LABOR".equals(property)) {
				currentActivity.setProperty("_REASSIGNMENTLABOR", (String) res
						.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTCREWTYPE", "");
				currentActivity.setProperty("_REASSIGNMENTCREW", "");
				currentActivity.setProperty("_REASSIGNMENTCREWWORKGROUP", "");
			}
			else if ("ASSET".equals(property)) {
				currentActivity.setProperty("_REASSIGNMENTASSET", (String) res
						.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTTOOL", (String) parentRes
						.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTCRAFT", "");
				currentActivity.setProperty("_REASSIGNMENTLABOR", "");
				currentActivity.setProperty("_REASSIGNMENTCREWTYPE", "");
				currentActivity.setProperty("_REASSIGNMENTCREW", "");
				currentActivity.setProperty("_REASSIGNMENTCREWWORKGROUP", "");
			}

		}
		else {
			// property is non-null here, since a null value took the first branch.
			if (property.equals("CRAFT")) {

				currentActivity.setProperty("_REASSIGNMENTCRAFT", (String) res
						.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTCREWTYPE", "");
				currentActivity.setProperty("_REASSIGNMENTTOOL", "");

			}
			else if (property.equals("AMCREWT")) {

				currentActivity.setProperty("_REASSIGNMENTCRAFT", "");
				currentActivity.setProperty("_REASSIGNMENTCREWTYPE",
						(String) res.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTTOOL", "");
			}
			else if (property.equals("TOOLITEM")) {
				currentActivity.setProperty("_REASSIGNMENTTOOL", (String) res
						.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTCREWTYPE", "");
				currentActivity.setProperty("_REASSIGNMENTCRAFT", "");
			}
			// A group-level resource leaves the activity waiting for a concrete assignment, so
			// every lower-level reassignment value is blanked.
			currentActivity.setProperty("_INTERNALSTATUS", "WAITASGN");
			// set initial values for unassignment attributes on changing a
			// higher level resource
			currentActivity.setProperty("_REASSIGNMENTLABOR", "");
			currentActivity.setProperty("_REASSIGNMENTCREW", "");
			currentActivity.setProperty("_REASSIGNMENTCREWWORKGROUP", "");
			currentActivity.setProperty("_REASSIGNMENTASSET", "");
			currentActivity.setProperty("_REASSIGNMENTSKILL", "");
			// The craft survives only when the new resource is itself a CRAFT.
			if (!property.equals("CRAFT"))
				currentActivity.setProperty("_REASSIGNMENTCRAFT", "");
		}

		// For crew resources the warning is reported as a crew warning instead of a skill-level
		// warning; otherwise the crew warning is cleared.
		if (showwarning && property != null
				&& (property.equals("AMCREW") || property.equals("AMCREWT"))) {
			currentActivity.setProperty("_PROPERTY_SKILLLEVELWARNING",
					Boolean.FALSE);
			currentActivity.setProperty("_PROPERTY_CREWWARNING", Boolean.TRUE);
		}
		else {
			currentActivity
					.setProperty("_PROPERTY_CREWWARNING", Boolean.FALSE);
		}

		currentActivity.setProperty("_DATAGROUPNAME", "ASSIGNMENT");
		// An activity with no assignment flag yet is marked as updated.
		String assignflag = (String)((MXActivity) currentActivity).getProperty("_ASSIGNMENTFLAG");
		if (assignflag == null) {
			showwarning = false;
			currentActivity.setProperty("_ASSIGNMENTFLAG",
					"_ASSIGNMENTUPDATED");
		}
		// Only a grandparent activity whose object name is WORKORDER supplies _PARENTOBJID.
		IlvActivity parentActivity = provider.getModel().getParentActivity(
				currentActivity);
		if (parentActivity != null) {
			IlvActivity parentWOActivity = provider.getModel().getParentActivity(
					parentActivity);
			String objectname = parentWOActivity != null
					? ((MXActivity) parentWOActivity).getObjectName() : null;
			if (parentWOActivity != null && objectname != null
					&& objectname.equals("WORKORDER"))
				currentActivity.setProperty("_PARENTOBJID",
						(Long) ((MXActivity) parentWOActivity).getProperty("_OBJECTID"));
		}

		// The copy gets its own property set, filled with the values present now, while the
		// activity reference points to the live activity.
		ActivityChange activityChange = new ActivityChange();
		IlvGeneralActivity activity = new IlvGeneralActivity(
				currentActivity.getID(), currentActivity.getName(),
				currentActivity.getTimeInterval());
		Iterator propNameIterator = currentActivity.getPropertyNames().iterator();
		while (propNameIterator.hasNext()) {
			String propName = (String) propNameIterator.next();
			Object propValue = currentActivity.getProperty(propName);
			activity.setProperty(propName, propValue);
		}
		activityChange.setActivity(activity);
		activityChange.setActivityRef(currentActivity);
		provider.getModelChangesManager().getModelChanges()
				.addActivityChange(activityChange);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * Picks a branch on the new resource's _REFOBJECTNAME: no warning for group levels and assets,
	 * crew type and work group checks for AMCREW, and craft, skill, vendor and contract matching
	 * for all other types.
	 */
	public boolean getShowAssignWarning(IlvGeneralActivity currentActivity,
			MXResource res, MXReservation reservation) {
		String resrefobj = (String) res.getProperty("_REFOBJECTNAME");
		Object assignrefobj = currentActivity
				.getProperty("_ASSIGNMENTRESREFOBJ");
		// A first assignment, a resource with no ref object, or a CRAFT, TOOLITEM or ASSET
		// resource never warns; the resource's CRAFT becomes the reassignment craft.
		if (assignrefobj == null || resrefobj == null
				|| resrefobj.equals("CRAFT") || resrefobj.equals("TOOLITEM")
				|| resrefobj.equals("ASSET")) {
			((MXActivity) currentActivity).setProperty("_REASSIGNMENTCRAFT",
					res.getProperty("CRAFT"));
			return false;
		}
		else if (resrefobj.equals("AMCREW") || resrefobj.equals("AMCREWT")) {
			// An AMCREWT resource skips these checks and reaches the final return false.
			if (resrefobj.equals("AMCREW")) {
				String origCrewType = (String) currentActivity
						.getProperty("_ASSIGNMENTCREWTYPE");
				String origCrewWG = (String) currentActivity
				.getProperty("_ASSIGNMENTCREWWORKGROUP");
				String crewWG = (String) res.getProperty("_CREWWORKGROUP");

				String crewType = null;
				/*
				*  Resource id format is as follows: Type_ParentID_ResourceID
				*	example: AMCREW_AMCREWTYPE-PARENTID_CREW-ID
				*  Hence, the first occurance of "_" will have the ID of the parent. 
				*/
				String resID = res.getID();
				// Example: ID "AMCREW_TYPEA_C1" gives idStr "TYPEA_C1" and crewType "TYPEA". With
				// no second underscore, or one at index 0, crewType stays null and the type check
				// is skipped.
				int firstIndex = resID.indexOf("_");
				String idStr = resID.substring(firstIndex+1);
				firstIndex = idStr.indexOf("_");
				if (firstIndex > 0) {
					crewType = idStr.substring(0, firstIndex);
				}

				if (origCrewType != null && crewType != null
						&& !crewType.equals(origCrewType)) {
					return true;
				}
					
				// The work groups decide only when both are known; otherwise the method falls
				// through to return false.
				if (origCrewWG != null && crewWG != null) {

					if (crewWG.equals(origCrewWG))
						return false;
					else
						return true;
				}
			}
		}
		else {
			// Any other resource type, such as labor: warn at once if the old assignment named a
			// crew type but no craft.
			String origCrewType = (String) currentActivity
					.getProperty("_ASSIGNMENTCREWTYPE");
			String origcraft = (String) currentActivity
					.getProperty("_ASSIGNMENTCRAFT");
			if (origCrewType != null
					&& origCrewType.length() > 0
					&& (origcraft == null || origcraft.length() == 0)) {
				return true;
			}

			// Blank strings become null so that blank and absent count the same in the tests
			// below.
			String origcraft1 = (String) currentActivity.getProperty("_ASSIGNMENTCRAFT");
			if ("".equals(origcraft1))
				origcraft1 = null;
			
			String origskilllevel = (String) currentActivity
					.getProperty("_ASSIGNMENTSKILL");
			if ("".equals(origskilllevel))
				origskilllevel = null;
			
			String origvendor = (String) currentActivity
					.getProperty("_ASSIGNMENTVENDOR");
			if ("".equals(origvendor))
				origvendor = null;
			
			String origcontractnum = (String) currentActivity
					.getProperty("_ASSIGNMENTCONTRACTNUM");
			if ("".equals(origcontractnum))
				origcontractnum = null;
			
			
			// Without an original craft there is nothing to compare against, so no warning.
			if (origcraft1 == null) {
				return false;
			}
			String skilllevel = "";
			String vendor = "";
			String contract = "";

			// Maps craft name to a list of encoded skill, vendor and contract entries; the loop
			// below requires this property to be set.
			HashMap craftSkillMap = (HashMap) res.getProperty("_CRAFTSKILLMAP");
			MXResource parentRes = (MXResource) provider.getModel().getParentResource(res);
			String defaultcraft = (String) parentRes.getProperty("CRAFT");
			String defaultskill = (String) res.getProperty("_LABORDEFAULTSKILL");
			String defaultvendor = (String) res.getProperty("_DEFAULTVENDOR");
			String defaultcontract = (String) res.getProperty("_DEFAULTCONTRACTNUM");
			
			String assignflag = (String)((MXActivity) currentActivity).getProperty("_ASSIGNMENTFLAG");
			// A newly added assignment takes the resource defaults without warning.
			if (assignflag != null && assignflag.equalsIgnoreCase("_ASSIGNMENTADDED")) {
				((MXActivity) currentActivity).setProperty("_REASSIGNMENTCRAFT", defaultcraft);
				((MXActivity) currentActivity).setProperty("_REASSIGNMENTSKILL", defaultskill);
				((MXActivity) currentActivity).setProperty("_REASSIGNMENTVENDOR", defaultvendor);
				((MXActivity) currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM", defaultcontract);
				return false;
			}
			
			// Skill rank table from the parent resource; origskillrank stays -1 when the original
			// skill is missing or unranked.
			HashMap<String,Integer> craftSkillRank = (HashMap)parentRes.getProperty("_CRAFTSKILLRANK");

			int origskillrank = -1;
			if (origskilllevel != null) {
				if (craftSkillRank != null) {
					Integer iskillRank = (Integer) craftSkillRank.get(origskilllevel);
					if (iskillRank == null) {
						Log.debug("SKDViewerApplet.getShowAssignWarning(): origskilllevel='{}'", origskilllevel);
						for ( Map.Entry me : craftSkillRank.entrySet() ) {
							Log.debug("SKDViewerApplet.getShowAssignWarning(): craftSkillRank[{}]='{}'", new Object[] {
									me.getKey(),
									me.getValue(),
								});
						}
					}
					else
						origskillrank = iskillRank.intValue();
				}
			}

			// Each candidate is written to the _REASSIGNMENT* properties before it is tested, so
			// an early return leaves the matching candidate in place.
			Iterator<String> craftNameIterator = craftSkillMap.keySet()
					.iterator();
			while (craftNameIterator.hasNext()) {
				skilllevel = "";
				vendor = "";
				contract = "";
				String craftname = (String) craftNameIterator.next();
				List<String> skilllevellist = (List<String>) craftSkillMap
						.get(craftname);
				int craftskilltotal = skilllevellist.size();
				for (int i = 0; i < craftskilltotal; i++) {
					String skilllevelstr = (String) skilllevellist.get(i);
					skilllevel = "";
					vendor = "";
					contract = "";
					// With the delimiters returned and the separator shown as |, "3|V1|C9" yields
					// 3, |, V1, |, C9. "|V1|" yields skill "", vendor V1 and contract "", because
					// a leading separator token means the field is empty.
					StringTokenizer stk = new StringTokenizer(skilllevelstr, QBE_SEPARATOR_TOKEN, true);
					if (stk.hasMoreElements()) {
						skilllevel = stk.nextToken();
						if (skilllevel.equals(QBE_SEPARATOR_TOKEN))
							skilllevel = "";
						else
							stk.nextToken();
					}
					if (stk.hasMoreElements()) {
						vendor = stk.nextToken();
						if (vendor.equals(QBE_SEPARATOR_TOKEN))
							vendor = "";
						else
							stk.nextToken();
					}
					if (stk.hasMoreElements()) {
						contract = stk.nextToken();
						if (contract.equals(QBE_SEPARATOR_TOKEN))
							contract = "";
					}
					
					// means these are candidate crafts
					// on warning window change the crafts according to these
					// values
					((MXActivity) currentActivity).setProperty("_REASSIGNMENTCRAFT",
							craftname);
					((MXActivity) currentActivity).setProperty("_REASSIGNMENTSKILL",
							skilllevel);
					((MXActivity) currentActivity).setProperty("_REASSIGNMENTVENDOR",
							vendor);
					((MXActivity) currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM",
							contract);
					// These eight cases each demand the same craft and equality for exactly the
					// non-null original fields, with null originals ignored, and together they
					// cover every null or non-null combination of skill, vendor and contract.
					if (craftname.equals(origcraft1) && origskilllevel == null && origvendor == null && origcontractnum == null) // Crafts are same
						return false;
					else if (craftname.equals(origcraft1)
							&& origskilllevel != null
							&& origskilllevel.equals(skilllevel) && origvendor == null && origcontractnum == null)  // No skill level change
						return false;
					else if (craftname.equals(origcraft1)
							&& origvendor != null
							&& origvendor.equals(vendor) && origskilllevel == null && origcontractnum == null)  // No vendor change
						return false;
					else if (craftname.equals(origcraft1)
							&& origcontractnum != null
							&& origcontractnum.equals(contract) && origskilllevel == null && origvendor == null)  // No contract number change
						return false;
					else if (craftname.equals(origcraft1)
							&& origskilllevel != null
							&& origskilllevel.equals(skilllevel)
							&& origvendor != null
							&& origvendor.equals(vendor) && origcontractnum == null)  // No vendor-skill level change
						return false;
					else if (craftname.equals(origcraft1)
							&& origskilllevel != null
							&& origskilllevel.equals(skilllevel)
							&& origcontractnum != null
							&& origcontractnum.equals(contract) && origvendor == null)  // No contract-skill level change
						return false;
					else if (craftname.equals(origcraft1)
							&& origvendor != null
							&& origvendor.equals(vendor)
							&& origcontractnum != null
							&& origcontractnum.equals(contract) && origskilllevel == null)  // No vendor-contract number change
						return false;
					else if (craftname.equals(origcraft1)
							&& origskilllevel != null
							&& origskilllevel.equals(skilllevel)
							&& origvendor != null
							&& origvendor.equals(vendor) 
							&& origcontractnum != null 
							&& origcontractnum.equals(contract))  // No skill level-vendor-contract number change
						return false;

					else if (craftSkillRank != null 
							&& origskilllevel != null) {
						// Rank fallback: a blank or unranked candidate skill ranks 0. Example:
						// original rank 2 and candidate rank 1 accept the same craft if vendor and
						// contract also match. An unranked original (-1) accepts no candidate,
						// since 0 > -1.
						int skilllevelrank = 0;
						if (skilllevel != null && !skilllevel.equals("")) {
							Integer slr = (Integer) craftSkillRank.get(skilllevel);
							if (slr == null) {
								Log.debug("SKDViewerApplet.getShowAssignWarning(): skilllevelstr='" + skilllevelstr
										+ "', skilllevel='" + skilllevel
										+ "', craftname='" + craftname
										+ "', QBE_SEPARATOR_TOKEN='" + QBE_SEPARATOR_TOKEN + "', ");
								for ( Map.Entry me : craftSkillRank.entrySet() ) {
									Log.debug("SKDViewerApplet.getShowAssignWarning(): craftSkillRank[" + me.getKey() + "]='" + me.getValue() + "'");
								}
								skilllevelrank = 0;
							}
							else 
								skilllevelrank = slr.intValue();
						}

						if (craftname.equals(origcraft1) && skilllevelrank <= origskillrank)
							if (origvendor == null && origcontractnum == null || 
								origcontractnum != null && origcontractnum.equals(contract) && origvendor == null ||
								origvendor != null && origvendor.equals(vendor) && origcontractnum == null ||
								origvendor != null &&
								origvendor.equals(vendor) && origcontractnum != null &&
								origcontractnum.equals(contract)) {
								((MXActivity) currentActivity).setProperty("_REASSIGNMENTCRAFT",
										craftname);
								((MXActivity) currentActivity).setProperty("_REASSIGNMENTSKILL",
										skilllevel);
								((MXActivity) currentActivity).setProperty("_REASSIGNMENTVENDOR",
										vendor);
								((MXActivity) currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM",
										contract);
								return false;
							}
					}

				}
			}
			((MXActivity) currentActivity).setProperty("_REASSIGNMENTCRAFT",
					defaultcraft);
			((MXActivity) currentActivity).setProperty("_REASSIGNMENTSKILL",
					defaultskill);
			((MXActivity) currentActivity).setProperty("_REASSIGNMENTVENDOR",
					defaultvendor);
			((MXActivity) currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM",
					defaultcontract);
			// No candidate matched, so the reassignment values were reset to the resource defaults
			// just above, and a warning is due.
			return true;
		}
		// Reached by AMCREWT resources, and by AMCREW resources whose crew type did not differ and
		// whose work groups were not both known.
		return false;
	}
	
	/**
	 * Marks each unsplit segment of the activity as assigned and qualified, or not, depending on
	 * the reservation object name and the resource ID prefix. It requires _AMCREW-SEGMENTCOUNT to
	 * be set and, for the four listed object names, a "_" in the resource ID.
	 */
	public void setSegmentInfo(IlvGeneralActivity activity,MXResource res, MXReservation reservation) {
		boolean assigned = false;
		boolean qualified = true;
		boolean splittedfromparent = false;
		
		MXActivity amcrew = (MXActivity)activity;
		
		Log.debug("setSegmentInfo: ACT: ", activity);
		
		Integer segmentCount = (Integer)amcrew.getProperty("_AMCREW-SEGMENTCOUNT");
		String startSeqNo = (String)amcrew.getProperty("_AMCREW-SEGMENTSTARTSEQ");
		int startSeqNoValue = 0;
		// The start sequence is stored as a string; when absent, the loop starts at segment 0.
		if (startSeqNo != null)
			startSeqNoValue = new Integer(startSeqNo).intValue();
		// Example: start "2" and count 5 visit segments 2, 3 and 4.
		for (int segment = startSeqNoValue; segment < segmentCount.intValue(); segment++) {
			// A segment already split off is skipped and keeps its current flags.
			Boolean splitted = (Boolean) amcrew.getProperty("AMCREW-SEGMENT"+segment+"-SPLITED");
			
			if (splitted != null && splitted.booleanValue() == true)
				continue;
				
	 		SKDAMCrewSegmentInfo amcrewactsegment = (SKDAMCrewSegmentInfo) amcrew.getSKDSegmentInfo(segment);
			String objectname = reservation.getObjectName();
			// Both object-name groups apply the same rule; for any other name the flags keep their
			// values, which are the initial false and true unless an earlier segment changed them.
			if (objectname != null && (objectname.equalsIgnoreCase("AMCREWTOOLSQ") || objectname.equalsIgnoreCase("AMCREWLABPOS"))) {
				// Example: ID "CRAFT_ELEC" gives prefix "CRAFT", which marks the segment as
				// neither assigned nor qualified.
				int len = res.getID().indexOf("_");
				String resourcename = res.getID().substring(0, len);
				if (resourcename.equalsIgnoreCase("CRAFT") || resourcename.equalsIgnoreCase("TOOLITEM")) {
					assigned = false;
					qualified = false;
					splittedfromparent = false;
				}
				else {
					assigned = true;
					qualified = true;
					splittedfromparent = true;
				}
			}
			if (objectname != null && (objectname.equalsIgnoreCase("AMCREWTOOL") || objectname.equalsIgnoreCase("AMCREWLABOR"))) {
				int len = res.getID().indexOf("_");
				String resourcename = res.getID().substring(0, len);
				if (resourcename.equalsIgnoreCase("CRAFT") || resourcename.equalsIgnoreCase("TOOLITEM")) {
					assigned = false;
					qualified = false;
					splittedfromparent = false;
				}
				else {
					assigned = true;
					qualified = true;
					splittedfromparent = true;
				}
			}
			// The flag is written both to the segment info object and to the
			// AMCREW-SEGMENTn-ASSIGNED property of the activity.
			amcrewactsegment.setAssigned(assigned);
			amcrewactsegment.setQulified(qualified);
			amcrew.setProperty("AMCREW-SEGMENT"+segment+"-ASSIGNED",Boolean.valueOf(assigned));
		}
	}
	

}
