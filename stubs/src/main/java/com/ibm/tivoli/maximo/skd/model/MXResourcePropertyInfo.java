// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.HashMap;

import psdi.server.MXServer;

/** A column of the resource rows: its values link to the applications of the resource's object (MAXAPPS.MAINTBNAME). */
public class MXResourcePropertyInfo extends MXGanttPropertyInfo implements IMXResourcePropertyInfo {

	public MXResourcePropertyInfo(String propertyName, int dataType, String title) {
		super(propertyName, dataType, title);
	}

	public HashMap<String, String> getApplinkAppList(String objectName) {
		HashMap<String, String> apps = new HashMap<String, String>();
		for (String[] row : MXServer.getMXServer().lookupRows("SELECT APP, DESCRIPTION FROM MAXAPPS WHERE MAINTBNAME = ?", objectName))
			apps.put(row[0], row[1] == null ? row[0] : row[1]);
		return apps;
	}

	public String getApplinkObject(String objectName) {
		return objectName;
	}

	/** The attribute a resource's name is: a labourer's LABORCODE, a crew's AMCREW. */
	public String getAttrName(String objectName) {
		return "LABOR".equals(objectName) ? "LABORCODE" : objectName;
	}
}
