package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import psdi.security.UserInfo;

/** Helpers that join the scheduler's gantt model to the tree grid. */
public class GanttUtil {

	/** Which neighbour on a resource's line is wanted. */
	public enum NodeDirection {
		PREVIOUS, NEXT
	}

	/** Matches the activities whose property holds the value (compared as text). */
	public static class FieldPredicate {

		private final String field;
		private final Object value;

		public FieldPredicate(String field, Object value) {
			this.field = field;
			this.value = value;
		}

		public boolean matches(IlvActivity activity) {
			if (!(activity instanceof IMXActivity))
				return false;
			Object v = ((IMXActivity) activity).getProperty(field);
			return v != null && value != null && String.valueOf(v).equals(String.valueOf(value));
		}
	}

	/**
	 * Whether a property goes to the grid: text, numbers, yes/no, dates and durations do; time
	 * intervals, lists, maps and other objects of the model stay on the server.
	 */
	public static boolean isSerializable(String field, Object value) {
		return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Date
				|| value instanceof IlvDuration;
	}

	/** The tree grid's id of a model id. */
	public static String getID(String id) {
		return id;
	}

	public static String getID(IMXActivity activity) {
		return getID(activity.getID());
	}

	public static String getID(IlvResource resource) {
		return getID(resource.getID());
	}

	/** The first activity at or under the node that the predicate matches, depth first; else null. */
	public static IlvActivity find(FieldPredicate predicate, IlvHierarchyNode root, MXGanttModel model) {
		if (!(root instanceof IlvActivity))
			return null;
		IlvActivity activity = (IlvActivity) root;
		if (predicate.matches(activity))
			return activity;
		for (int i = 0; i < model.getChildActivityCount(activity); i++) {
			IlvActivity found = find(predicate, model.getChildActivity(activity, i), model);
			if (found != null)
				return found;
		}
		return null;
	}

	public static IlvResource findResourceById(String id, MXGanttModel model) {
		return model.getResource(id);
	}

	/**
	 * The activity reserving the same resource that ends last before this one starts (PREVIOUS) or
	 * starts first after it ends (NEXT); null when there is none.
	 */
	public static MXActivity getRelatedActivity(MXGanttModel model, MXActivity activity, IlvResource resource,
			NodeDirection direction) {
		MXActivity related = null;
		for (Iterator<IlvReservation> it = model.reservationIterator(resource); it.hasNext();) {
			IlvActivity other = it.next().getActivity();
			if (other == activity || !(other instanceof MXActivity))
				continue;
			if (direction == NodeDirection.PREVIOUS ? !other.getEndTime().after(activity.getStartTime())
					&& (related == null || other.getEndTime().after(related.getEndTime()))
					: !other.getStartTime().before(activity.getEndTime())
							&& (related == null || other.getStartTime().before(related.getStartTime())))
				related = (MXActivity) other;
		}
		return related;
	}

	/** The wall clock of the date in the zone, as grid milliseconds. */
	public static long toTreeGridDate(Date date, TimeZone timeZone) {
		return date.getTime() + timeZone.getOffset(date.getTime());
	}

	/** The duration in hours. */
	public static double IlvDurationToDouble(IlvDuration duration, UserInfo userInfo) {
		return duration.getMillis() / 3600000D;
	}
}
