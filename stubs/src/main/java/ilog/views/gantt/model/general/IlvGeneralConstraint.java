// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A constraint that also holds named properties of any value. */
public class IlvGeneralConstraint implements IlvConstraint {

	private final IlvActivity from;
	private final IlvActivity to;
	private IlvConstraintType type;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public IlvGeneralConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type) {
		this.from = from;
		this.to = to;
		this.type = type;
	}

	public IlvActivity getFromActivity() {
		return from;
	}

	public IlvActivity getToActivity() {
		return to;
	}

	public IlvConstraintType getType() {
		return type;
	}

	public void setType(IlvConstraintType type) {
		this.type = type;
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
}
