/*
 * Lists and adds work log entries for one assignment location record, whose id arrives as the
 * objectid request parameter. The set is filtered by that id. Each new row is typed as an
 * appointment note and linked to the record, and the record's worklog flag is turned on.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDAssignRepLocWorkLogBean extends DataBean {

	/**
	 * Read once in initialize; addrow uses it to link new rows.
	 */
	private String objectid = null;

	public SKDAssignRepLocWorkLogBean() {
	}

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		objectid = clientSession.getRequestParameter("objectid");
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		MboSetRemote mboSet = super.getMboSetRemote();

		String assignmentId = clientSession.getRequestParameter("objectid");

		if (assignmentId != null && !assignmentId.equals("")) {
			// The id is bound through SqlFormat as an ASSIGNREPLOCID value instead of being pasted
			// into the clause. A missing or empty id leaves the set unfiltered.
			SqlFormat sqf = new SqlFormat("assignreplocid= :1");
			sqf.setObject(1, "ASSIGNREPLOC", "ASSIGNREPLOCID", assignmentId);
			mboSet.setWhere(sqf.format());
		}

		return mboSet;
	}

	@Override
	public int addrow() throws MXException {
		super.addrow();

		MboRemote newMbo = null;

		try {
			newMbo = getMboSetRemote().getMbo();

			if (newMbo != null) {
				// Translates the internal APPTNOTE value into its default external LOGTYPE value.
				String logtype = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("LOGTYPE", "APPTNOTE", newMbo);
				newMbo.setValue("logtype", logtype, 11L);

				if (objectid != null && !objectid.equals("")) {
					newMbo.setValue("assignreplocid", objectid, 11L);

					SqlFormat sqf = new SqlFormat("assignreplocid= :1");
					sqf.setObject(1, "ASSIGNREPLOC", "ASSIGNREPLOCID", objectid);
					MboRemote assignment = ((MboSet) ((Mbo) newMbo).getThisMboSet()).getSharedMboSet("ASSIGNREPLOC", sqf.format()).getMbo(0);

					// The worklog flag is written only if it is not already set.
					if (assignment != null && !assignment.getBoolean("worklog")) {
						assignment.setValue("worklog", true, 2L);
					}
				}
			}
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		// Returns 1 even after a RemoteException was handled.
		return 1;
	}

}
