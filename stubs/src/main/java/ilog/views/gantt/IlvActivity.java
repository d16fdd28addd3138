// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.util.Date;

/** A task with an id, a name and a time interval. */
public interface IlvActivity extends IlvHierarchyNode {

	void setID(String id);

	void setName(String name);

	Date getStartTime();

	Date getEndTime();

	void setStartTime(Date start);

	void setEndTime(Date end);

	IlvDuration getDuration();

	IlvTimeInterval getTimeInterval();

	void setTimeInterval(IlvTimeInterval interval);
}
