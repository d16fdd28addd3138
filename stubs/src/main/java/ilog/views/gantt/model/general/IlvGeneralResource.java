// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvResource;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A resource that also holds named properties of any value. */
public class IlvGeneralResource implements IlvResource {

	private String id;
	private String name;
	private float quantity;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public IlvGeneralResource(String id, String name, float quantity) {
		this.id = id;
		this.name = name;
		this.quantity = quantity;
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

	public float getQuantity() {
		return quantity;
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
