/*
 * Backs a dialog that adds an alternate availability record, prefilled from the row selected in a
 * table bean and from the project held by a search bean. initialize runs first: it copies the
 * selected row's fields into a new record and takes start and end dates from the project if one is
 * found. savealternate then checks quantity and dates, calls modify on the application bean, and
 * sends dialogok to close the dialog.
 */
package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailAppBean;
import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailSearchDataBean;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AlternateAvailDialogBean extends DataBean 
{
	/**
	 * Fetches the project from the search bean. An MXException is printed and null is returned,
	 * which makes initialize skip the date defaults.
	 */
	private MboRemote getProject() {
		MboRemote result = null;
		try {
			SKDAlternateAvailSearchDataBean searchBean = (SKDAlternateAvailSearchDataBean) (app.getDataBean("c9d3089e080745d7aa0078caecb20e18"));
			result = searchBean.getProject();
		} catch (MXException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void initialize() throws MXException, RemoteException 
	{
		MboRemote projectMbo = this.getProject();
		SKDAlternateAvailAppBean thisApp = (SKDAlternateAvailAppBean) app.getAppBean();
		
		//take the selected row (in the table) and fill with defaults
		DataBean alternateAvailTableDataBean = app.getDataBean("3070e3fff91b46d29eb1d3bb31ecfb5e");
		MboSetRemote altAvailSet = alternateAvailTableDataBean.getMboSet();
		WebClientEvent event = clientSession.getCurrentEvent();
		// The current event's row index picks the record copied from the table's set.
		int selectedRow = event.getRow();
		MboRemote currentRow = altAvailSet.getMbo(selectedRow);
		
		MboSetRemote thisAvailSet = this.getMboSet();
		MboRemote newAlternateAvail = thisAvailSet.add();
		
		//fill in the defaults for alternate avail
		newAlternateAvail.setValue("projectname", currentRow.getString("projectname"));
		newAlternateAvail.setValue("calnum", currentRow.getString("calnum"));
		newAlternateAvail.setValue("shiftnum", currentRow.getString("shiftnum"));
		newAlternateAvail.setValue("craft", currentRow.getString("craft"));
		newAlternateAvail.setValue("amcrewtype", currentRow.getString("amcrewtype"));
		newAlternateAvail.setValue("itemnum", currentRow.getString("itemNum"));
		newAlternateAvail.setValue("orgid", currentRow.getString("orgid"));
		newAlternateAvail.setValue("quantity", 1.0);
		newAlternateAvail.setValue("enabled", 1);
		
		
		// based on the project, set the default for startdate and enddate in the add dialog
		if(projectMbo != null){
			newAlternateAvail.setValue("startdate", projectMbo.getDate("startdateacm"));
			newAlternateAvail.setValue("enddate", projectMbo.getDate("enddateacm"));
		}

		// The base initialization runs only after the new record has been added and filled.
		super.initialize();
	}
	
	public int savealternate() throws MXException, RemoteException {
		SKDAlternateAvailAppBean thisApp = (SKDAlternateAvailAppBean) app.getAppBean();
		Date startDate = this.getMbo().getDate("startdate");
		Date endDate = this.getMbo().getDate("enddate");
		double quantity = this.getMbo().getDouble("quantity");
		
		// Checks run in order: negative quantity, then a fractional quantity when an item number
		// is set (2.5 with an item fails, 2.0 passes), then missing or reversed dates.
		if ( quantity < 0 )
	    { 
		  throw new MXApplicationException("labor", "quantitynegative"); 
	    }
	    
	    if ((this.getMbo().getString("itemnum") != null && !this.getMbo().getString("itemnum").isEmpty()) && (!(quantity % 1 == 0)))
	    { 
			 Double mxArg[] = new Double[1]; 
			 mxArg[0] = new Double( quantity ); 
			 throw new MXApplicationException("system", "invalidnumberint", mxArg); 
	    } 
		
		if(endDate == null || startDate == null){
			throw new MXApplicationException("calendar", "startEndDateNotNull");
		}else{
			if(endDate!=null && startDate!=null && endDate.compareTo(startDate) < 0)
				throw new MXApplicationException("calendar", "startenddate");
			
			try
			{
				// An SQLException from modify is wrapped as an MXSystemException, and the dialogok
				// event is sent only when validation and modify succeed.
				thisApp.modify();
			}
			catch (SQLException e)
			{
				throw new MXSystemException("system", "unknownerror", e);
			}
			
			Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
		}
		
		return 1;
	}
}
