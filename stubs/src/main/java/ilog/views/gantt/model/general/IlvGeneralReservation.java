// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A reservation that also holds named properties of any value. */
public class IlvGeneralReservation implements IlvReservation {

	private IlvResource resource;
	private final IlvActivity activity;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public IlvGeneralReservation(IlvResource resource, IlvActivity activity) {
		this.resource = resource;
		this.activity = activity;
	}

	public IlvActivity getActivity() {
		return activity;
	}

	public IlvResource getResource() {
		return resource;
	}

	public void setResource(IlvResource resource) {
		this.resource = resource;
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
