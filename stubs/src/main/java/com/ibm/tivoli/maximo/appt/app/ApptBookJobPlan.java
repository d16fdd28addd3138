// Stand-in for the platform's object of a book's job plan (APPTBOOKJOBPLAN), of this name (the
// platform is not in the repository): a job plan the book books, with the appointments of a window
// it needs (APPTNUMREQUIRED), 1 unless set otherwise. Added under a book, the row takes the book's
// name, organization and work zone from the relationship.
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ApptBookJobPlan extends Mbo {

	public ApptBookJobPlan(MboSet ms) {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		setValue("APPTNUMREQUIRED", 1, NOACCESSCHECK);
	}
}
