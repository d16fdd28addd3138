// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.service.GanttModelProcessor;

/** Walks a schedule's activities; in preorder as its rows, page by page, each with its depth (_LEVEL, from 1). */
public class MaxActivityModelProcessor extends GanttModelProcessor {

	private final Schedule schedule;

	public MaxActivityModelProcessor(Schedule schedule) {
		super(schedule, null);
		this.schedule = schedule;
	}

	public Iterator<IMXActivity> activityPreorderIterator() {
		List<IMXActivity> rows = new ArrayList<IMXActivity>();
		Schedule.PagingManager pages = schedule.getPagingManager();
		for (int p = 1; p <= pages.getPageCount(); p++)
			add(pages.getPage(p).getItems(), 1, rows);
		return rows.iterator();
	}

	private void add(JSONArray items, int level, List<IMXActivity> into) {
		for (Object o : items) {
			Activity row = (Activity) o;
			row.put("_LEVEL", level);
			into.add(row);
			if (row.getInt("Count") > 0)
				add(schedule.getPagingManager().getChildren(row, false), level + 1, into);
		}
	}
}
