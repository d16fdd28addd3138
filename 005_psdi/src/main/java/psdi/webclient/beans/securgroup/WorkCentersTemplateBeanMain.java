/*
 * Drives the work-center template dialogs. setValue refreshes the two authorize tables after an
 * authorization change. applytemplate confirms and then applies the current template. duplicate
 * and cancelduplicate either copy the current row or clear its copy fields, and each then closes
 * or cancels the dialog.
 */
package psdi.webclient.beans.securgroup;

import com.ibm.tivoli.maximo.workcenter.app.WorkCenterTemplate;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class WorkCentersTemplateBeanMain extends DataBean {
	
	public WorkCentersTemplateBeanMain() { 
	} 
	
	public synchronized void setValue (int nRow, String attribute, String value, 
			long accessModifier) throws MXException 
	{
		// The parent's setValue runs first, so both refreshed tables see the new authorized value.
		super.setValue(nRow, attribute, value, accessModifier);
		
		if (attribute.equalsIgnoreCase("authorized"))
		{
			// Refresh the related tables after an authorization change
			DataBean sigoChild2;
			DataBean sigoChild3;
			sigoChild2 = app.getDataBean("template_details_authorize_table");
			sigoChild2.refreshTable();
			sigoChild3 = app.getDataBean("template_details_os_authorize");
			sigoChild3.refreshTable();
		}
	}
	
	public int applytemplate()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		// With no current row in the parent bean, the method returns 1 without showing any box.
		MboRemote appMbo = getParent().getMbo();
		if (appMbo==null)
			return 1;
		if (msgRet < 0)
		{
			// The three message parameters are the template name, the groupname of the main bean's
			// current row, and the app of the current row's owner.
			String[] params = new String[3];
			params[0] = getMbo().getString("template");
			params[1] = app.getDataBean().getMbo().getString("groupname");
			params[2]= getMbo().getOwner().getString("app");
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "applyTemplate", params);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			((WorkCenterTemplate)getMbo()).applyTemplate();
			// After the template is applied, dialogclose is sent at once rather than queued, and
			// then the main bean is saved.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			 DataBean bean=app.getDataBean();
		     bean.save();
		}
		return 1;
	}
	
	public int duplicate()
	throws MXException, RemoteException 
	{	
		// The current row is copied, and the detail table is saved before the dialog-close event
		// is queued.
		getMbo().duplicate();
		DataBean bean=app.getDataBean("template_template_detail_table2");
        bean.save();
        clientSession.queueEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "", clientSession));
		return 1;
	}
	
	public int cancelduplicate()
	throws MXException, RemoteException 
	{	
		// Clears the row's newtemplate and newdescription values before the dialog is cancelled.
		getMbo().setValueNull("newtemplate");
		getMbo().setValueNull("newdescription");
		
		clientSession.queueEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), "", clientSession));
		return 1;
	}
}
