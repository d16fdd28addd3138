// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.amcrew.app;

import java.util.Date;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The crews; a client's work date is the day their availability is asked for. */
public class AMCrewSet extends MboSet implements AMCrewSetRemote {

	private Date clientWorkDate;

	public AMCrewSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setClientWorkDate(Date date) {
		clientWorkDate = date;
	}

	/** The day the client chose, null when none was set. */
	public Date getClientWorkDate() {
		return clientWorkDate;
	}
}
