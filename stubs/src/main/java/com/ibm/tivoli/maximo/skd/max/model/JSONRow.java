// Stand-in for the platform scheduler's paged schedule (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONObject;

import java.util.Collection;

/** A row of the paged schedule as a JSON object: its fields are its properties; rows are told apart by identity. */
@SuppressWarnings({ "unchecked", "serial" })
public abstract class JSONRow extends JSONObject {

	public Object getProperty(String property) {
		return get(property);
	}

	/** Sets the field; null removes it. */
	public void setProperty(String property, Object value) {
		if (value == null)
			remove(property);
		else
			put(property, value);
	}

	public Collection<String> getPropertyNames() {
		return keySet();
	}

	/** Their fields change while the views hold them. */
	@Override
	public boolean equals(Object other) {
		return this == other;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
