// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import ilog.views.gantt.IlvGanttModel;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Routes are SLROUTE rows, one per day (SLROUTEDATE) for a labourer (LABORCODE) or crew (AMCREW)
 * of an organization, from a start to an end location. A route entered in the dialog names them in
 * LABORCODENP or AMCREWNP and the days from STARTDATE to ENDDATE.
 */
public class SLRouteService implements SLRouteServiceRemote {

	/** The routes there are already for the entered labourer or crew and days. */
	public MboSetRemote getSLRouteSet(MboRemote route) throws MXException, RemoteException {
		boolean labor = !route.isNull("LABORCODENP");
		SqlFormat sql = new SqlFormat("orgid = :1 and " + (labor ? "laborcode" : "amcrew")
				+ " = :2 and slroutedate >= :3 and slroutedate <= :4");
		sql.setObject(1, "SLROUTE", "ORGID", route.getString("ORGID"));
		sql.setObject(2, "SLROUTE", labor ? "LABORCODE" : "AMCREW", route.getString(labor ? "LABORCODENP" : "AMCREWNP"));
		sql.setDate(3, route.getDate("STARTDATE"));
		sql.setDate(4, route.getDate("ENDDATE"));
		MboSetRemote set = MXServer.getMXServer().getMboSet("SLROUTE", route.getUserInfo());
		set.setWhere(sql.format());
		set.reset();
		return set;
	}

	/** One route per day of the entered range; answers how many were created. */
	public int applyRoutes(MboRemote route) throws MXException, RemoteException {
		MboSetRemote set = MXServer.getMXServer().getMboSet("SLROUTE", route.getUserInfo());
		set.setWhere("1 = 0");
		set.reset();
		Calendar day = Calendar.getInstance();
		day.setTime(route.getDate("STARTDATE"));
		Date end = route.getDate("ENDDATE");
		int created = 0;
		for (; !day.getTime().after(end); day.add(Calendar.DAY_OF_MONTH, 1), created++) {
			MboRemote r = set.add();
			r.setValue("ORGID", route.getString("ORGID"), MboConstants.NOACCESSCHECK);
			if (!route.isNull("LABORCODENP"))
				r.setValue("LABORCODE", route.getString("LABORCODENP"), MboConstants.NOACCESSCHECK);
			if (!route.isNull("AMCREWNP"))
				r.setValue("AMCREW", route.getString("AMCREWNP"), MboConstants.NOACCESSCHECK);
			r.setValue("STARTLOCATION", route.getString("STARTLOCATION"), MboConstants.NOACCESSCHECK);
			r.setValue("ENDLOCATION", route.getString("ENDLOCATION"), MboConstants.NOACCESSCHECK);
			r.setValue("SLROUTEDATE", day.getTime(), MboConstants.NOACCESSCHECK);
		}
		set.save();
		return created;
	}

	/** The dispatch model of the project: the scheduler's model of it. */
	public IlvGanttModel getModel(UserInfo userInfo, String projectId, boolean refresh, SLRouteServiceCache cache)
			throws MXException, RemoteException {
		try {
			return ((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).getFutureModel(userInfo, projectId, cache).get();
		} catch (Exception e) {
			throw new psdi.util.MXSystemException("scheduler", "model", e);
		}
	}

	/**
	 * Forgets the travel times planned for the assignment so that they are computed again. This
	 * stand-in plans no travel (its models carry no travel-time constraints), so none are kept.
	 */
	public void clearSLRTravelTimeData(psdi.app.workorder.AssignmentRemote assignment) throws MXException, RemoteException {
	}
}
