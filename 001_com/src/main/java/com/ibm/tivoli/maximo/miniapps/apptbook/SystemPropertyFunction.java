package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.MapResolver;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.server.MXServer;
import psdi.server.MaxPropCache;

/**
 * Special FunctionResolver that looks up properties from the system properties
 * set in the maximo properties file.
 * 
 * <code>
 * 		${prop:< system property>}
 * </code>
 * 
 * @see MapResolver
 */
public class SystemPropertyFunction implements FunctionMapResolver.FunctionResolver {
	public static final String FUNCTION_NAME = "prop";
	/**
	 * The class keeps no state, so one shared instance serves every lookup.
	 */
	public static final SystemPropertyFunction INSTANCE = new SystemPropertyFunction();
	
	public String resolve(MapResolver resolver, String fName, String[] args) {
		if (args != null && args.length == 1) {
			String fValue = args[0];
			try {
				Properties props = ((MaxPropCache) MXServer.getMXServer().getFromMaximoCache("MAXPROP")).getProperties(); 
				String val = props.getProperty(fValue);
				// A missing property never yields null; callers always get displayable text.
				return (val != null) ? val : "ERR:NOPROP:[" + fValue + "]";
			} catch (RemoteException e) {
				// On a remote failure the result falls back to "prop:name".
				return fName + ":" + fValue;
			}
		} else {
			return "ERR:INVALID_ARGS:" + fName + ":" + args;
		}
	}
}
