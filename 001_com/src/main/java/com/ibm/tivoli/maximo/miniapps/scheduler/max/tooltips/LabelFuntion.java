/*
 * Template function that looks up a localized message by key within a message group, using the
 * supplied user's language. The group falls back to scheduler when none is given.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Function1Resolver;
import com.ibm.tivoli.maximo.util.MapResolver;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LabelFuntion extends Function1Resolver{

	private String group;
	private UserInfo userInfo;
	
	public LabelFuntion(String group,UserInfo userInfo){
		this.group = group == null? "scheduler" : group;
		this.userInfo = userInfo;
	}
	
	@Override
	public String resolve(MapResolver resolver,String functionName, String arg) {
		try{
			return MXServer.getMXServer().getMessage(this.group, arg,userInfo.getLangCode());
		} catch (RemoteException e) {
			Log.error("Missing Message"+arg,e);
			return functionName+":"+arg;
		} catch (MXException e) {
			Log.error("Missing Message"+arg,e);
			return functionName+":"+arg;
		}
	}

}
