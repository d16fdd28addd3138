// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;

import ilog.views.gantt.IlvGanttModel;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The service-level route service ("SLROUTE"). */
public interface SLRouteServiceRemote {

	MboSetRemote getSLRouteSet(MboRemote route) throws MXException, RemoteException;

	int applyRoutes(MboRemote route) throws MXException, RemoteException;

	IlvGanttModel getModel(UserInfo userInfo, String projectId, boolean refresh, SLRouteServiceCache cache)
			throws MXException, RemoteException;

	void clearSLRTravelTimeData(psdi.app.workorder.AssignmentRemote assignment) throws MXException, RemoteException;
}
