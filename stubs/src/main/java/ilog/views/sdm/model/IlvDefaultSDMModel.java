// Stand-in for the diagram library's in-memory model (the library is not served by any registry).
package ilog.views.sdm.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A graph held in memory: nodes and links (each from one node to another), each with a tag and named properties. */
public class IlvDefaultSDMModel {

	private static class Element {
		final String tag;
		final boolean link;
		final Map<String, Object> properties = new LinkedHashMap<String, Object>();
		Object from;
		Object to;

		Element(String tag, boolean link) {
			this.tag = tag;
			this.link = link;
		}

		@Override
		public String toString() {
			return tag + properties;
		}
	}

	private final List<Object> objects = new ArrayList<Object>();

	public Object createNode(String tag) {
		return new Element(tag, false);
	}

	public Object createLink(String tag) {
		return new Element(tag, true);
	}

	public boolean isLink(Object obj) {
		return ((Element) obj).link;
	}

	/** Adds a node or link at the top level (parent and before are not used for a flat graph). */
	public void addObject(Object obj, Object parent, Object before) {
		objects.add(obj);
	}

	public Enumeration<Object> getObjects() {
		return Collections.enumeration(objects);
	}

	/**
	 * This stub tells no listener of the change and has no listener support at all; the diagrammer
	 * library's model sends a property-change event to its model listeners.
	 */
	public void setObjectProperty(Object obj, String property, Object value) {
		((Element) obj).properties.put(property, value);
	}

	public Object getObjectProperty(Object obj, String property) {
		return ((Element) obj).properties.get(property);
	}

	public void setFrom(Object link, Object node) {
		((Element) link).from = node;
	}

	public void setTo(Object link, Object node) {
		((Element) link).to = node;
	}

	public Object getFrom(Object link) {
		return ((Element) link).from;
	}

	public Object getTo(Object link) {
		return ((Element) link).to;
	}
}
