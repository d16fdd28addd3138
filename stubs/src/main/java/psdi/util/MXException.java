// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

import java.text.MessageFormat;

import psdi.server.MXServer;

/**
 * An error named by message group and key. Its text comes from the MAXMESSAGES table of the
 * stand-in's database when a row exists, else it reads "group#key".
 */
public class MXException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String group;
	private final String key;
	private final Object[] params;

	public MXException(String group, String key, Object[] params, Throwable cause) {
		super(group + "#" + key, cause);
		this.group = group;
		this.key = key;
		this.params = params;
	}

	public String getErrorGroup() {
		return group;
	}

	public String getErrorKey() {
		return key;
	}

	public Object[] getParameters() {
		return params;
	}

	@Override
	public String getMessage() {
		String text = MXServer.getMXServer().getMessageText(group, key);
		if (text == null)
			return group + "#" + key;
		return params == null ? text : MessageFormat.format(text, params);
	}
}
