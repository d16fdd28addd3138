// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A row of SKDCOST; its set class works the rows out. */
public class SKDCost extends Mbo {

	public SKDCost(MboSet ms) {
		super(ms);
	}
}
