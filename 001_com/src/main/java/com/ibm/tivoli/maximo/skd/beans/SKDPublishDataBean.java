/*
 * Publishes the current scheduling project. It marks the project as published and not a scenario,
 * runs the dialog's execute, and commits through the parent SKDProjectAppBean. When the project's
 * default scenario is a different record, it then asks that record to update its project data.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDPublishDataBean extends DataBean {

	public SKDPublishDataBean() {
	}

	@Override
	public int execute() throws MXException, RemoteException {
		
		SKDProjectRemote skdProject = (SKDProjectRemote) app.getAppBean()
				.getMbo();
		skdProject.setPublishFlag(true);
		skdProject.setScenarioFlag(false);
		super.execute();

		// The cast requires the parent bean to be an SKDProjectAppBean.
		SKDProjectAppBean appBean = (SKDProjectAppBean) (this.parent);
		appBean.COMMIT(false);

		MboSetRemote skdProjectSet;
		long uid = skdProject.getDefaultScenarioUniqueId(skdProject
				.getString("name"));
		skdProjectSet = skdProject.getMboSet("SKDPROJECTRESULT");
		SKDProjectRemote skdProjectMain = (SKDProjectRemote) skdProjectSet
				.getMboForUniqueId(uid);

		if (uid != skdProject.getUniqueIDValue()) {
			skdProjectMain.updateProjectData();
		}

		return 1;
	}

}
