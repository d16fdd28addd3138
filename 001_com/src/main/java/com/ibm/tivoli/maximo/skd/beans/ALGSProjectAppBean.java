/*
 * Adds a recalculation action and a date hook to the project app bean, both working on the
 * scheduler's Gantt model, which SKDAppService hands out as a Future. RECALPC reloads the record,
 * waits for the model, recomputes percent complete on the project set and redraws the bean.
 * updateProjectDatesForModel pushes edited ACM start and end dates into the model.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectSet;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ALGSProjectAppBean extends SKDProjectAppBean
{

	/**
	 * Returns 1 on every path, and with no current record it stops right after the refresh. If the
	 * model future fails, model stays null, so the recalculation is skipped and only the
	 * structure-changed event fires.
	 */
	public int RECALPC() throws MXException, RemoteException {
		super.REFRESH();

		MboRemote mbo = getMbo();
		if (mbo == null)
			return 1;

		SKDAppService service = (SKDAppService) getSKDAppService();

		Future<MXGanttModel> modelFuture = service
			.getFutureModel(mbo.getUserInfo(), mbo.getString("skdprojectid"));

		IMXGanttModel model = null;
		try
		{
			model = modelFuture.get();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		if (model != null)
		{
    		((SKDProjectSet) mbo.getThisMboSet()).recalculatePercentComplete(getSKDAppServiceBean(), model);
    		updatePercentCompleteLastCall(mbo, model.getPercentCompleteType());
		}

		fireStructureChangedEvent();
		return 1;
	}
	
	/* This method checks if the startdate and enddate have been modified and equivalently update the gantt model */
	@Override
	protected void updateProjectDatesForModel(MboRemote skdProject)
	{
		try{
			// compareTo is nonzero for any difference, time of day included, so the model is
			// fetched only when either ACM date differs from the value it had when loaded.
			if (skdProject.getMboInitialValue("STARTDATEACM").asDate().compareTo(skdProject.getDate("STARTDATEACM")) != 0
					|| skdProject.getMboInitialValue("ENDDATEACM").asDate().compareTo(skdProject.getDate("ENDDATEACM")) != 0)
			{
				String skdProjectID = String.valueOf(skdProject.getUniqueIDValue());
				Future<MXGanttModel> modelFuture = ((SKDAppService)appServiceRemote).
					getFutureModel(clientSession.getUserInfo(), skdProjectID);
				MXGanttModel model = modelFuture.get();

				model.setProjectStartDate(skdProject.getDate("STARTDATEACM"));
				model.setProjectEndDate(skdProject.getDate("ENDDATEACM"));
			}
		}
		catch(Exception e){
			// errors are ignored here
		}
	}

}
