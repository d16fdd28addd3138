/*
 * Looks up the tag argument as a message key in a message group, "scheduler" by default, in the
 * user's language through MXServer.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.util.Log;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This function will take in a message key to lookup,
 * and will return the localized message for it from
 * the configured message group.
 */
public class LabelFunction implements GanttTextResolver.TextFunction {
	public static final String		FUNCTION_NAME	= "label";
	public static final GanttTextResolver.TextFunction	INSTANCE		= new LabelFunction();

	private String group;

	public LabelFunction() {
		this("scheduler");
	}
	
	public LabelFunction(String group) {
		this.group = group;
	}
	
	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {

		try {
			return MXServer.getMXServer().getMessage(group, fValue, textResolver.getUserInfo().getLangCode());
		} catch (RemoteException e) {
			Log.error("Missing Message" + fValue, e);
			// On a failed lookup the original tag text is returned, so the template shows the key
			// rather than nothing.
			return fName + ":" + fValue;
		} catch (MXException e) {
			Log.error("Missing Message" + fValue, e);
			return fName + ":" + fValue;
		}
	}
}
