// Stand-in for the platform optimization service's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.optimization.service;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** The optimization service ("OPTIMIZATION"): deploys optimization applications and tracks their runs. */
public interface OptimizationServiceRemote {

	void deployOptimizationApp(String appName, ODMAppDeployInfo info, UserInfo userInfo) throws MXException, RemoteException;

	void finishSKDODMERUN(long projectId, String status, long runId) throws MXException, RemoteException;

	void ODMEaddRunMsg(long projectId, UserInfo userInfo, String messageKey, boolean error) throws MXException, RemoteException;

	void ODMEclearCompleted() throws MXException, RemoteException;
}
