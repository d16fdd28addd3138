/*
 * Serves reservation logic for the CGRPASSIGN app by taking the day/week flag, the loaded Gantt
 * model and a change manager from a single CrewAssignViewBean.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.tivoli.maximo.miniapps.scheduler.util.BatchChangesManager;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ModelChangesManager;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ReservationsProvider;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;

import psdi.util.MXException;

public class ReservationProdiderImpl implements ReservationsProvider{
	private CrewAssignViewBean	bean;
	private BatchChangesManager modelChangesManager;

	public ReservationProdiderImpl(CrewAssignViewBean bean) {
		this.bean = bean;
	}

	@Override
	public boolean getDailyView() {
		return bean.isDailyView();
	}

	@Override
	public String getAppName() {
		return "CGRPASSIGN";
	}

	/**
	 * Blocks on loadProject(null) until the model is ready. On a remote, interrupt, execution or
	 * MX error it prints the stack trace and returns null.
	 */
	@Override
	public MXGanttModel getModel() {
		try{
			return bean.loadProject(null).get();
		} catch (RemoteException | InterruptedException | ExecutionException | MXException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates the BatchChangesManager on the first call and reuses it afterwards. If construction
	 * fails, the field stays null and the next call tries again.
	 */
	@Override
	public ModelChangesManager getModelChangesManager() {
		if(modelChangesManager == null){
			try {
				modelChangesManager = new BatchChangesManager(bean.getSKDAppServiceBean(), bean.getCurrentProjectId(), bean);
			} catch (MXException | IOException e) {
				e.printStackTrace();
			}
		}
		return modelChangesManager;
	}
}
