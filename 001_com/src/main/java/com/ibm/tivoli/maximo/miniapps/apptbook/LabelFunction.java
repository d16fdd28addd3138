package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.MapResolver;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Special FunctionResolver that looks up message keys to be translated using the 
 * specified message group.
 * 
 * <code>
 * 		${label:< message group>#key}
 * </code>
 * 
 * The message group is an optional prefix to the message key separated by a hash symbol. If it
 * is omitted the group passed in the constructor is used.
 */
public class LabelFunction implements FunctionMapResolver.FunctionResolver {
	public static final String FUNCTION_NAME = "label";
	
	private String group;
	private UserInfo userInfo;
	
	public LabelFunction(String group, UserInfo userInfo) {
		this.group = group;
		this.userInfo = userInfo;
	}

	/**
	 * Resolves the label/message key based on the group and key provided. The group
	 * may be specified using a hash seperator to split the group and key in the argument
	 * value. The key portion is resolved from the specified group when using the format
	 * "<group>#<key>"
	 */
	public String resolve(MapResolver resolver, String fName, String[] args) {
		if (args != null && args.length == 1) {
			String fValue = args[0];
			try {
				String grp = group;
				// Only an exact two-part split overrides the group. "a#b#c" is used whole as a key
				// with the constructor group. Trailing empty parts are discarded, so "key#" is
				// used unchanged.
				String[] parts = fValue.split("#");
				if (parts.length == 2) {
					grp = parts[0]; fValue = parts[1];
				}
				return MXServer.getMXServer().getMessage(grp, fValue, userInfo.getLangCode());
			} catch (RemoteException e) {
				// Lookup failures return "name:key" text instead of throwing, so the rendered page
				// still shows something.
				return fName + ":" + fValue;
			} catch (MXException e) {
				return fName + ":" + fValue;
			}
		} else {
			// Concatenating args prints the array reference, not its contents.
			return "ERR:INVALID_ARGS:" + fName + ":" + args;
		}
	}
}
