// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** One field of a row: its value now and before it was changed. */
public class MboValue {

	private final Mbo mbo;
	private final String name;
	private final Object previous;

	MboValue(Mbo mbo, String name, Object previous) {
		this.mbo = mbo;
		this.name = name;
		this.previous = previous;
	}

	public String getName() {
		return name;
	}

	public String getString() throws MXException, RemoteException {
		return mbo.getString(name);
	}

	/** The value before the last change (as read from the table when it has not changed). */
	public MaxType getPreviousValue() {
		return new MaxType(previous);
	}
}
