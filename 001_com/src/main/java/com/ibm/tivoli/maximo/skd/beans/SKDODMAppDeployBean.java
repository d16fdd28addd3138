/*
 * Deploys each selected optimization application record to the optimization service and marks it
 * deployed. When the docplexcloud property is off, the server URL and scenario repository details
 * are read from the record. When it is on, they are left out and an empty repository description
 * is sent. A success message is queued for each deployment before the inherited execute runs.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.optimization.service.ODMAppDeployInfo;
import com.ibm.tivoli.maximo.optimization.service.ODMScenarioDatabaseType;
import com.ibm.tivoli.maximo.optimization.service.ODMScenarioRepositoryInfo;
import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;

public class SKDODMAppDeployBean extends DataBean {
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		MboSetRemote mxodmappset = getMboSet();
		// Rejects the action when nothing is selected, before the service is looked up.
		if (mxodmappset.getSelection().isEmpty()) {
			throw new MXApplicationException("scheduler", "selectrecord");
		}
		MboRemote mxOdmApp = null;
		int i = 0;
		MXSession mxs = getMXSession();
		OptimizationServiceRemote optimizationService = (OptimizationServiceRemote) mxs.lookup("OPTIMIZATION");

		// Walks every record the set can return until getMbo gives null, deploying only the
		// selected ones.
		while ((mxOdmApp = mxodmappset.getMbo(i++)) != null) {
			if (mxOdmApp.isSelected()) {
				ODMAppDeployInfo appDeployInfo = new ODMAppDeployInfo();
				appDeployInfo.setApplicationId(mxOdmApp.getString("odmapplicationid"));

				// Cloud deployments get no server URL.
				if (!getDOcplexCloud(mxs.getUserInfo())) {
					appDeployInfo.setOptimizationServerURL(mxOdmApp.getString("optserverurl"));
				}
				ODMScenarioRepositoryInfo scenarioRepositoryInfo = new ODMScenarioRepositoryInfo();
				if (!getDOcplexCloud(mxs.getUserInfo())) {
					//Default to Oracle when optsndbtype is empty
					scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.Oracle);
					// Any value other than the three recognised names, e.g. "sybase", keeps the
					// Oracle default; the comparison ignores case, so "DB2" and "db2" both match.
					String dbType = mxOdmApp.getString("optsndbtype");
					if (dbType.equalsIgnoreCase("oracle")) {
						scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.Oracle);
					}
					else if (dbType.equalsIgnoreCase("db2")) {
						scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.DB2);
					}
					else if (dbType.equalsIgnoreCase("SQL Server")) {
						scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.MSSQL);
					}
	
					scenarioRepositoryInfo.setDatabaseHostName(mxOdmApp.getString("optsndbhostname"));
					scenarioRepositoryInfo.setDatabasePort(mxOdmApp.getInt("optsndbport"));
					scenarioRepositoryInfo.setDatabaseInstanceName(mxOdmApp.getString("optsndbinstance"));
					scenarioRepositoryInfo.setSchemaUserName(mxOdmApp.getString("optsndbuser"));
					scenarioRepositoryInfo.setSchemaUserPassword(mxOdmApp.getString("optsndbpassword"));
					scenarioRepositoryInfo.setValidateDatabaseConnection(mxOdmApp.getBoolean("optsndbvalidate"));
				}
				appDeployInfo.setScenarioRepositoryInfo(scenarioRepositoryInfo);
				// The deployed flags are set only after deployServer returns; if it throws, the
				// record stays unmarked and later selected records are not deployed.
				optimizationService.deployOptimizationApp(mxOdmApp.getString("odmappname"), appDeployInfo, mxs.getUserInfo());
				mxOdmApp.setValue("ISDEPLOYED", true, MboConstants.NOACCESSCHECK);
				mxOdmApp.setValue("DEPLOYEDDATE", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
				mxOdmApp.setValue("DEPLOYEDBY", mxs.getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);
				// One message per deployed application, so deploying two records queues two
				// success messages.
				MXApplicationException[] deployMessages = new MXApplicationException[1];
				deployMessages[0] = new MXApplicationException("scheduler", "deploymentsucess");
				clientSession.addMXWarnings(deployMessages);
			}
		}
		return super.execute();
	}

	/**
	 * True only when the property ends with "1" or "true" as lower-case text, e.g. "true" and "1"
	 * give true, while "TRUE", "0" or a missing property give false.
	 */
	boolean getDOcplexCloud(UserInfo userInfo) throws RemoteException {
		String docplexcloud = MXServer.getMXServer().getProperty("docplexcloud", userInfo);
		if (docplexcloud != null && (docplexcloud.endsWith("1") || docplexcloud.endsWith("true"))) {
			return true;
		}
		else {
			return false;
		}
	}

}
