/*
 * Keeps the filter state in the HTTP session under one attribute key. An AssignmentFilterState
 * built with no supplier serves as the working copy. getModel merges the session value into that
 * copy and writes it back. storeModel merges the given object, or with null removes the attribute
 * and clears the copy.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.util.Log;

public class AssignmentFilterStateSessionModel implements AssignmentFilterState.Model {

	final static String ASSIGNMENT_FILTER = "sch_assign_filter";

	AbstractTreeGridMiniAppBean bean;
	AssignmentFilterState state;

	public AssignmentFilterStateSessionModel(final AbstractTreeGridMiniAppBean bean) {
		this.bean = bean;
		state = new AssignmentFilterState(null);
	}

	public JSONObject getModel() {
		JSONObject o = (JSONObject) bean.getClientSession().getHttpSession().getAttribute(ASSIGNMENT_FILTER);
		if (o != null) {
			state.putAll(o);
			storeModel(state);
		} else {
			// With no session attribute, the cleared copy is returned rather than null, so the
			// caller's timestamp check reads 0 and copies nothing.
			state.clear();
		}
		return state;
	}

	public void storeModel(final JSONObject model) {
		if (model == null) {
			bean.getClientSession().getHttpSession().removeAttribute(ASSIGNMENT_FILTER);
			state.clear();
		} else {
			state.putAll(model);
			bean.getClientSession().getHttpSession().setAttribute(ASSIGNMENT_FILTER, state);
			Log.debug("Assignment State Stored: {}", state);
		}
	}
}
