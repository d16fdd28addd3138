/*
 * Application bean for user records. initializeApp builds a list restriction: a site-admin clause
 * from the signature service when one exists, an exclusion of the DELETED status, and any
 * configured app where. It applies that restriction to the main, results and quick-find sets
 * before the superclass initializes. It also stores whether password change is authorized, which
 * setpswd and setCurrentRecordData read. The pwhint, grpassign and chgperson actions store the
 * current record data when they open, so cancelDialog can restore it. DELETE goes through a
 * confirmation round trip before it removes a user.
 */
package psdi.webclient.beans.user;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.signature.MaxUserRemote;
import psdi.app.signature.SignatureServiceRemote;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class UserBean extends AppBean
{

	/**
	 * Stays false when the app server manages users and mxe.AllowUserMgmt is not "1", which blocks
	 * password changes for existing users.
	 */
	private boolean authForPWChange = false;

	public UserBean()
	{
	}

    public void initializeApp()
    	throws MXException, RemoteException
    {
    	
    	//only makes sense in a session
    	try
    	{

    		MXSession s = this.getMXSession();
    		// With no session the method returns before any restriction is applied or the
    		// superclass initializes.
    		if (s == null) return;

    		MboSetRemote thisSet = getMboSet();
    		String controlWhere = this.appWhere;
    		
    		//the password change authorization is only checked when user management is not left to the app server
    		if (!MXServer.getMXServer().getMXServerInfo().useAppServerSecurity() || "1".equals(MXServer.getMXServer().getProperty("mxe.AllowUserMgmt")))
    		{
            authForPWChange = s.getProfile().getAppOptionAuth(thisSet.getApp(), "PWCHANGE", null);
    		}		
        	
    		// gotAdminWhere limits the signature-service lookup and the status translation to the
    		// first call on this bean.
    		if (!gotAdminWhere)
    		{
    			
    			// if site restricted, add restriction
    			String[] array = null;
    			SignatureServiceRemote sigServ = (SignatureServiceRemote) s.lookup("SIGNATURE");
    			
    			// Index 0 holds the main site restriction and is null when none applies.
    			array = sigServ.getSiteAdminWhere(thisSet, "USER");
    			adminWhereMain = array[0];
    			adminWhereSiteSubselect = array[1];
    			
    			// toExternalList turns the internal DELETED value into the list of external status
    			// values used in the IN clause.
    			String status =MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("MAXUSERSTATUS", "DELETED");
    			userStatusRestriction = "status not in (" + status + ")";
     			
    			gotAdminWhere = true;
    		}

    		if (adminWhereMain != null)	    		
    		{
    			//combine the site admin restriction with the status restriction
    			adminWhereMain = "(" + adminWhereMain + ") and (" + userStatusRestriction + ")";
    			
    			if ((controlWhere != null) && !controlWhere.equals(""))
    				adminWhereMain = adminWhereMain + " and (" + controlWhere + ")";
    			
				// All three sets get the same clause and are reset so they query again with it.
				this.setAppWhere(adminWhereMain);
    			this.reset();
        		if (this.resultsBean != null)
        		{
        			this.resultsBean.setAppWhere(adminWhereMain);
        			this.resultsBean.reset();
        		}
        		if (this.quickFindRemote != null)
        		{
        			this.quickFindRemote.setAppWhere(adminWhereMain);
        			this.quickFindRemote.reset();
        		}
    		}
    		else
    		{

    			// With no site restriction, the status clause alone, plus any app where, is used.
    			if ((controlWhere != null) && !controlWhere.equals(""))
    				userStatusRestriction = userStatusRestriction + " and (" + controlWhere + ")";
    			
    			this.setAppWhere(userStatusRestriction);
    			this.reset();
        		if (this.resultsBean != null)
        		{
        			this.resultsBean.setAppWhere(userStatusRestriction);
        			this.resultsBean.reset();
        		}
        		if (this.quickFindRemote != null)
        		{
        			this.quickFindRemote.setAppWhere(userStatusRestriction);
        			this.quickFindRemote.reset();
        		}
    		}
    		
    		//make sure we put in the appwhere before we get superclass to initialize
    		super.initializeApp();
    	}
    	catch (MXException e)
    	{
    		// An error is shown in a message box rather than passed to the caller.
    		clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
    	}

    }
    
    /**
     * -1 from getUserInput means no answer is stored for the MaxUserDeleteThisUser question.
     */
    private boolean hasUserAnsweredYesNoCancelQuestion()
    	throws RemoteException
	{
		//is a dialog open containing a question?
		return MXApplicationYesNoCancelException.getUserInput("MaxUserDeleteThisUser", MXServer.getMXServer(), this.getMXSession().getUserInfo()) != -1;
	}

    public int DELETE()
    	throws MXException, RemoteException
	{
    	
        MaxUserRemote userMbo = (MaxUserRemote) getMbo();
        // With no current record, DELETE does nothing and returns 1.
        if(userMbo != null) {
			// check we can delete this user
			userMbo.maxUserCanDelete();

			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
	
			// A negative return raises the confirmation prompt. Deletion goes ahead on Yes or on any
			// recorded answer to the delete question.
			if (msgRet < 0)
				throw new MXApplicationException("system","deletecontinue");
			else if (msgRet == MXApplicationYesNoCancelException.YES || hasUserAnsweredYesNoCancelQuestion()) {
				//	Yes, we shall continue...
				boolean deleted = false;
				// A user that was never saved has no database row, so it is only cleared from the
				// results list, with no save.
				if (userMbo.toBeAdded()) {
					deleted = true;
					resultsBean.clearBean(); //ensure we don't somehow show this record if deleted...
				}
				else {
					// deleteThisUser reports whether the user was removed; only then are the
					// e-signature check for DELETE and the save run.
					deleted=userMbo.deleteThisUser();
					if(deleted) {
						checkESigAuthenticated("DELETE");
	                	save();
					}
				}
				if(deleted) {
					Object[] params = new Object[0];
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", params);
					// After a deletion the user is told and taken back to the list tab.
					gotoTab(clientSession,"list");
				}
				return 1;
			}
			return 1;
        }
        return 1;
	}
	
    String userStatusRestriction = null;
	String adminWhereMain = null;
	String adminWhereSiteSubselect = null;
	boolean gotAdminWhere = false;
	
	/**
	 * Maps a dialog id to the record data held when that dialog opened; each opener replaces the
	 * whole map, so only the latest dialog can be restored.
	 */
	HashMap<String,MboData> dialogStates = new HashMap<String,MboData>();
    
	public int PWHINT()
    	throws MXException, RemoteException {
    	//remember the record data so that cancelling the dialog can restore it
    	dialogStates = new HashMap<String,MboData>();
    	dialogStates.put("pwhint", this.currentRecordData);
    	((MaxUserRemote)this.getMbo()).openMainRecordDialog( "pwhint");
    	clientSession.loadDialog("pwhint");
    	return 1;
	}
	
	public int GRPASSIGN()
    	throws MXException, RemoteException {
    	//remember the record data so that cancelling the dialog can restore it
    	dialogStates = new HashMap<String,MboData>();
    	dialogStates.put("grpassign", this.currentRecordData);
    	((MaxUserRemote)this.getMbo()).openMainRecordDialog( "grpassign");
    	clientSession.loadDialog("grpassign");
    	return 1;
	}
	
	public int CHGPERSON()
    	throws MXException, RemoteException {
    	//remember the record data so that cancelling the dialog can restore it
    	dialogStates = new HashMap<String,MboData>();
    	dialogStates.put("chgperson", this.currentRecordData);
    	((MaxUserRemote)this.getMbo()).openMainRecordDialog( "chgperson");
    	clientSession.loadDialog("chgperson");
    	return 1;
	}

	public int VIEWHIST()
		throws RemoteException, MXException
	{
		// A new user has to be saved before its history can be viewed.
		if (this.getMbo().toBeAdded())
		  throw new MXApplicationException("inventory","savecontinue");
		else
			//returning 2 indicates we should switch tab to that indicated by the control instance event of the button
			return 2;
	}

	public int cancelDialog()
    	throws MXException, RemoteException {
    	WebClientEvent event = clientSession.getCurrentEvent();
		// Lower-casing matches the keys pwhint, grpassign and chgperson used by the openers.
		String id = event.getTargetId().toLowerCase();
		if (this.getMbo()==null)
			 return super.cancelDialog();
		
		((MaxUserRemote)this.getMbo()).cancelMainRecordDialog( id);

		// Only a dialog opened through those methods has a stored state; for any other dialog the
		// current record data stays as it is.
		if(dialogStates.containsKey(id))
	    	currentRecordData = (MboData)dialogStates.get(id);
	    
		return 1;
	}

	public int setpswd() throws MXException, RemoteException
	{
        MaxUserRemote userMbo = (MaxUserRemote) getMbo();
		// In multi-tenant mode, a consultant's password can be set only when the tenant context is
		// 2.
		if(MXServer.isMTEnabled() && MXServer.getTenantContext() != 2 && userMbo.getBoolean("isconsultant")) {
			throw new MXApplicationException("mt", "consultlandlordonly");
		}
		// New users get the pwnew dialog, blocked only when the app server manages users and
		// mxe.AllowUserMgmt is not "1"; existing users get pwchange and need authForPWChange.
		if (userMbo.toBeAdded()) {
			if (MXServer.getMXServer().getMXServerInfo().useAppServerSecurity() && !"1".equals(MXServer.getMXServer().getProperty("mxe.AllowUserMgmt")))
			{
				throw new MXApplicationException("access","notauthorized");
			}
			clientSession.loadDialog("pwnew");
		}
		else {
			if (!authForPWChange) {
				throw new MXApplicationException("access","notauthorized");
			}
			clientSession.loadDialog("pwchange");
		}
		return 1;
	}
	

    public int cancelpwnew()
    	throws MXException, RemoteException {

    	MaxUserRemote userMbo = (MaxUserRemote) getMbo();
    	// Cancelling drops the generated password data and sets emailpswd and forceexpiration back
    	// to true wherever they are editable.
    	userMbo.clearGenPswdInfo();
    	if (!userMbo.getMboValueData("emailpswd").isReadOnly())
    	{
    		userMbo.setValue("emailpswd", true);
    	}
    	
    	if (!userMbo.getMboValueData("forceexpiration").isReadOnly())
    	{
    		userMbo.setValue("forceexpiration", true);
    	}
    	
    	structureChangedEvent(this);
    	WebClientRuntime.sendEvent(clientSession, app.getCurrentPageId(), "dialogcancel","");
    	return 1;
	}
    
    public int genpswd()
    	throws MXException, RemoteException {

    	MaxUserRemote userMbo = (MaxUserRemote) getMbo();
    	userMbo.generatePassword();
    	structureChangedEvent(this);
    	return 1;
	}
    
    public int savesessions()
    	throws MXException, RemoteException {

    	
    	// session_table is saved, then reset so it reloads before the dialog closes.
    	app.getDataBean("session_table").save();
    	app.getDataBean("session_table").reset();
    	WebClientRuntime.sendEvent(clientSession, app.getCurrentPageId(), "dialogok","");
    	return 1;
	}
    
    protected void setCurrentRecordData(MboRemote mbo)
    	throws MXException, RemoteException
    {

    	//the set password button is only enabled for new users or when the password change is authorized
    	ControlInstance sourceControl = clientSession.findControl("main_header_r1c1_setpwbutton");
    	// On a page without this button, only the superclass call runs.
    	if (sourceControl != null)
    	{
    		// An existing user without password-change authorization gets a disabled button; a new
    		// user always gets an enabled one.
    		if (!mbo.toBeAdded() && (this.authForPWChange == false))
    		{
    			sourceControl.setProperty("disabled", "true");
    		}
    		else
    		{
    			sourceControl.setProperty("disabled", "false");
    		}
    	}
    	super.setCurrentRecordData(mbo);
    }
}
