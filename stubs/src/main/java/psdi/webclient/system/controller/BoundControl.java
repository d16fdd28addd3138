// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A control bound to attributes of its bean: its "dataattribute" property (comma-separated). */
public class BoundControl extends ControlInstance {

	private static final long serialVersionUID = 1L;

	/** An attribute the control is bound to. */
	public static class BoundAttribute {

		private final String dataAttribute;

		public BoundAttribute(String dataAttribute) {
			this.dataAttribute = dataAttribute;
		}

		public String getDataAttribute() {
			return dataAttribute;
		}
	}

	public Iterator<BoundAttribute> getBoundAttributes() {
		List<BoundAttribute> bound = new ArrayList<BoundAttribute>();
		for (String attribute : getProperty("dataattribute").split(","))
			if (!attribute.trim().isEmpty())
				bound.add(new BoundAttribute(attribute.trim()));
		return bound.iterator();
	}
}
