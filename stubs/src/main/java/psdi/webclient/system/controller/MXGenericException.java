// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import psdi.util.MXApplicationException;

/** An error of the web client, with the group and key of its message. */
public class MXGenericException extends MXApplicationException {

	private static final long serialVersionUID = 1L;

	public MXGenericException(String group, String key) {
		super(group, key);
	}

	public MXGenericException(String group, String key, Object[] params) {
		super(group, key, params);
	}
}
