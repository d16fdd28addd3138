package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailAppBean;
import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailSearchDataBean;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class DuplicateFromTableBean extends DataBean {

	/**
	 * Returns the set of alternate schedules that can be duplicated from,
	 * excluding the target project
	 */
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		// get the project marked for duplicating into
		MboRemote targetProject = getTargetProject();
		// call the base class
		MboSetRemote mboSet = super.getMboSet();
		// refine the set to avoid duplicates in destination
		SqlFormat sqlF = new SqlFormat("(usewith='SCHEDACM' or usewith='SCHEDMAX') and name != :1");
		// The name is bound as an ALN parameter, so SqlFormat quotes it. The where clause is
		// rebuilt from the current target on every call.
		sqlF.setObject(1, "ALN", targetProject.getString("name"));
		mboSet.setWhere(sqlF.format());
		return mboSet;
	}
	
	protected MboRemote getTargetProject() throws MXException {
		// The target comes from the search bean registered under this id. DuplicateToTableBean
		// reads its source from the same bean. A bean of another type causes a ClassCastException.
		return ((SKDAlternateAvailSearchDataBean)app.getDataBean("c9d3089e080745d7aa0078caecb20e18")).getProject();
	}

	/**
	 * Handles duplication of the selected record from the list table
	 */
	public int selectrecord() throws MXException, RemoteException {
		// selected project to duplicate from
		MboRemote selectedProjectMbo = getMbo();
		// allocate a vector for the destination project
		Vector<MboRemote> projects = new Vector<MboRemote>();
		// The API takes a list of destinations, so the single target is wrapped in a vector.
		projects.addElement(getTargetProject());
		// get the application bean to call the duplicating API
		SKDAlternateAvailAppBean thisApp = (SKDAlternateAvailAppBean)app.getDataBean();
		// call the API 
		MboSetRemote newMboSet = thisApp.duplicateAlternateAvails(selectedProjectMbo, projects);
		// dismiss the dialog 
		Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
		if (newMboSet!=null && newMboSet.count()>0) {
			// The warning is added only when the duplication created at least one row.
			newMboSet.addWarning(new MXApplicationException("scheduler", "commitproject"));
		}
		// The result is toggleselectrow's, so the clicked row's selection is toggled as well.
		return super.toggleselectrow();
	}
}
