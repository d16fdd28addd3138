// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** An activity that also holds named properties of any value. */
public class IlvGeneralActivity extends ilog.views.gantt.model.IlvSimpleActivity implements IlvActivity {

	private String id;
	private String name;
	private IlvTimeInterval interval;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public IlvGeneralActivity(String id, String name, IlvTimeInterval interval) {
		this.id = id;
		this.name = name;
		this.interval = interval;
	}

	public IlvGeneralActivity(String id, String name, Date start, Date end) {
		this(id, name, new IlvTimeInterval(start, end));
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStartTime() {
		return interval == null ? null : interval.getStart();
	}

	public Date getEndTime() {
		return interval == null ? null : interval.getEnd();
	}

	public void setStartTime(Date start) {
		setTimeInterval(new IlvTimeInterval(start, getEndTime()));
	}

	public void setEndTime(Date end) {
		setTimeInterval(new IlvTimeInterval(getStartTime(), end));
	}

	public IlvDuration getDuration() {
		return interval == null || interval.getStart() == null || interval.getEnd() == null ? IlvDuration.ZERO
				: interval.getDuration();
	}

	public IlvTimeInterval getTimeInterval() {
		return interval;
	}

	public void setTimeInterval(IlvTimeInterval interval) {
		this.interval = interval;
	}

	public Object getProperty(String property) {
		return properties.get(property);
	}

	public void setProperty(String property, Object value) {
		if (value == null)
			properties.remove(property);
		else
			properties.put(property, value);
	}

	public Collection<String> getPropertyNames() {
		return properties.keySet();
	}

	@Override
	public String toString() {
		return id + " " + name;
	}
}
