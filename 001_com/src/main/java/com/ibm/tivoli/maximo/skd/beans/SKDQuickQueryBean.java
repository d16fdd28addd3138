/*
 * Shows a related set of the application's current record. A subclass names the relationship,
 * initialize rebuilds the bean, and getMboSetRemote reads that relationship from the main bean's
 * record. Without a current record or a relationship, the bean keeps its ordinary set.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * A quick query of what to schedule: its rows are the current project's rows of the relationship
 * the subclass chooses (activity, asset or location queries), queried by example.
 */
public class SKDQuickQueryBean extends DataBean {

	/**
	 * Name of a relationship on the main record's object; while it is null, the bean uses its
	 * default set.
	 */
	private String relationship;

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getRelationship() {
		return relationship;
	}

	/** The subclass chooses the relationship before this runs: the set is read again from it. */
	@Override
	protected void initialize() throws MXException, RemoteException {
		resetDataBean();
		super.initialize();
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboRemote project = app.getAppBean().getMbo();
		if (project == null || relationship == null)
			return super.getMboSetRemote();
		return project.getMboSet(relationship);
	}
}
