/*
 * Multi-select dialog bean listing child tasks of the current work order that have a permit type
 * but no permit to work yet. It creates permits for the selected tasks. getMboSetRemote builds the
 * task query. createPermitWork saves, hands this bean's set to the work order's
 * createMultiplePermitWorks and reloads the plusgcrptw_tab2 table.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreatePTWfromTasksBean extends MultiselectDataBean
{
	 public PlusGCreatePTWfromTasksBean()
	    {
	    }

	    public MboSetRemote getMboSetRemote()
	        throws MXException, RemoteException
	    {
	    	MboRemote mbo = app.getAppBean().getMbo();
	        // A task qualifies when its parent is the current wonum and PLUSGPERTYPEID is set. It
	        // must also have no plusgwopertypeptw row for the same permit type and work order, and
	        // its status must be an external value of APPR, WAPPR or WMATL. Listing external
	        // values keeps the filter working when status values are renamed.
	        SqlFormat sq = new SqlFormat("parent=:1 and PLUSGPERTYPEID is not null and not exists (select 1 from plusgwopertypeptw where  woactivity.plusgpertypeid=plusgwopertypeptw.plusgpertypeid and woactivity.workorderid=plusgwopertypeptw.workorderid) " +
				" and status in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("WOSTATUS", "APPR") + " , " + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("WOSTATUS", "WAPPR") + " , " + 
				MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("WOSTATUS", "WMATL") +" ) " );

	        // The wonum is bound through SqlFormat using the WORKORDER wonum attribute's type
	        // rather than pasted into the SQL text.
	        sq.setObject(1, "WORKORDER", "wonum", mbo.getString("wonum"));
	        // Passing a name, object and where clause gives the work order a relationship defined
	        // here rather than in the data dictionary.
	        return mbo.getMboSet("$SELECTPERTYPETK", "WOACTIVITY", sq.format());
	    }


	    public int createPermitWork()
	        throws MXException, RemoteException
	    {
	        WebClientEvent event = clientSession.getCurrentEvent();
	        DataBean databean = app.getDataBean();
	        if(databean.getMbo() == null)
	            throw new MXApplicationException("plusgsystem", "actionNoMbo");
	        try
	        {
	            databean.save();
	            PlusGWORemote workOrder = (PlusGWORemote)app.getAppBean().getMbo();
	            workOrder.createMultiplePermitWorks(getMboSet());
	            // Refresh the table below when a new PTW is created
	            app.getDataBean("plusgcrptw_tab2").getMboSet().reset();
	            app.getDataBean("plusgcrptw_tab2").refreshTable();
	        }
	        catch(MXException e)
	        {
	            clientSession.showMessageBox(event, e);
	        }
	        return 1;
	    }
}
