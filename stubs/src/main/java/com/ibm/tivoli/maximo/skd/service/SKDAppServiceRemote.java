// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.util.List;

import com.ibm.tivoli.maximo.skd.model.ISKDAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The scheduler service ("SCHEDULER"): builds projects' gantt models and keeps them up to date. */
public interface SKDAppServiceRemote {

	void createNewAssignment(MboRemote assignment, MboRemote workOrder, MXGanttModel model, UserInfo userInfo)
			throws MXException, RemoteException;

	List<MXReservation> refreshModel(UserInfo userInfo, MboRemote project, MXGanttModel model)
			throws MXException, RemoteException;

	ISKDItemAvailability getItemAvailabilities(UserInfo userInfo, String[] params) throws MXException, RemoteException;

	ISKDAvailability getAvailabilities(UserInfo userInfo, String[] params) throws MXException, RemoteException;

	SKDAppServiceBeanRemote getSKDAppServiceBean(UserInfo userInfo) throws MXException, RemoteException;

	com.ibm.tivoli.maximo.skd.model.ISKDUIInfo getSKDUIInfo(UserInfo userInfo, String appName) throws MXException, RemoteException;
}
