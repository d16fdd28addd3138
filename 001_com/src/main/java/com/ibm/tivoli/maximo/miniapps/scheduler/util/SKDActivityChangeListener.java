/*
 * Listens to Gantt activity events, vetoes some of them, and records each accepted change as a
 * snapshot in the batch supplied by the change manager. A time-interval event is vetoed for crew,
 * appointment and read-only activities. Otherwise it stores the activity's original start and end
 * once, flags a constraint violation when the start is before SNECONSTRAINT or the end is after
 * FNLCONSTRAINT, and is always recorded. Other events are recorded only for MX activities whose
 * MODIFIED flag is not false and, for user-property events, only when that property really
 * changed. Crew activities also block edits to their segment X or Y properties.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.skd.model.ActivityChange;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.model.MXActivity;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.model.general.ActivityUserPropertyEvent;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.Date;
import java.util.Iterator;

public class SKDActivityChangeListener implements ActivityListener {
	private ModelChangesManager changesManager;

	public SKDActivityChangeListener(ModelChangesManager changesManager) {
		this.changesManager = changesManager;
	}

	/**
	 * The step order matters because every veto and early return has to come before the change is
	 * added to the batch.
	 */
	public void activityChanged(ActivityEvent event) {
		if (event instanceof ActivityTimeIntervalEvent) {
            IlvGeneralActivity activity = (IlvGeneralActivity) event.getActivity();
            ActivityTimeIntervalEvent ae = (ActivityTimeIntervalEvent) event;
            String objectname = (String) ((MXActivity) activity).getObjectName();
            // veto crew related activities
            if ((objectname != null)
                && ((objectname.equalsIgnoreCase("AMCREW"))
                    || (objectname.equalsIgnoreCase("AMCREWLABPOS"))
                    || (objectname.equalsIgnoreCase("AMCREWLABOR"))
                    || (objectname.equalsIgnoreCase("AMCREWTOOLSQ"))
                    || (objectname.equalsIgnoreCase("AMCREWTOOL")))) {
                ae.veto();
                return;
            }
            // veto MODAPPOINTMENT activities
            Boolean appointment = (Boolean) ((MXActivity) activity).getProperty("MODAPPOINTMENT");
            if ((appointment != null) && appointment) {
                ae.veto();
                return;
            }

            // veto read only activities
            Boolean readonly = (Boolean) ((MXActivity) activity).getProperty("_READONLY");
            if ((readonly != null) && readonly) {
                ae.veto();
                return;
            }
			
			// Only the first move stores the pre-move start, so after several drags OLD_STARTTIME
			// still holds the time from before the first one.
			if (activity.getProperty("OLD_STARTTIME") == null) {
				Date oldStart = ((ActivityTimeIntervalEvent) event).getOldTimeInterval().getStart();
				if (activity instanceof MXActivity) {
					((MXActivity) activity).setProperty("OLD_STARTTIME", oldStart, true);
				}
			}

			if (activity.getProperty("OLD_ENDTIME") == null) {
				Date oldEnd = ((ActivityTimeIntervalEvent) event).getOldTimeInterval().getEnd();
				if (activity instanceof MXActivity) {
					((MXActivity) activity).setProperty("OLD_ENDTIME", oldEnd,
							true);
				}
			}
		}

		ActivityChange activityChange = new ActivityChange();
		IlvGeneralActivity currentActivity = (IlvGeneralActivity) event
				.getActivity();

		// Handle SNE AND FNL Constraint CHeck.
		if (event instanceof ActivityTimeIntervalEvent) {
			try {
				// If a constraint is set while startTime or endTime is null, the comparison
				// throws; the catch only prints the error and leaves the flag as it was.
				Date sneConstraintDate = (Date) currentActivity.getProperty("SNECONSTRAINT");
				Date flnConstraintDate = (Date) currentActivity.getProperty("FNLCONSTRAINT");
				Date startDate = (Date) currentActivity.getProperty("startTime");
				Date endDate = (Date) currentActivity.getProperty("endTime");
				// Example: with SNE at 08:00 and the start moved to 07:00,
				// _SNEFLNCONSTRAINTVIOLATED becomes true. When both constraints are set, crossing
				// either bound flags it.
				if (sneConstraintDate != null
						&& flnConstraintDate != null
						&& (startDate.before(sneConstraintDate) || endDate
								.after(flnConstraintDate))) {
					if (currentActivity instanceof MXActivity) {
						((MXActivity) currentActivity).setProperty(
								"_SNEFLNCONSTRAINTVIOLATED", Boolean.TRUE, true);
					}

				} else if (sneConstraintDate != null
						&& startDate.before(sneConstraintDate)) {
					if (currentActivity instanceof MXActivity) {
						((MXActivity) currentActivity).setProperty(
								"_SNEFLNCONSTRAINTVIOLATED", Boolean.TRUE, true);
					}
				} else if (flnConstraintDate != null
						&& endDate.after(flnConstraintDate)) {
					if (currentActivity instanceof MXActivity) {
						((MXActivity) currentActivity).setProperty(
								"_SNEFLNCONSTRAINTVIOLATED", Boolean.TRUE, true);
					}
				} else {
					// Clears the flag when the activity lies within every bound that is set, or
					// when no constraint is set.
					if (currentActivity instanceof MXActivity) {
						((MXActivity) currentActivity).setProperty(
								"_SNEFLNCONSTRAINTVIOLATED", Boolean.FALSE,
								false);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Interval events skip the MODIFIED filter. For other events, non-MX activities are never
		// recorded, and MODIFIED set to false drops the event while a null flag lets it through.
		if (event instanceof ActivityTimeIntervalEvent) {
			// do nothing
		} else {
			if (!(currentActivity instanceof MXActivity)) {
				return;
			}
			Boolean segmentChanged = (Boolean) ((MXActivity) currentActivity)
					.getProperty("MODIFIED");
			if (segmentChanged != null && segmentChanged == false) {
				return;
			}
		}

		// Drops a user-property event when the MX activity reports that property as not modified.
		if (event instanceof ActivityUserPropertyEvent) {
			ActivityUserPropertyEvent aupe = (ActivityUserPropertyEvent) event;
			String propertyName = aupe.getPropertyName();
			if (currentActivity instanceof MXActivity) {
				MXActivity curMXActivity = (MXActivity) currentActivity;
				if (curMXActivity.isPropertyModified(propertyName) == false) {
					return;
				}
			}

		}

		if (event instanceof ActivityUserPropertyEvent) {
            ActivityUserPropertyEvent au = (ActivityUserPropertyEvent) event;
            // This cast only runs for MX activities, because non-MX activities returned earlier
            // for non-interval events.
            String objectname = (String) ((MXActivity) currentActivity).getObjectName();
            // veto crew related activities
            if ((objectname != null)
                && ((objectname.equalsIgnoreCase("AMCREW"))
                    || (objectname.equalsIgnoreCase("AMCREWLABPOS"))
                    || (objectname.equalsIgnoreCase("AMCREWLABOR"))
                    || (objectname.equalsIgnoreCase("AMCREWTOOLSQ"))
                    || (objectname.equalsIgnoreCase("AMCREWTOOL")))) {
                // On crew activities, a property name containing AMCREW-SEGMENT together with -X
                // or -Y is vetoed and not recorded; other property edits still pass.
                if (au.getPropertyName().contains("AMCREW-SEGMENT")) {
                    if ((au.getPropertyName().contains("-X"))
                        || (au.getPropertyName().contains("-Y"))) {
                        au.veto();
                        return;
                    }
                }
            }
        }

		// Builds a new activity with the current ID, name, interval and every property value, so
		// that later property assignments on the live activity don't alter the recorded change.
		// The live activity is kept separately as the reference.
		IlvGeneralActivity activity = new IlvGeneralActivity(currentActivity.getID(),
                                                             currentActivity.getName(), currentActivity.getTimeInterval());
		Iterator<String> propNameIterator = currentActivity.getPropertyNames().iterator();
		while (propNameIterator.hasNext()) {
            String propName = propNameIterator.next();
            Object propValue = currentActivity.getProperty(propName);
            activity.setProperty(propName, propValue);
        }
		activityChange.setActivity(activity);
		activityChange.setActivityRef(currentActivity);

		// With BatchChangesManager, the batch is created on the first call and sent on
		// pushChanges.
		GanttModelChanges modelChanges = changesManager.getModelChanges();
        modelChanges.addActivityChange(activityChange);
	}
}
