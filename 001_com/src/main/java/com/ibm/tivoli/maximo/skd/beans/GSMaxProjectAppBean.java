/*
 * Adds the project's in-memory Schedule, loaded through the scheduler service, to the project
 * bean's save, percent-complete recalculation and summary rollup actions. Every save path first
 * runs the superclass save and then saveScheduler, which loads the schedule for the current
 * skdprojectid and writes back its changed activities and constraints. RECALPC and UPDSUM either
 * open a dialog or hand work to a long operation. The _LONGOP bodies load the schedule, walk it
 * from the root activity, save changed activities and invalidate the paging manager before firing
 * a structure change. The class also overrides labor-hour and cost recalculation, project date
 * syncing and scenario viewing.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDCostSet;
import com.ibm.tivoli.maximo.skd.app.SKDLaborHrsSet;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.max.model.MaxActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.max.model.MaxModelChangeHandler;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.model.ActualPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.AdjustSummaryTimesRollupVisitor;
import com.ibm.tivoli.maximo.skd.model.AveragePercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.DurationPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModelChangedHandler;
import com.ibm.tivoli.maximo.skd.model.IPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.IPercentCompleteSummaryMethod;
import com.ibm.tivoli.maximo.skd.model.PercentCompleteCalculator;
import com.ibm.tivoli.maximo.skd.model.PhysicalPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.RollUpModelUpdater;
import com.ibm.tivoli.maximo.skd.model.TaskPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.service.LogTimeable;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.WebClientEvent;

public class GSMaxProjectAppBean extends SKDProjectAppBean {
	@Override
	public int SAVE() throws MXException, RemoteException {
		// The superclass save runs first, so MBO changes are committed before the schedule writes
		// its own changes. The superclass result is returned unchanged.
		int result = super.SAVE();
		saveScheduler();
		return result;
	}
	
	private void saveScheduler() throws RemoteException, MXException {
		Schedule schedule = loadSchedule();
		
		// loadSchedule returns null when the service gives no future or the wait fails, and then
		// nothing is written.
		if (schedule != null) {
			schedule.saveChangedActivities();
			schedule.saveChangedConstraints();
		}
	}

	@Override
	public void save() throws MXException {
		// Unlike SAVE, a RemoteException from the scheduler save is only printed here and not
		// rethrown; MXException still propagates.
		super.save();
		try {
			saveScheduler();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the schedule of the current project into this session
	 * 
	 * @return the schedule, or null if it could not be loaded
	 */
	public Schedule loadSchedule() throws RemoteException, MXException {
		MboValueData mvd = getMboValueData("skdprojectid");
		String projectId = null;
		
		// Without value data for skdprojectid, projectId stays null and is passed as is to
		// loadScheduleMax.
		if (mvd != null)
			projectId = String.valueOf(mvd.getDataAsLong());
		
		// The callback supplies the scheduler service with the user of this client session.
		IProjectManagerCallback helper = new IProjectManagerCallback() {

			@Override
			public UserInfo getUserInfo() {
				return clientSession.getUserInfo();
			}

		};
		
		// Lookup the schedule
		Future<Schedule> schedule = ((SKDAppService)getSKDAppService()).loadScheduleMax(projectId, helper);
		if(schedule != null)
		{
		try {
			// Blocks until the schedule has loaded; an interrupt or a load failure yields null
			// rather than an exception.
			return (Schedule) schedule.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			return null;
		}
		}
		
		return null;
	}
	
	public int RECALPC() throws MXException, RemoteException {
		// Make sure changes are saved by caller button
		super.REFRESH();

		// get the Mbo for this PMP
		MboRemote mbo = getMbo();

		boolean pcCron = true;

		// Returns 2 when no project record is current, before any work is done.
		if (mbo == null)
			return 2;
		else
			// Show dialog if the PC cron task is enabled, or run immediately
			pcCron = mbo.getInt("PCCRON") != 0;

		// pcCron follows PCCRON: a value of 1 opens the PRJCALCRON dialog, while 0 runs the
		// calculation in this session.
		if (pcCron) {
			Log.debug("RECALCPC: Showing Dialog");
			// Show the dialog
			return RECALC_IMMEDIATLY();
		} else // Run in this Session
		{
			Log.debug("RECALCPC: Running Immediately");

			// run the method as a LongOperation and wait
		     if (clientSession.runLongOp(this, "RECALPC"))
			   return RECALPC_LONGOP();

			// current Mbo is same as before the long operation
			return currentRow;
		}
		
	}
	/**
	 * Only opens the PRJCALCRON dialog, and only when a record is current; it always returns 1.
	 */
	private int RECALC_IMMEDIATLY() throws RemoteException, MXException {
		MboRemote mbo = getMbo();

		// Show the dialog for the PC cron task
		if (mbo != null)
			clientSession.loadDialog("PRJCALCRON");
		return 1;
	}
	
	/**
	 * Recalculates percent complete for the whole schedule. Every path returns 1, and any
	 * Throwable in the body is logged rather than thrown.
	 */
	public int RECALPC_LONGOP() throws MXException, RemoteException{
		final MboRemote mbo = getMbo();

		Log.debug("SchedMax: Recalc PC Started");

		if (mbo == null) {
			Log.debug("SchedMax: No Mbo, exiting");
			return 1;
		}
		
		LogTimeable timer = null;
		
		try {
			timer = LogTimeable.start("SchedMax Calc % Complete");
			// Lookup the schedule
			SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
			// This callback takes the user from the captured MBO and returns null if that remote
			// call fails.
			IProjectManagerCallback helper = new IProjectManagerCallback() {

				@Override
				public UserInfo getUserInfo() {
					try {
						return mbo.getUserInfo();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					return null;
				}

			};
			
			Future<Schedule> modelFuture = service.loadScheduleMax(mbo.getString("skdprojectid"), helper);

			// Waits for the schedule; a load failure arrives as ExecutionException and ends in the
			// catch below.
			IMXGanttModel model = modelFuture.get();
			
			Log.debug("Recalculating {} % Complete on Model {}", model.getPercentCompleteType(), model.getProjectId());
			
			// With type NONE the method stops before any calculation or write.
			if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.NONE) {
				Log.debug("Percent Complete Rollup not enabled for {}", model.getProjectId());
				return 1;
			}
			IMXActivityModelProcessor processor = new MaxActivityModelProcessor((Schedule)model);
       
			IPercentCompleteMethod pcMethod = null;
			String pcCol = null;
			// The type picks both the leaf method and the result column: TASK uses PCTASKCOMP,
			// PHYSICAL uses PCPHYS, ACTUAL uses PCACTHRS. Any other type leaves both null.
			if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.TASK) {
				pcMethod = new TaskPercentCompleteMethod();
				pcCol = "PCTASKCOMP";
			} else if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.PHYSICAL)  {
				pcMethod = new PhysicalPercentCompleteMethod(getMbo().getUserInfo());
				pcCol = "PCPHYS";
			} else if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.ACTUAL) {
				pcMethod = new ActualPercentCompleteMethod(getMbo().getUserInfo());
				pcCol = "PCACTHRS";
			}
			// Orders the project set in the UI by the chosen percent column.
			getMbo().getThisMboSet().setSetOrderByForUI(pcCol);
			IPercentCompleteSummaryMethod summaryMethod = null;
			// With time rollup enabled, summary activities weight their children by MXDURATION;
			// otherwise they take a plain average of the column.
			if (GanttModelUtil.isTimeRollupEnabled()) {
				summaryMethod = new DurationPercentCompleteMethod(pcCol,"MXDURATION");
			} else {
				summaryMethod = new AveragePercentCompleteMethod(pcCol);
			}
			IMXGanttModelChangedHandler changeHandler = new MaxModelChangeHandler((Schedule)model);
			// The calculator walks the tree through the processor and reports edits to the change
			// handler; getChanged then counts the activities whose value changed.
			PercentCompleteCalculator calc = new PercentCompleteCalculator(processor, pcMethod, summaryMethod, changeHandler);
			IMXActivity root = processor.getRootActivity();
			calc.updatePercentComplete(root);
			
			// If updated, we have to do work here
			if (calc.getChanged() > 0) {
				((Schedule)model).saveChangedActivities();
				((Schedule)model).getPagingManager().invalidate();
			}
			
			// The root activity now holds the project-wide value. It is copied to the project MBO
			// column and the model, and the last-calculation record is updated for this type.
			Log.debug("% complete is done: {} for col {}", root.getInt(pcCol), pcCol);
			mbo.setValue(pcCol, root.getInt(pcCol));
			model.setProjectPercentComplete(model.getPercentCompleteType(), root.getInt(pcCol));
			updatePercentCompleteLastCall(mbo, model.getPercentCompleteType());

			// Listeners are notified only after changed activities are saved and the paging
			// manager is invalidated.
			fireStructureChangedEvent();
			Log.debug("Finished Recalculating {} % Complete on Model {}; Processed: {}; Changed: {}; Model {} % Complete ({})", 
					model.getPercentCompleteType(), model.getProjectId(), calc.getProcessed(), calc.getChanged(), root.getInt(pcCol), pcCol);
		}catch (Throwable e){
			Log.error("RECALC failed to get model", e);
			return 1;
		}finally {
			// Runs on every exit path, including the early return for NONE.
			timer.finish();
		}
		return 1;
	}
	
	/**
	 * Updating Summary Activities
	 */
	public int UPDSUM() throws MXException, RemoteException {
		// get the Mbo for this PMP
		MboRemote mbo = getMbo();

		// Returns 2 when no project record is current.
		if (mbo == null) 
			return 2;
		else // Run in this Session
		{
			// UPDSUMMARY_LONGOP runs here only when runLongOp returns true; otherwise 1 is
			// returned.
			if (clientSession.runLongOp(this, "UPDSUM")) {
				Log.debug("UPDSUMMARY: Running LongOperation");
				return UPDSUMMARY_LONGOP();
			}
		    return 1;
		  }
	} 
	
	/**
	 * Recomputes summary activity times using the same load, walk, save and invalidate order as
	 * RECALPC_LONGOP. It always returns 1 and logs any Throwable.
	 */
	public int UPDSUMMARY_LONGOP() throws MXException, RemoteException{
		final MboRemote mbo = getMbo();

		Log.debug("SchedMax: Recalc Summaries Started");

		if (mbo == null) {
			Log.debug("SchedMax: No Mbo, exiting");
		  return 1;
		}
		
		LogTimeable timer = null;
		
		try {
			timer = LogTimeable.start("SchedMax Calc Update Summaries");
			// Lookup the schedule
			SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
			IProjectManagerCallback helper = new IProjectManagerCallback() {

				@Override
				public UserInfo getUserInfo() {
					try {
						return mbo.getUserInfo();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					return null;
				}

			};
			
			Future<Schedule> modelFuture = service.loadScheduleMax(mbo.getString("skdprojectid"), helper);

			IMXGanttModel model = modelFuture.get();
			
			Log.debug("Recalculating {} Summaries on Model {}", model.getPercentCompleteType(), model.getProjectId());
			
			IMXActivityModelProcessor processor = new MaxActivityModelProcessor((Schedule)model);
			AdjustSummaryTimesRollupVisitor visitor = new AdjustSummaryTimesRollupVisitor();
			
			IMXGanttModelChangedHandler changeHandler = new MaxModelChangeHandler((Schedule)model);
			// The same visitor instance fills both visitor roles of the updater.
			RollUpModelUpdater calc = new RollUpModelUpdater(processor, visitor, visitor, changeHandler);
			IMXActivity root = processor.getRootActivity();
			calc.update(root);
			
			// If updated, we have to do work here
			if (calc.getChanged() > 0) {
				((Schedule)model).saveChangedActivities();
				((Schedule)model).getPagingManager().invalidate();
			}
			
			Log.debug("Update Summaries is done");
			
			fireStructureChangedEvent();
			Log.debug("Finished Recalculating {} Summaries on Model {}; Processed: {}; Changed: {};)", 
					model.getPercentCompleteType(), model.getProjectId(), calc.getProcessed(), calc.getChanged());
		}catch (Throwable e){
			Log.error("RECALC failed to get model", e);
			return 1;
		}finally {
			timer.finish();
		}
		return 1;
	}
	
	@Override
	public int calculatelaborhrs() throws MXException, RemoteException {
		// Works on the app bean's current project and only the first SKDACTIVITY row. It returns 2
		// whether or not a project exists.
		MboRemote skdProject = (MboRemote)app.getAppBean().getMbo();
		
		if(skdProject != null) {
			MboSetRemote skdactivitySet=skdProject.getMboSet("SKDACTIVITY");
			MboRemote skdactivity = skdactivitySet.getMbo(0);		
			
			if (skdactivity != null) {
			Date startTime=skdactivity.getDate("STARTTIME");
			Date endTime=skdactivity.getDate("ENDTIME");

			long durationQtt = skdactivity.getLong("DURATION");
			
			// When STARTTIME is empty, the start becomes now, and an empty ENDTIME also becomes
			// now. Only STARTTIME is written in this block.
			if(startTime == null) {
				startTime=new Date();
				if (endTime == null)
					endTime=new Date();
				
				sumDuration(startTime, endTime, durationQtt);
				
				skdactivity.setValue("STARTTIME",startTime,11L);
			}
			
			// Checks the stored ENDTIME field, not the local variable, so an end time filled in
			// only locally above is still written here.
			if(skdactivity.isNull("ENDTIME")) {
				endTime = new Date();
				
				sumDuration(startTime, endTime, durationQtt);
				skdactivity.setValue("ENDTIME",endTime,11L);
			}			
			
			}
			
			// The activity set and the project set are saved only when the activity was actually
			// modified.
			if(skdactivity != null && skdactivity.toBeSaved()) {
				skdactivitySet.save(11L);
				skdProject.getThisMboSet().save(11L);				
			}
			
			// Labor hours are repopulated after the activity dates are saved.
			MboSetRemote skdLaborHrsSet=skdProject.getMboSet("SKDLABORHRS");
			((SKDLaborHrsSet)skdLaborHrsSet).populate(false);
			
			// Cleared before SAVE, which also runs saveScheduler.
			populateSkdData = false;
			SAVE();
		}
		
		return 2;
	}

	@Override
	public int calculatewocost() throws MXException, RemoteException {
		System.out.println("*** CALCULATE COST ***");
		// Elapsed time of populate plus SAVE is printed in milliseconds.
		long st = System.currentTimeMillis();
		MboRemote skdProject = (MboRemote)app.getAppBean().getMbo();
		MboSetRemote skeCostSet=skdProject.getMboSet("SKDCOST");
		((SKDCostSet)skeCostSet).populate();
		
		populateSkdData = false;
		SAVE();
		long et = System.currentTimeMillis();
		System.out.println("** CALCULATE COST: TIME: " + (et-st));
		return 2;
	}

	@Override
	protected IMXGanttModel loadModel() throws RemoteException, MXException {
		return loadSchedule();
	}
	
	@Override
	protected void updateProjectDatesForModel(MboRemote skdProject) {
		try {
			// The schedule's project range is pushed only when STARTDATEACM or ENDDATEACM differs
			// from its initial value. Any exception in this block, including from loadSchedule, is
			// ignored and the schedule is left as is.
			if (skdProject.getMboInitialValue("STARTDATEACM").asDate().compareTo(skdProject.getDate("STARTDATEACM")) != 0
					|| skdProject.getMboInitialValue("ENDDATEACM").asDate().compareTo(skdProject.getDate("ENDDATEACM")) != 0) {
				Schedule schedule = loadSchedule();

				DateRange projectDates = new DateRange(skdProject.getDate("STARTDATEACM"), skdProject.getDate("ENDDATEACM"));
				schedule.setProjectStartEnd(projectDates);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected String getGanttMiniappID() {
		return "schacm_workview_viewermax_miniapp";
	}
	
	/**
	 * With no scenarios it throws noscenarios, and with several it opens the manresults dialog.
	 * With exactly one, it moves the app to that scenario's project and sends the view event only
	 * when the current main tab is viewer.
	 */
	public int VMAINSNRIO() throws MXException, RemoteException {	
		MboSetRemote scenarioSet = ((MboRemote)((SKDProjectAppBean)app.getAppBean()).getMbo()).getMboSet("skdprojectscenario");
		int count = scenarioSet.count();
		if(count == 0)
			throw new MXApplicationException("scheduler", "noscenarios");
		if(count == 1) {
			// The scenario's unique id serves both as the event key string and as the lookup id in
			// the app bean's set.
			long uid = scenarioSet.getMbo(0).getUniqueIDValue();		
			String selectedScenarioProject = new Long(uid).toString();
			MboRemote moveToSKDProject = app.getAppBean().getMboForUniqueId(uid);
			((SKDProject)moveToSKDProject).setScenarioProjectString(moveToSKDProject);
			TabGroup maintab = ((TabGroup)app.getApplicationPage().getControlInstance("maintabs"));
			String tabid = maintab.getCurrentTab().getId();
			if(tabid.equalsIgnoreCase("viewer"))
				sentViewScenarioEvent(selectedScenarioProject, moveToSKDProject);			
		} else
			clientSession.loadDialog("manresults");
		
		return 1;
	}
	
	@Override
	public void sentViewScenarioEvent(String selectedScenarioProject, MboRemote defaultSKDProject) throws MXException, RemoteException {
		// The single map entry maps the scenario project id to the project's scenario string.
		Map<String,String> args = new HashMap<String,String>(); 
		args.put(selectedScenarioProject, ((SKDProject)defaultSKDProject).getScenarioString(defaultSKDProject));	
		
		String viewerIdKey;
		
		if(defaultSKDProject == null)
			viewerIdKey = "skdviewerId";
		else {
			// GRPASSIGN projects use the viewer id stored under asnviewerId; all others use
			// skdviewerId.
			if(defaultSKDProject.getString("usewith").equals("GRPASSIGN"))
				viewerIdKey = "asnviewerId";
			else viewerIdKey = "skdviewerId";
		}

		// The event goes to the viewer id held by the app under the chosen key and is queued, not
		// sent at once.
		WebClientEvent appletEvent = new WebClientEvent("skdappletevent", (String)app.get(viewerIdKey), args, clientSession);	
		appletEvent.addParameter("skdappletevent_targeteventname", "view_scenario"); //$NON-NLS-1$
		clientSession.queueEvent(appletEvent);
	}
}
