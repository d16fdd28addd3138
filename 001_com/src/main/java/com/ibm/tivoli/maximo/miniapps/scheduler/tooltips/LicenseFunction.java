/*
 * Hides a template element when the license named in the tag argument is not present. It returns
 * an empty string when the license is present, so the result can sit inside an element's attribute
 * list.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * This function will check a given license to determine if it is present
 */
public class LicenseFunction implements GanttTextResolver.TextFunction {
	public static final String FUNCTION_NAME = "license";
	public static final GanttTextResolver.TextFunction INSTANCE = new LicenseFunction();

	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
		String result = null;
		try {
			if (!SKDAppService.isLicensePresent(fValue)) {
				result = " style=\"display:none\" "; // No license exists so lets just hide the object
			} else {
				result = "";
			}
		} catch (RemoteException e) {
			// Errors are printed, and the initial null is returned.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
