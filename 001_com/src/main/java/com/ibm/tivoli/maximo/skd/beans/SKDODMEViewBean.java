/*
 * Lists optimization run records and lets the user abort a run or clear completed runs.
 * getMboSetRemote and refresh apply the same filter, to all runs on the list tab with no current
 * project, to runs of projects that share its usewith value, or otherwise to runs of projects with
 * the current project's name. Both abort and clearcompleted ask a yes/no/cancel question first,
 * act on the optimization service only on a yes, then call refresh so the odmeview table is
 * re-queried and redrawn.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDODMEViewBean extends DataBean
{
	/**
	 * Looked up in initialize and again in abort or clearcompleted if still null.
	 */
	OptimizationServiceRemote optimServ = null;

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		optimServ = (OptimizationServiceRemote)MXServer.getMXServer().lookup("OPTIMIZATION");
	}	
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote mbosetremote =  super.getMboSetRemote();
		MboRemote skdproject = this.app.getAppBean().getMbo();
		// On the list tab the app bean may have no current record, hence the null check; off the
		// list tab the record is used directly.
		if (this.app.onListTab()) 
		{
			if (skdproject == null)
				mbosetremote.setWhere("1=1");
			else
			{
				SqlFormat sqf = new SqlFormat(skdproject, "skdprojectid in (select skdprojectid from skdproject where usewith=:1)");
				sqf.setObject(1, "SKDPROJECT", "USEWITH", skdproject.getString("usewith"));
				mbosetremote.setWhere(sqf.format());
			}
		} else
		{
			SqlFormat sqf = new SqlFormat(skdproject, "skdprojectid in (select skdprojectid from skdproject where name=:1)");
			sqf.setObject(1, "SKDPROJECT", "NAME", skdproject.getString("name"));
			mbosetremote.setWhere(sqf.format());
		}
				
		mbosetremote.reset();
		
		return mbosetremote;
	}
	
	public int refresh() throws MXException, RemoteException
	{	
		// Re-queries the odmeview bean's set rather than this bean's own, then reloads and redraws
		// that table and queues a page refresh.
		MboSetRemote ODMERunSet = this.app.getDataBean("odmeview").getMboSet();

		MboRemote skdproject = this.app.getAppBean().getMbo();

		
		if (this.app.onListTab()) 
		{
			if (skdproject == null)
				ODMERunSet.setWhere("1=1");
			else
			{
				SqlFormat sqf = new SqlFormat(skdproject, "skdprojectid in (select skdprojectid from skdproject where usewith=:1)");
				sqf.setObject(1, "SKDPROJECT", "USEWITH", skdproject.getString("usewith"));
				ODMERunSet.setWhere(sqf.format());
			}
		} else
		{
			SqlFormat sqf = new SqlFormat(skdproject, "skdprojectid in (select skdprojectid from skdproject where name=:1)");
			sqf.setObject(1, "SKDPROJECT", "NAME", skdproject.getString("name"));
			ODMERunSet.setWhere(sqf.format());
		}
				
		ODMERunSet.reset();
		this.app.getDataBean("odmeview").reloadTable();
		this.app.getDataBean("odmeview").refreshTable();
		this.fireDataChangedEvent();
	    sessionContext.queueRefreshEvent();	    
		return 1;
	}
	
	public int abort() throws MXException, RemoteException
	{	
		WebClientEvent event = this.clientSession.getCurrentEvent();
		// A negative message return means no reply has been given yet, so the question is raised;
		// a later event carries the user's choice in the message return.
		int msgRet = event.getMessageReturn();

       if (msgRet < 0)  
       {
           throw new MXApplicationYesNoCancelException("AbortOptimizationWarning", "scheduler", "AbortOptimization");
       } else 
       {
          // Cancel and No end without aborting anything.
          if (msgRet == MXApplicationYesNoCancelException.CANCEL || msgRet == MXApplicationYesNoCancelException.NO) return 1;
          if (optimServ == null)
              optimServ = (OptimizationServiceRemote)MXServer.getMXServer().lookup("OPTIMIZATION");
          // Marks the run on the current row as ABORTED, using its project id and run id, then
          // records a message on that project.
          optimServ.finishSKDODMERUN(getMbo().getLong("skdprojectid"), "ABORTED", getMbo().getLong("skdodmerunid"));
          optimServ.ODMEaddRunMsg(getMbo().getLong("skdprojectid"), getMbo().getUserInfo(), "terminatedbyuser", true);
          this.refresh();
          return 1;
       }	

	}

	/**
	 * Only a yes goes on to clear; cancel and no both return without calling the service.
	 */
	public int clearcompleted() throws MXException, RemoteException
	{	
		WebClientEvent event = this.clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();

       if (msgRet < 0)  
       {
           throw new MXApplicationYesNoCancelException("ClearCompletedWarning", "scheduler", "ClearCompleted");
       } else 
       {
          if (msgRet == MXApplicationYesNoCancelException.CANCEL) return 1;          
          // No ends without clearing too.
          if (msgRet == MXApplicationYesNoCancelException.NO) return 1;
          if (optimServ == null)
              optimServ = (OptimizationServiceRemote)MXServer.getMXServer().lookup("OPTIMIZATION");
          // Clears completed runs through the service without passing the current row or project.
          optimServ.ODMEclearCompleted();
          this.refresh();
          return 1;
       }	

	}
	
	
}
