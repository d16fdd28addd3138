// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import psdi.webclient.system.session.WebClientSession;

/** A property a kind of control has: its name and flags (1: its value is a text the user reads, kept per language). */
public class Property {

	private final String name;
	private final long flags;

	public Property(String name, long flags) {
		this.name = name;
		this.flags = flags;
	}

	public String getName() {
		return name;
	}

	public boolean getFlag(long flag) {
		return (flags & flag) != 0;
	}

	/** The text kept for a control's attribute in the application's label cache, null when there is none. */
	public String getTranslatable(WebClientSession session, String controlId, String attribute) {
		LocaleString text = LabelCacheMgr.getAppLabelCache(session.getCurrentApp().getId(), session).get(controlId, attribute);
		return text == null ? null : text.getValue();
	}
}
