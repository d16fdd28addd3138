// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.amcrew.app;

import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A crew (AMCREW). */
public class AMCrew extends Mbo implements AMCrewRemote {

	public AMCrew(MboSet ms) {
		super(ms);
	}

	private Date dateTo;

	/** The last day the crew's availability is looked at for. */
	public void setDateTo(Date date) {
		dateTo = date;
	}
}
