/*
 * Data bean for scheduler property records: each new row is tagged with the table it belongs to,
 * taken from the control that raised the add event, and the progress properties are hidden when
 * the SCHEDULER_PLUS license is absent.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDPropertyDataBean extends DataBean {
	public SKDPropertyDataBean() {
	}

	@Override
	/*
	 * set the SKDOBJECTNAME based on table holding property records: SKDACTIVITY, SKDRESOURCE, FWMRESOURCE
	 */
	public int addrow() throws MXException {
		super.addrow();
		WebClientEvent event = this.clientSession.getCurrentEvent();
		String targetId = event.getTargetId();
		// Only these three table ids set SKDOBJECTNAME; for any other target, the new row keeps
		// whatever value the superclass gave it.
		if (targetId.equals("skdprop_activity_table")) {
			this.setValue("SKDOBJECTNAME", "SKDACTIVITY");
		} else if (targetId.equals("skdprop_resource_table")) {
			this.setValue("SKDOBJECTNAME", "SKDRESOURCE");
		} else if (targetId.equals("fwmprop_resource_table")) {
			this.setValue("SKDOBJECTNAME", "FWMRESOURCE");
		}

		this.refreshTable();

		return 1;
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();
		// hide the progress properties when the scheduler plus license is missing
		if (!SKDAppService.isLicensePresent("SCHEDULER_PLUS")) {
			// The filter is applied with setWhere and then reset, so the set is queried again
			// without the three progress properties.
			mboSet.setWhere(" propertyname not in ('PCACTHRS','PCPHYS','PCTASKCOMP')");
			mboSet.reset();
		}
		return mboSet;
	}
}
