// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.iface.app.intobject;

import java.rmi.RemoteException;

import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/** An integration object structure. */
public class MaxIntObject extends Mbo implements MaxIntObjectRemote {

	public MaxIntObject(MboSet ms) {
		super(ms);
	}

	public void createXML() throws MXException {
		throw new MXUnsupportedException("createXML");
	}

	/** A description is required. */
	public void validateDescription() throws MXException, RemoteException {
		if (isNull("DESCRIPTION"))
			throw new MXApplicationException("iface", "descriptionrequired");
	}

	public void copySigOption(Vector selection) throws MXException {
		throw new MXUnsupportedException("copySigOption");
	}
}
