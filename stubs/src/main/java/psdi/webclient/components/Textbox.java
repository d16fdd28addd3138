// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.components;

import java.util.Map;

import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;

/** A text box bound to an attribute. */
public class Textbox extends BoundComponentInstance {

	public Textbox(String id, ControlInstance control, Map<String, String> properties) {
		super(id, control, properties);
	}
}
