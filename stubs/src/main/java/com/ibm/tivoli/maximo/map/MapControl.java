// Stand-in for the platform's map control (the platform is not in the repository): the map on a
// page; a dialog opened from it gets a handle on it, as the map's dialog beans expect.
package com.ibm.tivoli.maximo.map;

import psdi.webclient.controls.Dialog;
import psdi.webclient.system.controller.ControlInstance;

public class MapControl extends ControlInstance {

	private static final long serialVersionUID = 1L;

	/** A dialog opened from the map holds the map's accessor under MAP_CONTROL_ACCESSOR_ID. */
	@Override
	public void addChild(ControlInstance child) {
		super.addChild(child);
		if (child instanceof Dialog)
			((Dialog) child).put("MAP_CONTROL_ACCESSOR_ID", new MapControlAccessor(getWebClientSession(), getId()));
	}
}
