/*
 * Creates a new work package, a work order of the source record's class, and moves a list of
 * selected work orders under it. initialize and getMboSetRemote both load the source work order
 * from the event's unique id. getMboSetRemote also parses the request's "selection" parameter into
 * selectedRecords and sets woclass, then builds an unsaved record that copies the source's asset,
 * location, people and dates. execute needs that state: it widens the new parent's constraint
 * dates to cover the children, saves the parent, re-parents and saves each child, and finally
 * shows warnings and refreshes the app bean.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDNewWorkPkgBean extends DataBean
{

	String selection = "";
	/**
	 * Filled by getMboSetRemote and read twice by execute, so execute relies on getMboSetRemote
	 * having run first in the same bean.
	 */
	String[] selectedRecords = null;
	/**
	 * Holds the object name used both to build the package and to look up the children in execute;
	 * the ACTIVITY class is mapped to WORKORDER.
	 */
	String woclass = "";
	MboRemote mbo;
	
	/**
	 * Keeps the source work order for checkESigAuthenticated, loaded with the app bean record's
	 * user info.
	 */
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		UserInfo ui = this.app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		mbo = (WORemote) MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
	}
	
	/**
	 * Strips a leading list prefix before the check, e.g. "list_approve" is upper-cased to
	 * "LIST_APPROVE", the first "_" is at index 4, and substring(5) gives "APPROVE".
	 */
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException
	{
		String eSig = option.toUpperCase();
		if (eSig.indexOf("LIST_") > -1)
			eSig = eSig.substring(option.indexOf("_")+1, option.length());
        ((SKDProjectAppBean)this.app.getAppBean()).checkESigAccess(eSig, mbo);

	}
	
	protected psdi.mbo.MboSetRemote getMboSetRemote() throws MXException,
			RemoteException
	{
		// Drops the first and last characters and splits on commas, e.g. "[101,102]" becomes
		// "101,102" and then {"101","102"}; each entry is trimmed and parsed as a unique id in
		// execute.
		selection =  clientSession.getRequestParameter("selection");
		selection = selection.substring(1, selection.length() - 1);	
		selectedRecords = selection.split(",");
		UserInfo ui = this.app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		MboRemote mbo = MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);		
		String siteid = mbo.getString("siteid");
		String orgid = mbo.getString("orgid");
		woclass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS", mbo.getString("woclass"));

		if (woclass.equalsIgnoreCase("ACTIVITY"))
			woclass = "WORKORDER";

		MXServer.getMXServer().getMaximoDD().getTranslator().getExternalValues("WOCLASS",woclass, mbo);

		// Org and site must be set on the set before add so the new record is created in the
		// source work order's org and site.
		MboSetRemote newSet = this.sessionContext.getMXSession().getMboSet(woclass);

		newSet.setInsertOrg(orgid);
		newSet.setInsertSite(siteid);    			
		MboRemote newWO = newSet.add();

		newWO.setValue("ASSETNUM", mbo.getString("ASSETNUM"), 2L);
		newWO.setValue("LOCATION", mbo.getString("LOCATION"), 2L);
		newWO.setValue("REPAIRLOCFLAG", true,2L); 

		newWO.setValue("wopriority", mbo.getInt("wopriority"), 2L);
		newWO.setValue("LEAD", mbo.getString("lead"), 2L);
		newWO.setValue("supervisor", mbo.getString("supervisor"), 2L);
		newWO.setValue("persongroup", mbo.getString("persongroup"), 2L);
		newWO.setValue("LEAD", mbo.getString("lead"), 2L);
		newWO.setValue("ESTDUR", mbo.getString("ESTDUR"), 2L);
		newWO.setValue("schedstart", mbo.getDate("schedstart"), 2L);
		newWO.setValue("schedfinish", mbo.getDate("schedfinish"), 2L);
		newWO.setValue("TARGSTARTDATE", mbo.getDate("TARGSTARTDATE"), 2L);
		newWO.setValue("TARGCOMPDATE", mbo.getDate("TARGCOMPDATE"), 2L);
		newWO.setValue("sneconstraint", mbo.getDate("sneconstraint"), 2L);
		newWO.setValue("fnlconstraint", mbo.getDate("fnlconstraint"), 2L);						
		return newSet;
	}
		
	/**
	 * The event row picks the new package in this bean's set. Its constraints are widened and
	 * saved before any child is re-parented, and each child is saved on its own as it is moved.
	 */
	public int execute() throws MXException, RemoteException
	{
		WebClientEvent event = this.sessionContext.getCurrentEvent();
		int row = this.getRowIndexFromEvent(event);
		MboRemote newparent = getMbo(row);
		String newWorkPkgWoNum = newparent.getString("wonum");
		String newWorkPkgSiteId = newparent.getString("siteid");
		MboSetRemote woSet = MXServer.getMXServer().getMboSet(woclass, this.getMbo().getUserInfo());
		WORemote woMbo = null;
		
		// Start values for the widening; a child date replaces one only when both are non-null.
		// For example, a parent start of day 5 and a child start of day 3 give day 3, while a null
		// parent date stays null.
		Date newParentsneconstraint = newparent.getDate("sneconstraint");
		Date newParentfnlconstraint = newparent.getDate("fnlconstraint");
		
		try
		{
			for (int i = 0; i < selectedRecords.length; i++)
			{	
				long id = Long.parseLong(selectedRecords[i].trim());
				woMbo = (WORemote) woSet.getMboForUniqueId(id);
				// Widen the package's start/finish constraints to cover those of the selected children
				if (woMbo.getDate("sneconstraint")!=null && newParentsneconstraint != null && woMbo.getDate("sneconstraint").before(newParentsneconstraint))
				{
					newParentsneconstraint= woMbo.getDate("sneconstraint");
				}
				if (woMbo.getDate("fnlconstraint")!=null && newParentfnlconstraint != null && woMbo.getDate("fnlconstraint").after(newParentfnlconstraint))
				{
					newParentfnlconstraint= woMbo.getDate("fnlconstraint");
				}
			}
			// Because && binds tighter than ||, both dates are written if either non-null parent
			// date differs from its widened value.
			if (newparent.getDate("sneconstraint") != null && !newparent.getDate("sneconstraint").equals(newParentsneconstraint)
					|| newparent.getDate("fnlconstraint") != null && !newparent.getDate("fnlconstraint").equals(newParentfnlconstraint))
			{
				newparent.setValue("sneconstraint", newParentsneconstraint, 2L);
				newparent.setValue("fnlconstraint", newParentfnlconstraint, 2L);
			}
			
		} catch (MXException e) {
			// A validation failure during widening becomes a warning on the app bean's set, and
			// the save that follows still runs.
			this.app.getAppBean().getMboSet().addWarning(e); 

		}
		newparent.getThisMboSet().save();				
		// The repair-location relationship of the new package is saved as well.
		MboSetRemote assgnReploc = newparent.getMboSet("ASSIGNREPLOC");

		assgnReploc.save();
		MboSetRemote newSet = this.sessionContext.getMXSession().getMboSet(woclass);
		
		SqlFormat sqf = new SqlFormat("wonum = :1 and siteid = :2"); 
		sqf.setObject(1, "WORKORDER", "WONUM",newWorkPkgWoNum);
		sqf.setObject(2, "WORKORDER", "SITEID",newWorkPkgSiteId);

		newSet.setWhere(sqf.format());
		newSet.reset();
		
		try
		{
			for (int i = 0; i < selectedRecords.length; i++)
			{	
				long id = Long.parseLong(selectedRecords[i].trim());
				woMbo = (WORemote) woSet.getMboForUniqueId(id);
				// Re-parenting uses the saved package; an exception here stops the loop, so
				// children after the failing one keep their old parent.
				woMbo.changeWorkOrderParent(newparent);
				woMbo.getThisMboSet().save();
			}
		} catch (MXException e)
		{
			this.app.getAppBean().getMboSet().addWarning(e);

		}
		// Shows the warnings held by the last child's set, without blocking on them.
		clientSession.addMXWarnings(woMbo.getThisMboSet().getWarnings());
		clientSession.handleMXWarnings(false);
		
		((SKDProjectAppBean)this.app.getAppBean()).REFRESH();
		return 1;
	}
	
}
