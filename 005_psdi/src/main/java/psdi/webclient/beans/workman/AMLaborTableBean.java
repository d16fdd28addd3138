package psdi.webclient.beans.workman;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.labor.LaborCraftRateRemote;
import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.app.labor.LaborRemote;
import psdi.app.signature.Query;
import psdi.app.signature.QuerySetRemote;
import psdi.app.signature.SignatureServiceRemote;
import psdi.app.workorder.AssignmentSetRemote;
import psdi.app.workorder.WMAssignmentSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Labor craft rate list of the assignment manager. Queries are limited to active labor and to
 * rates whose vendor is null or not disabled.
 */
public class AMLaborTableBean extends AMBaseBean
{
   
	protected void initialize() throws MXException, RemoteException
	{
		
		// default the qbe to the default craft="1"
		setQbe("defaultcraft", "1");
	
		// The default-craft QBE is set before super.initialize so the first fetch uses it.
		super.initialize();

		LaborCraftRateSetRemote laborCraftRateSet = (LaborCraftRateSetRemote)this.getMboSet();
		String querySql = "";

		SignatureServiceRemote sigService = (SignatureServiceRemote) MXServer.getMXServer().lookup("SIGNATURE");

		// With a signature service, the user's query at the current position replaces the user
		// where only if it is the default one.
		if (sigService != null)
	    {     	    			
			QuerySetRemote querySet = (QuerySetRemote)sigService.getQueriesForUser("labor", laborCraftRateSet.getUserInfo());

			int currPos = querySet.getCurrentPosition();

			
			if (currPos>=0) {
			    Query queryMbo =(Query)querySet.getMbo(currPos);			
				// Filter in the default query according to the active labor an vendor restrictions.
				if (queryMbo.getBoolean("default")) {
					querySql = queryMbo.getString("clause");
					// A leading "WHERE" is stripped so the clause can follow "where" below, e.g.
					// "WHERE craft='X'" becomes "craft='X'". Clauses shorter than five
					// characters are kept as they are.
					if (querySql.length() >= 5 && querySql.substring(0,5).equalsIgnoreCase("WHERE"))
						querySql = querySql.substring(5);
					querySql = querySql.trim();
					
					// Result: (laborcode in (select laborcode from labor where <query> and <active
					// labor>)) and <active vendor>.
					String AMQuerySql = "(laborcode in (select laborcode from labor where "
												+ querySql + " and " + getActiveLaborRestriction() + ")) and "
												+ getActiveVendorRestriction();
					
					laborCraftRateSet.setUserWhere(AMQuerySql);
				}
			}
		}
	}
	
	/**
	 * Override the base MboSet to add the default organization and activelabor
	 *  and activevendor restriction to the query.
	 */
	protected MboSetRemote getMboSetRemote()
	throws MXException, RemoteException
	{
		// Each call appends the org, labor and vendor restrictions to the current where and
		// refetches. A second call appends them again to the already extended clause.
		MboSetRemote set = super.getMboSetRemote();
		
		// restrict to the default org, keeping any existing where clause
		
		String oldWhere = set.getWhere();
		
		String orgID = set.getProfile().getDefaultOrg();
						
		// The default org is bound through SqlFormat and used twice, for the labor subquery and
		// for the rate itself.
		SqlFormat sqf = new SqlFormat(set.getUserInfo(), "orgid=:1");
		
		sqf.setObject(1, "organization", "orgid", orgID);
		// An empty where becomes "1=1" so the "and" chain stays valid SQL.
		if (oldWhere == null || oldWhere.equals(""))
			oldWhere = "1=1";

		set.setWhere( oldWhere + " and laborcode in (select laborcode from labor where " + sqf.format() + " and " + activeLaborRestriction + ") and " + activeVendorRestriction +
						" and " + sqf.format()) ;
						
		set.reset();
		
		return set;
		
	}

	/**
	 * Active means the status is any synonym of ACTIVE in the LABORSTATUS domain.
	 */
	private String activeLaborRestriction = "(status in (select value from synonymdomain where "
		+ "domainid='LABORSTATUS' and maxvalue='ACTIVE'))";	
	private String activeVendorRestriction = "(vendor is null or vendor in (select company from "
		+ "companies where disabled=0))";


	public String getActiveLaborRestriction()
			throws MXException, RemoteException
	{
			return activeLaborRestriction;
	}

	public String getActiveVendorRestriction()
			throws MXException, RemoteException
	{
			return activeVendorRestriction;
	}


	/**
	 * Handles the "amlaborrefresh" command by resetting the labor list.
	 *
	 * @return EVENT_HANDLED
	 * @exception MXException
	 * @exception RemoteException
	 */
	public int amlaborrefresh()
			throws MXException, RemoteException
	{
		resetLaborList();
		return EVENT_HANDLED;
		}

/**
 * Assigns the clicked labor row, plus any rows already selected, to the selected work.
 */
public int assignlabgrid() throws MXException {
			
			
			try {
				
				MXSession mxs = (MXSession)clientSession.getCurrentApp().getWebClientSession().getMXSession();
				ProfileRemote profile = mxs.getProfile();
				WorkmanAppBean workListBean = (WorkmanAppBean)clientSession.getCurrentApp().getDataBean();
				MboRemote owner = workListBean.getMbo();
				if (owner == null) {
					owner = workListBean.getMboSet().getOwner();
				}
				// Without ASSIGNLAB for the owner's site, the click does nothing and shows no
				// message. With no owner, the check is skipped.
				if (null != owner && !profile.getAppOptionAuth(app.getId(), "ASSIGNLAB", owner.getString("siteid"))) {
					return EVENT_HANDLED;
				}
				
				WMAssignmentSetRemote wmassignSet = (WMAssignmentSetRemote)workListBean.getMboSet();
				LaborCraftRateSetRemote laborCraftRateSet = (LaborCraftRateSetRemote)this.getMboSet();
				
				WebClientEvent event = clientSession.getCurrentEvent();
				int selectedRow = event.getRow();
				
				laborCraftRateSet.select(selectedRow);

				//Need to check if the click has selected the date or the numeric box
				ControlInstance theInstance = event.getSourceControlInstance();			
				String theDataAttr = theInstance.getProperty("dataattribute");
				String theDay = "";
				// Everything from "day" on names the day, e.g. "xday2" gives "day2". Without
				// "day", null means no specific day.
				int dayIndex = theDataAttr.indexOf("day");
				if(dayIndex > -1 ){
					theDay = theDataAttr.substring(dayIndex);
				} else {
					theDay = null;
				}

				Vector lcrMboVec = laborCraftRateSet.getSelection();
				
				// Several selected rows go to many-to-many assignment with no dialog.
				if(lcrMboVec.size() > 1 ) {

					wmassignSet.assignLaborManyToMany(laborCraftRateSet, theDay);
					resetWorkAndLaborLists();
					return EVENT_HANDLED;
				} 


				AssignmentSetRemote assignSet = null;
						
				
				assignSet = (AssignmentSetRemote)wmassignSet.assignLabor(laborCraftRateSet, theDay);
						
				// check if dialog is needed
				boolean displayDialog = wmassignSet.isShowPage();
				
				// If a page is needed, the unsaved assignments are kept on the work set for the
				// dialog. Otherwise they are saved at once.
				if (displayDialog) {
					//  Save the assignments MboSet in the workorderSet until the dialog is validated.
					wmassignSet.setAssignLaborSet(assignSet);
					// open the assignment dialog
					clientSession.loadDialog("assignlabdlg");
					return EVENT_HANDLED;
				}
				assignSet.save();
				resetWorkAndLaborLists();
				return EVENT_HANDLED;
			
			}
			catch (MXException mxe) {
				// The exceptions you would expect are primarily the
				// validation exceptions. 
				if ( mxe instanceof MXApplicationYesNoCancelException )
					clientSession.showMessageBox(clientSession.getCurrentEvent(), mxe);
				else {
					// Yes/no/cancel prompts leave selection and lists as they are. Other errors
					// clear the selection and reset the labor list.
					unselectAll();
					clientSession.showMessageBox(clientSession.getCurrentEvent(), mxe);
					sessionContext.queueRefreshEvent();
					
					try {
						resetLaborList();
					}
					catch (RemoteException rme) {
						Utility.showMessageBox(sessionContext.getCurrentEvent(), rme);
					}
				}
				return EVENT_HANDLED;
         
			}
			catch (RemoteException rme) {
				unselectAll();
				clientSession.showMessageBox(clientSession.getCurrentEvent(), rme); 
				sessionContext.queueRefreshEvent();
				return EVENT_HANDLED;
			}
				
}

	/**
	 * Checks the labor's calendar and shift, then returns 2 to pass control back to the
	 * controller.
	 */
	public int modavail() throws MXException, RemoteException  {
		WebClientEvent event = clientSession.getCurrentEvent();
		int selectedRow = event.getRow();
		LaborCraftRateRemote laborCraftRateMbo = (LaborCraftRateRemote) getMbo(selectedRow);	
		LaborRemote laborMbo = (LaborRemote)laborCraftRateMbo.getMboSet("LABOR").getMbo(0);
		laborMbo.checkCalendarAndShift();
	   
	   return 2;
  	
  }
	
/**
 * Returns the set used for downloading the data to excel, carrying over
 * the client work date of the set shown on screen.
 *
 * @return the download set
 * @throws RemoteException
 * @throws MXException
 */

	public MboSetRemote getRemoteForDownload() 
		throws RemoteException, MXException
	{

		LaborCraftRateSetRemote downloadLCRSet = (LaborCraftRateSetRemote)super.getRemoteForDownload();
		LaborCraftRateSetRemote screenLCRSet = (LaborCraftRateSetRemote)this.getMboSet();
		//Set the work date on the labor craft rate excel download set to use in the export.
		downloadLCRSet.setClientWorkDate(screenLCRSet.getClientWorkDate());
		return downloadLCRSet;
		
	}



	

}
