// Stand-in for the platform's unassigned-work query of the same name (the platform is not in the
// repository): work orders that no labor or crew is assigned to, with where they are done, for the map.
package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class UnassignedWork {

	/**
	 * {"workorders": [{wonum, description, status, worktype, wopriority, lat, lng}], "count": n}:
	 * the unassigned work orders whose scheduled start lies in [schedStart, schedFinish], target
	 * start after targFrom and target finish before targTo, of the status, work type and priority
	 * given (each filter only when given), at most mxe.map.queryLimit (500) of them.
	 */
	@SuppressWarnings("unchecked")
	public JSONObject queryUnassignedWork(WebClientSession session, MapControlAccessor map, Date schedStart,
			Date schedFinish, Date targFrom, Date targTo, String status, String workType, Integer priority,
			boolean onlyOwned, Object owner, boolean withAssets, Object assets) throws MXException, RemoteException {
		StringBuilder where = new StringBuilder("not exists (select 1 from assignment a where "
				+ "a.wonum = workorder.wonum and a.siteid = workorder.siteid and (a.laborcode is not null or a.amcrew is not null))");
		List<Object[]> binds = new ArrayList<Object[]>();
		filter(where, binds, "schedstart >= ", schedStart);
		filter(where, binds, "schedstart <= ", schedFinish);
		filter(where, binds, "targstartdate >= ", targFrom);
		filter(where, binds, "targcompdate <= ", targTo);
		filter(where, binds, "status = ", status);
		filter(where, binds, "worktype = ", workType);
		filter(where, binds, "wopriority = ", priority);
		SqlFormat sqf = new SqlFormat(where.toString());
		for (int i = 0; i < binds.size(); i++) {
			Object value = binds.get(i)[1];
			if (value instanceof Date)
				sqf.setDate(i + 1, (Date) value);
			else if (value instanceof Integer)
				sqf.setInt(i + 1, (Integer) value);
			else
				sqf.setObject(i + 1, "WORKORDER", (String) binds.get(i)[0], (String) value);
		}
		MboSetRemote workOrders = MXServer.getMXServer().getMboSet("WORKORDER", session.getUserInfo());
		workOrders.setWhere(sqf.format());
		workOrders.setOrderBy("wonum");
		String limitProperty = MXServer.getMXServer().getProperty("mxe.map.queryLimit");
		int limit = limitProperty == null ? 500 : Integer.parseInt(limitProperty.trim());
		JSONArray found = new JSONArray();
		for (int i = 0; i < limit && workOrders.getMbo(i) != null; i++) {
			MboRemote wo = workOrders.getMbo(i);
			JSONObject json = new JSONObject();
			for (String attribute : new String[] { "WONUM", "DESCRIPTION", "STATUS", "WORKTYPE", "WOPRIORITY" })
				json.put(attribute.toLowerCase(), wo.getString(attribute));
			MboRemote address = wo.getMboSet("SERVICEADDRESS").getMbo(0);
			if (address != null && !address.isNull("LATITUDEY")) {
				json.put("lat", address.getDouble("LATITUDEY"));
				json.put("lng", address.getDouble("LONGITUDEX"));
			}
			found.add(json);
		}
		JSONObject result = new JSONObject();
		result.put("workorders", found);
		result.put("count", found.size());
		return result;
	}

	private static void filter(StringBuilder where, List<Object[]> binds, String condition, Object value) {
		if (value == null)
			return;
		binds.add(new Object[] { condition.substring(0, condition.indexOf(' ')).toUpperCase(), value });
		where.append(" and ").append(condition).append(':').append(binds.size());
	}
}
