/*
 * Accepts or rejects Gantt activities against an optional list of IDs. Assignment activities pass
 * only when their ID is in the list; other activities always pass, and so does every activity when
 * the list is null.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.IActivityFilter;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;

import java.util.Collections;
import java.util.List;

public class AssignmentsActivityFilter implements IActivityFilter {
	
	private List filter;
	public AssignmentsActivityFilter(List filter) {
		this.filter = filter;
		// Collections.sort reorders the caller's list in place; contains() below still scans the
		// list element by element.
		if ( filter != null ) Collections.sort(this.filter);
	}
	
	
	@Override
	public boolean canAccept(IMXGanttModel model, IMXActivity act) {
		if ( filter != null ) {
			String objectname = act.getString("_OBJECTNAME");
			if ( "ASSIGNMENT".equals(objectname) ){
				String id = GanttUtil.getID(act);
				return filter.contains(id);
			}
		}
		return true;
	}

}
