// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A scheduler project (row of SKDPROJECT); scenarios of a project share its NAME. */
public interface SKDProjectRemote extends MboRemote {

	void roll() throws MXException, RemoteException;

	void setPublishFlag(boolean publish);

	void setScenarioFlag(boolean scenario);

	void setScenarioType(int type);

	void setScenarioType(String type);

	long getDefaultScenarioUniqueId(String name) throws MXException, RemoteException;

	long getBaseLineUniqueId() throws MXException, RemoteException;

	void updateProjectData() throws MXException, RemoteException;
}
