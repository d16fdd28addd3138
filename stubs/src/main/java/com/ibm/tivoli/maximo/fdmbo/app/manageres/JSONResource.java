// Stand-in for the platform's JSON resource (JSONRESOURCE) of the same name (the platform is not in
// the repository): a resource and its properties (relationship JSONRESOURCEPROPS).
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class JSONResource extends Mbo {

	public JSONResource(MboSet ms) {
		super(ms);
	}

	/** Marks the resource and its properties deleted; the save removes them. */
	public void removeResource() throws MXException, RemoteException {
		getMboSet("JSONRESOURCEPROPS").deleteAll();
		delete();
	}
}
