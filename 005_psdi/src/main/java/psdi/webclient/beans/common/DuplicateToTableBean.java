package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailAppBean;
import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailSearchDataBean;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class DuplicateToTableBean extends DataBean {

	/**
	 * Returns the set of alternate schedules that can be duplicated into,
	 * excluding the source project
	 */
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		// get the project marked for duplicating from
		MboRemote sourceProject = getSourceProject();
		// call the base class
		MboSetRemote mboSet = super.getMboSet();
		// refine the set to avoid duplicating the source into itself
		SqlFormat sqlF = new SqlFormat("(usewith='SCHEDACM' or usewith='SCHEDMAX') and name != :1");
		// The source name is bound as an ALN parameter, so the source never appears as a
		// destination. The where clause is rebuilt on every call.
		sqlF.setObject(1, "ALN", sourceProject.getString("name"));
		mboSet.setWhere(sqlF.format());
		return mboSet;
	}
	
	protected MboRemote getSourceProject() throws MXException {
		// This is the same search bean that DuplicateFromTableBean uses as its target. Both
		// dialogs therefore work on the project it currently holds.
		return ((SKDAlternateAvailSearchDataBean)app.getDataBean("c9d3089e080745d7aa0078caecb20e18")).getProject();
	}

	/**
	 * Handles the case when the user decides to dismiss the dialog
	 */
	public int dialogcancel() throws MXException, RemoteException, SQLException {
		// dismiss the dialog 
		Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
		// Nothing is duplicated on cancel. The dialog is closed with the same "dialogok" event
		// used after a duplication.
		return 1;
	}

	/**
	 * Handles duplication of the source project into the selected projects
	 */
	public int dialogokduplicateto() throws MXException, RemoteException, SQLException {
		// selected projects to duplicate into
		Vector<MboRemote> selectedProjectMbo = this.getSelection();
		// get the application bean to call the duplicating API
		SKDAlternateAvailAppBean thisApp = (SKDAlternateAvailAppBean)app.getDataBean();
		// call the API 
		MboSetRemote newMboSet = thisApp.duplicateAlternateAvails(getSourceProject(), selectedProjectMbo);
		// dismiss the dialog 
		Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
		// The warning is added after the close event is sent, and only if the duplication produced
		// rows. Every selected project is passed as a destination in one call.
		if (newMboSet!=null && newMboSet.count()>0) {
			newMboSet.addWarning(new MXApplicationException("scheduler", "commitproject"));
		}
		return 1;
	}
}
