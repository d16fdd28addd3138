// Stand-in for the platform optimization service's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.optimization.service;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs are SKDODMERUN rows (SKDODMERUNID, SKDPROJECTID, STATUS, ENDTIME), their messages
 * SKDODMERUNMSG rows. Deployed applications are kept by name; no optimization server is reached.
 */
public class OptimizationService implements OptimizationServiceRemote {

	private final Map<String, ODMAppDeployInfo> deployed = new LinkedHashMap<String, ODMAppDeployInfo>();

	public synchronized void deployOptimizationApp(String appName, ODMAppDeployInfo info, UserInfo userInfo)
			throws MXException {
		if (info.getApplicationId() == null || info.getApplicationId().isEmpty())
			throw new MXApplicationException("scheduler", "noodmapplicationid", new Object[] { appName });
		deployed.put(appName, info);
	}

	private MboSetRemote runs(String where) throws MXException, RemoteException {
		MboSetRemote set = MXServer.getMXServer().getMboSet("SKDODMERUN", MXServer.getMXServer().getSystemUserInfo());
		set.setWhere(where);
		set.reset();
		return set;
	}

	public void finishSKDODMERUN(long projectId, String status, long runId) throws MXException, RemoteException {
		SqlFormat sql = new SqlFormat("skdprojectid = :1 and skdodmerunid = :2");
		sql.setLong(1, projectId);
		sql.setLong(2, runId);
		MboSetRemote set = runs(sql.format());
		for (MboRemote run = set.moveFirst(); run != null; run = set.moveNext()) {
			run.setValue("STATUS", status, MboConstants.NOACCESSCHECK);
			run.setValue("ENDTIME", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
		}
		set.save();
	}

	public void ODMEaddRunMsg(long projectId, UserInfo userInfo, String messageKey, boolean error)
			throws MXException, RemoteException {
		MboSetRemote set = MXServer.getMXServer().getMboSet("SKDODMERUNMSG", userInfo);
		set.setWhere("1 = 0");
		set.reset();
		MboRemote msg = set.add();
		msg.setValue("SKDPROJECTID", projectId, MboConstants.NOACCESSCHECK);
		msg.setValue("MSGKEY", messageKey, MboConstants.NOACCESSCHECK);
		msg.setValue("MSGTEXT", MXServer.getMXServer().getMessageText("scheduler", messageKey), MboConstants.NOACCESSCHECK);
		msg.setValue("ISERROR", error, MboConstants.NOACCESSCHECK);
		set.save();
	}

	/** Drops the runs that have ended (status COMPLETED, ABORTED or FAILED). */
	public void ODMEclearCompleted() throws MXException, RemoteException {
		MboSetRemote set = runs("status in ('COMPLETED', 'ABORTED', 'FAILED')");
		set.deleteAll();
		set.save();
	}
}
