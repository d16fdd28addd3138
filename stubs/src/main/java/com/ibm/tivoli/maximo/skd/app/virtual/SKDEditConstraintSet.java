// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The rows of the dependency dialogs: one per constraint, from the values the dialog presets. */
public class SKDEditConstraintSet extends NonPersistentMboSet {

	public SKDEditConstraintSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** Adds one row holding the values. */
	public void preSetValues(Hashtable<String, ?> values) throws MXException, RemoteException {
		MboRemote row = add();
		for (Map.Entry<String, ?> e : values.entrySet())
			if (e.getValue() instanceof Boolean)
				row.setValue(e.getKey(), (Boolean) e.getValue(), NOACCESSCHECK);
			else
				row.setValue(e.getKey(), String.valueOf(e.getValue()), NOACCESSCHECK);
	}

	/** Adds a row for each table of values, in order. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void preSetValues(List<Hashtable> values) throws MXException, RemoteException {
		for (Hashtable v : values)
			preSetValues((Hashtable<String, ?>) v);
	}
}
