// Stand-in for the platform scheduler's data dictionary (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttPropertyInfo;

import psdi.security.UserInfo;
import psdi.server.MXServer;

/** The scheduler's view of the platform's dictionary: applications of an object, attributes of an object. */
public class SKDDataDictionary {

	/** The applications whose main object is the object (MAXAPPS.MAINTBNAME), or null when there are none. */
	public List<String> getAppFromMaxApps(String objectName, UserInfo userInfo) {
		List<String> apps = new ArrayList<String>();
		for (String[] row : MXServer.getMXServer().lookupRows("SELECT APP FROM MAXAPPS WHERE MAINTBNAME = ? ORDER BY APP",
				String.valueOf(objectName).toUpperCase()))
			apps.add(row[0]);
		return apps.isEmpty() ? null : apps;
	}

	/** The object's attributes (MAXATTRIBUTE: ATTRIBUTENAME, TITLE) by name. */
	public Map<String, IMXGanttPropertyInfo> getPropertyInfoMapBySKDObjectName(String objectName) {
		Map<String, IMXGanttPropertyInfo> info = new LinkedHashMap<String, IMXGanttPropertyInfo>();
		for (String[] row : MXServer.getMXServer()
				.lookupRows("SELECT ATTRIBUTENAME, TITLE FROM MAXATTRIBUTE WHERE OBJECTNAME = ?", objectName))
			info.put(row[0], new MXGanttPropertyInfo(row[0], 0, row[1] == null ? row[0] : row[1]));
		return info;
	}
}
