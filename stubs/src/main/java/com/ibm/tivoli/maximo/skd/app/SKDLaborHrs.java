// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A row of SKDLABORHRS; its set class works the rows out. */
public class SKDLaborHrs extends Mbo {

	public SKDLaborHrs(MboSet ms) {
		super(ms);
	}
}
