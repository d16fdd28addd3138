// Stand-in for the platform's topology applet control (the platform is not in the repository).
package com.ibm.tivoli.maximo.asset.ilog.controls;

import psdi.webclient.system.controller.ControlInstance;

/** The applet that draws an asset topology: it reloads its model when next drawn if asked to. */
public class ILogControl extends ControlInstance {

	private static final long serialVersionUID = 1L;

	private boolean initialLoadRequired;

	public void setInitialLoadRequired(boolean required) {
		initialLoadRequired = required;
		if (required)
			setChangedFlag();
	}
}
