package psdi.webclient.beans.desktopreq;

import com.ibm.icu.text.NumberFormat;

import java.rmi.RemoteException;

import psdi.app.mr.MRLineRemote;
import psdi.app.mr.MRLineSetRemote;
import psdi.app.mr.MRRemote;
import psdi.app.mr.MRSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * App bean for desktop requests: drafts, templates, submit and redirects between the request apps.
 */
public class DesktopReqAppBean extends AppBean
{
	/**
	 * Set by createdrfromtemplate and cleared by submit and savedraft. While it is true,
	 * initialize does nothing and saves keep noResultSet true.
	 */
	protected boolean reqFromTemplate = false;
	/**
	 * Default app to create draft requests
	 */
	protected String createDRAppName = "createdr";	
	//returns the original app of the current app (the app it was cloned from)
	private String originalCreateDrAppName() throws MXException, RemoteException
	{
		//Mbo set of apps
		MboSetRemote maxAppsSet = null;
		//retrieve MBO Set
		maxAppsSet = sessionContext.getMXSession().getMboSet("MAXAPPS");
		//reset QbE 
		maxAppsSet.resetQbe();
		//set QbE 
		maxAppsSet.setQbe("app",app.getApp());
		//retrieves RECORD
		maxAppsSet.reset();
		// Expects the MAXAPPS query on the current app to return a row; reads originalapp from the
		// first row.
		return maxAppsSet.getMbo(0).getString("originalapp");
		
	}
	/**
	* Initializes the bean; in the create draft app a new record is inserted.
	*/
	public void initialize() throws MXException, RemoteException
	{
		if (! reqFromTemplate)
		{
			// The MAXAPPS lookup runs only when the app is not named createdr itself.
			if (app.getApp().equalsIgnoreCase("createdr") || originalCreateDrAppName().equalsIgnoreCase("createdr"))
			{
			
				// A clone of createdr becomes the target app for later draft redirects.
				createDRAppName = app.getApp();
				
				//only when the current event has no additional event
				if(sessionContext.getCurrentEvent().getAdditionalEvent() == null || sessionContext.getCurrentEvent().getAdditionalEvent().length() == 0)
				{
					DataBean appBean = app.getAppBean();
					// hasTableData is true only for the duration of super.initialize.
					hasTableData = true;
					super.initialize();
					// Remove the table data flag
					hasTableData = false;
					reqFromTemplate=false;

					MboRemote mbo = getMbo();
					// call appBean.insert() only if there is no unsaved mbo
					if(mbo == null || !mbo.isNew())
						appBean.insert();
					
					// Returning here skips the general super.initialize below.
					return;
				}
			}
			// Reached for other apps, or when the current event carries an additional event.
			super.initialize();
		}
	}
	/**
	* newrecord - closes the dialog and starts a new request
	*/
	public int newrecord() throws MXException, RemoteException
	{
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		// Reinitializes after the dialog closes and before the wizard is reset.
		initialize();
		Utility.sendEvent(new WebClientEvent("resetwizard", app.getCurrentPageId(), null, sessionContext));

		return 1;
	}
	 
	
	/**
	* editdr - edit draft.
	*/
	public void editdr() throws MXException, RemoteException
	{
		// call method to redirect to create dr app and initiate it
		long uid = Utility.getDataSource(sessionContext, app.getAppHandler()).getMbo().getLong("mrid");
		editdraft(uid);
	}
	
	/**
	 * editdrfromlist - edit the draft selected in the results list
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void editdrfromlist() throws MXException, RemoteException
	{	
		// call method to redirect to create dr app and initiate it
		long uid = app.getDataBean("results_showlist").getMbo(getRowIndexFromEvent(sessionContext.getCurrentEvent())).getLong("mrid");
		
		editdraft(uid);
	}
	
	public int editdraft(long uid) throws MXException, RemoteException
	{
		//redirect to create dr app and initiate it
		sessionContext.queueEvent(new WebClientEvent("changeapp", app.getId(), createDRAppName, null, "fromdraft", uid, sessionContext));
		
		return 1;
	}
	/**
	* createdrfromtmpl - create draft request from template
	*/
	public void createdrfromtmpl() throws MXException, RemoteException
	{
		MRRemote mr = (MRRemote)app.getAppBean().getMbo();
		
		createdrfromtemplate(mr);
	}
	/**
	 * createdrfromtmpllist - create draft request from the template selected in the results list
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void createdrfromtmpllist() throws MXException, RemoteException
	{
		MRRemote mr = (MRRemote)app.getDataBean("results_showlist").getMbo(getRowIndexFromEvent(sessionContext.getCurrentEvent()));
		
		createdrfromtemplate(mr);
	}
	/**
	 * createdrfromtemplate
	 * @param mr
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int createdrfromtemplate(MRRemote mr) throws MXException, RemoteException
	{
		// copy template
		MRSetRemote mrSet = (MRSetRemote)getMboSet();
		// The template is copied into this bean's set, and its mrid is read before the save.
		MboRemote newMbo = mr.copy(mrSet);
		long uid = newMbo.getLong("mrid");
		// Set before save; until submit or savedraft clears it, initialize on this bean is a
		// no-op.
		reqFromTemplate=true;
		noResultSet=false;
		save();
		
		//redirect to create dr app and initiate it
		sessionContext.queueEvent(new WebClientEvent("changeapp", app.getId(), createDRAppName, null, "fromtemplate", uid, sessionContext));
		
		return 1;
	}
	
	
	/**
	* viewreqdetails - view desktop request.
	*/
	public int viewreqdetails() throws MXException, RemoteException
	{
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		
		DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());

		// call method to redirect to view dr app and initiate it
		long uid;
		
		// if currentDrId has been set from submit() use it for viewing the Desktop Ticket
		if (currentDRId != 0)
		{
			// A value of 0 means submit has not run on this bean.
			uid = currentDRId;
		}
		else
		{
			uid = appBean.getMbo().getLong("mrid");
		}

		sessionContext.queueEvent(new WebClientEvent("changeapp", app.getId(), "viewdr", null, null, uid, sessionContext));
		return 1;
	}

	/*
	 * Redirect to viewdraft app
	 */
	public int viewdraftdetails() throws MXException, RemoteException
	{
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		
		DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
		// call method to redirect to view dr app and initiate it
		long uid = appBean.getMbo().getLong("mrid");
		sessionContext.queueEvent(new WebClientEvent("changeapp", app.getId(), "viewdrft", null, null, uid, sessionContext));
		
		return 1;
	}
	
	/**
	 * Only submit sets this; 0 means unset.
	 */
	long currentDRId = 0;
	
	/**
	 * submit create desktop request
	 */
	public int submit() throws MXException, RemoteException
	{
		// get mr
		DataBean appBean = (DataBean) app.getAppBean();
		MRRemote mr = (MRRemote)appBean.getMbo();

		// get uniqueId
		long id = mr.getUniqueIDValue();
		
		// Stored before save so that viewreqdetails opens the submitted record.
		currentDRId = id;

		save();
		
		// refresh
		mr = (MRRemote)getMboForUniqueId(id);
		
		// The record is fetched again by unique id after save, and lines are validated on that
		// instance.
		mr.validateLines();	

		
			
		// get hold of current status, before MR goes into pending and AA 
		String status = mr.getString("status");
		
		boolean doAutoInit;	
		try 
		{
			// approve/unapprove MR
			if (((MRSetRemote)getMboSet()).checkWFEnabled())
			{
				// With workflow enabled the MR is unapproved and workflow is started below;
				// otherwise it is approved directly.
				mr.unApproveMR();
				doAutoInit = true;
			}
			else
			{
				mr.approveMR();
				doAutoInit = false;
			}
		}
		catch (MXException me) 
		{
			// if error, clear
			reset();

			// display error
			WebClientEvent event = clientSession.getCurrentEvent();
			clientSession.showMessageBox(event, me);

			// restore status & move to record to save the status
			mr = (MRRemote)getMboForUniqueId(id);
			// Restores the status captured before approval, using modifier 11L, then saves.
			mr.setValue("status", status, 11L);
			
			save();
			
			return moveToUniqueId(id);
		}

		if (!reqFromTemplate)
		{
			noResultSet = false;
		}
		else
		{
			// Requests created from a template are saved with noResultSet true.
			noResultSet = true;
		}
		save();
		
		// move to same object 
		moveToUniqueId(id);

		if (doAutoInit)
		{
			try
			{
				// Lets the override below start workflow; the override clears the flag.
				calledByDeskTopAppBean = true;
				autoInitiateWorkflow();
			}
			catch (MXApplicationException mxae) 
			{
				// A CantLaunch error is ignored and the request stays submitted. Other errors roll
				// the status back, as an approval failure does.
				if ( !(mxae.getErrorKey().equalsIgnoreCase("CantLaunch")))
				{
					// if error, clear
					reset();

					// display error
					WebClientEvent event = clientSession.getCurrentEvent();
					clientSession.showMessageBox(event, mxae);

					// restore status & move to record to save the status
					mr = (MRRemote)getMboForUniqueId(id);
					mr.setValue("status", status, 11L);

					save();

					return moveToUniqueId(id);
				}
								
			}
		}
		
		reqFromTemplate = false;
		
		//  display confirmation
		if (appName != null)
		{
			if (appName.equalsIgnoreCase(createDRAppName))
			{
				RequestHandler.showDialog(sessionContext, "drsubmit");
			}
			else
			{
				Utility.showMessageBox(sessionContext.getCurrentEvent(), "mr", "reqSibmitted", null);
			}
		} else {
			RequestHandler.showDialog(sessionContext, "drsubmit");
		}
		// Returns 2 here, while the other actions return 1.
		return 2;
	}
	public void fakesave() throws MXException 
	{
		// Saves with noResultSet false, without a confirmation and without clearing
		// reqFromTemplate.
		noResultSet = false;
		save();
	}
	/*****************************************************
	 *    savedraft - save draft
	 *****************************************************/
	public void savedraft() throws MXException 
	{
		if (!reqFromTemplate)
		{
			noResultSet = false;
		}
		else
		{
			noResultSet = true;
		}
		save();
		
		reqFromTemplate = false;
		
		//  display confirmation
		if (appName != null)
		{
			if (appName.equalsIgnoreCase(createDRAppName))
			{
				RequestHandler.showDialog(sessionContext, "drsavedraft");
			}
			else
			{
				Utility.showMessageBox(sessionContext.getCurrentEvent(), "mr", "savedAsDraft", null);
			}
		} else {
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "mr", "savedAsDraft", null);
		}
	}
	/**
	* nexttabvalidate - validates current tab then moves to next tab
	*/
	public int nexttabvalidate() throws MXException, RemoteException
	{
		// If validation throws, the tab change is never queued.
		tabvalidate();
		sessionContext.queueEvent(new WebClientEvent("changetab"
				,"createreq_tabgroup"
				,"createreq_tabgroup_st3", sessionContext));
		
		return 1;
	}
	/*
	 *  tabvalidate - validates current tab
	 */
	public int tabvalidate() throws MXException, RemoteException
	{
		DataBean mrLinesDataBean = (DataBean)app.getDataBean("reqlines_table");
		// Validation is skipped when the lines table is absent or empty.
		if (mrLinesDataBean != null && ! mrLinesDataBean.isEmpty())
		{
			boolean docLinks = false;
			MRLineSetRemote mrLineSet = (MRLineSetRemote)mrLinesDataBean.getMboSet(); 
			int count = mrLineSet.count();
			for (int i = 0; i < count; i++)
			{
				MRLineRemote mrLine = (MRLineRemote)mrLineSet.getMbo(i);
				mrLine.appValidate();
				if (!docLinks && (!mrLine.getMboSet("DOCLINKS").isEmpty()))
				{
					docLinks = true;
				}
			}
			// recalculate line and total costs
			if (docLinks)
			{
				// Saved before the total is recalculated from the first line. The total is
				// formatted in the user's locale, e.g. 1234.5 becomes "1,234.5" for US English.
				mrLineSet.save();
				MRLineRemote mrLine = (MRLineRemote)mrLineSet.getMbo(0);
				double totalCost = mrLine.reCalculateTotalCost();
	
				// format the total cost in the user's locale
				String totalCostInMboLocale = NumberFormat.getInstance(mrLineSet.getUserInfo().getLocale()).format(totalCost);
				setValue("totalcost", totalCostInMboLocale, 11L);
			}
		}
		// refresh descriptions in RO table
		DataBean mrLinesRODataBean = (DataBean)app.getDataBean("reqlinesro_table");
		// Assumes reqlinesro_table exists on the app.
		mrLinesRODataBean.refreshTable();
		
		return 1;
	}
	 
	/*
	 * validates lookup returns if invalid siteid
	 */
	public synchronized int returnLookupValue(MboRemote lookupMbo) throws MXException
	{
		// if null or unexisting siteid field, use default
		boolean hasException = false;
		try
		{
			// avoid site check on domain lookups with a null siteid
			if(lookupMbo.getName().indexOf("DOMAIN") > 0 && lookupMbo.isNull("siteid"))
			{
				return super.returnLookupValue(lookupMbo);
			}
			
			// check that the lookup site is the same as the site on a new MR
			// but doesnt apply if called from a query or default component
			MboRemote mrMbo = getMbo();
			if (mrMbo!=null && mrMbo.toBeAdded() && lookupMbo!=null)
			{
				// if app component is set as default component, do not check siteid
				BoundComponentInstance component = (BoundComponentInstance)getReturnComponent();
				// Query and default components skip the site check.
				if (component.isQuery() || component.isDefault())
				{
					// do nothing
				}
				else
				{	
					MboValueInfo siteMV = lookupMbo.getThisMboSet().getMboSetInfo().getAttribute("siteid");
					// A null siteMV means the lookup set has no siteid attribute, so no check is
					// made.
					if (siteMV != null && !mrMbo.getString("siteid").equals(lookupMbo.getString("siteid")))
					{
						hasException = true;
					}
				}
			}
		}
		catch (Exception e) 
		{
			// unexisting siteid attribute, fall into to default
		}
		// Thrown outside the try so the catch-all above cannot swallow it.
		if (hasException)
		{
			throw new MXApplicationException("bb","invalidsite");
		}
		else
		{
		   return super.returnLookupValue(lookupMbo);
		}
	}
	boolean calledByDeskTopAppBean = false;
	/**
	 *  Only starts the workflow when called from submit().
	 */
	public void autoInitiateWorkflow() throws RemoteException, MXException
	{
		// Workflow starts only when submit set the flag; the flag is always cleared afterwards.
		if(calledByDeskTopAppBean)
			super.autoInitiateWorkflow();
		calledByDeskTopAppBean = false;
	}
}
