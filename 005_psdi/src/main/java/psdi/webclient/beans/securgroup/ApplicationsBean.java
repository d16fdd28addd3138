/*
 * Drives the application-authorization actions of a security group screen across three data beans:
 * appls_app_table, appls_sigmain_table and appls_sigo_table. Each grant or revoke action first
 * shows a confirmation message box. When the event returns with OK, it passes a row set and a
 * column name to markAll, which uses markAllLoop to flip that column on rows that differ and then
 * refreshes the tables. Editing the authorized column through setValue also refreshes all three
 * tables. The last three actions refuse to run while the main bean has unsaved changes; otherwise
 * they send a new event of their own name and keep the list row.
 */
package psdi.webclient.beans.securgroup;

import java.rmi.RemoteException;

import psdi.app.appsetup.MaxApps;
import psdi.app.appsetup.MaxAppsSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 *
 * - beans.securgroup\ApplicationsBean.java
 * Description: Bean for Security Group Application Authorization
 */

public class ApplicationsBean extends DataBean {
    /**
     * Override to refresh the related tables when authorized is set
     * @param nRow
     * @param attribute
     * @param value
     * @param accessModifier
     * @throws MXException
     */
    public synchronized void setValue(int nRow, String attribute, String value, long accessModifier) throws MXException
    {
        // The value is stored before the refreshes so the refreshed tables show it.
        super.setValue(nRow,attribute,value,accessModifier);
        // Only the authorized column triggers the three refreshes; other columns are set without
        // them.
        if (attribute.equalsIgnoreCase("authorized")) {    	
	    	//Refresh
	    	DataBean sigoParent = app.getDataBean("appls_app_table");
	    	sigoParent.refreshTable();
	    
	    	//Refresh
	    	DataBean sigoChild = app.getDataBean("appls_sigmain_table");  
	    	sigoChild.refreshTable();
	    	
	    	//Refresh
	    	DataBean sigoChild2 = app.getDataBean("appls_sigo_table"); 
	    	sigoChild2.refreshTable();
        } 
    }

    /**
     * Grant READ access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int appgrant_read() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        // A negative return means the user has not answered yet, so the confirmation box is shown
        // and the event comes back with the answer. Only OK applies the change. Any
        // other answer returns 1 with nothing changed.
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantRead", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                // The whole set behind appls_app_table is passed, so every loaded row whose READ
                // is false and editable becomes true; markAll returns 1.
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                return markAll(appSet,"READ",true);
            }
        }
        return 1;
    }

    /**
     * Grant INS access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int appgrant_insert() throws MXException,RemoteException
    {
        // This method follows the same confirm-then-apply flow as appgrant_read; only the message
        // key and the column differ.
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantInsert", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK )
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                return markAll(appSet,"INSERT",true);
            }
        }
        return 1;
    }

    /**
     * Grant SAVE access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int appgrant_save() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantSave", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                return markAll(appSet,"SAVE",true);
            }
        }
        return 1;
    }

    /**
     * Grant DELETE access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int appgrant_delete() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantDelete", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                return markAll(appSet,"DELETE",true);
            }
        }
        return 1;
    }

    /**
     * Revoke READ access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int apprevoke_read() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeRead", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                // Passing false means markAllLoop only touches rows whose READ is currently true.
                return markAll(appSet,"READ",false);
            }
        }
        return 1;
    }

    /**
     * Revoke INS access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int apprevoke_insert() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeInsert", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                return markAll(appSet,"INSERT",false);
            }
        }
        return 1;
    }

    /**
     * Revoke SAVE access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int apprevoke_save() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeSave", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                return markAll(appSet,"SAVE",false);
            }
        }
        return 1;
    }

    /**
     * Revoke DELETE access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int apprevoke_delete() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeDelete", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                return markAll(appSet,"DELETE",false);
            }
        }
        return 1;
    }

    /**
     * Grant all access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int appgrant_all() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantAll", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                // Grants are applied in the order READ, SAVE, INSERT, DELETE. Each call refreshes
                // the tables again, and only the last call's result is returned.
                markAll(appSet,"READ",true);
                markAll(appSet,"SAVE",true);
                markAll(appSet,"INSERT",true);
                return markAll(appSet,"DELETE",true);
            }
        }
        return 1;
    }

    /**
     * Revoke all access to all app options
     * @return = 1 => success
     * @throws MXException
     */
    public int apprevoke_all() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if (msgRet < 0)
        {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeAll", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                MboSetRemote appSet = app.getDataBean("appls_app_table").getMboSet();
                // Revokes run in the reverse order of appgrant_all, so READ is cleared last.
                markAll(appSet,"DELETE",false);
                markAll(appSet,"INSERT",false);
                markAll(appSet,"SAVE",false);
                return markAll(appSet,"READ",false);
            }
        }
        return 1;
    }

    /**
     * Grant authorization to all sigoptions for the relevant application
     * @return = 1 => success
     * @throws MXException
     */
    public int allsigoauthorized() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        // The current application row is read before the message is shown because its description
        // fills the message; with no current row the action does nothing and returns 1.
        MboRemote appMbo = app.getDataBean("appls_app_table").getMbo();
        if (appMbo==null)
            return 1;
        
        if (msgRet < 0)
        {
            String[] params = {appMbo.getString("description")};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature",
                                         "sigoGrant", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                // Before the options are marked, each of the four access columns on the current
                // app row that is false and not read-only is set to true.
                String[] appAttrs = {"read","insert","save","delete"};
                for (int xx=0; xx<appAttrs.length; xx++) {
                    String attrName = appAttrs[xx];
                    try {
                        if (!appMbo.getBoolean(attrName) && 
                              !appMbo.getMboValueData(attrName).isReadOnly()) {
                            appMbo.setValue(attrName,true);
                        }
                    }
                    catch (MXException e) {
                        // A SigPrereq error leaves that column unchanged and the loop moves to the
                        // next column; any other error is rethrown and nothing below runs.
                        if (!e.getErrorKey().equals("SigPrereq")) {
                            throw e;
                        }
                    }
                }
                MboSetRemote sigoSet = app.getDataBean("appls_sigo_table").getMboSet();
                // A null option name makes markAll update the authorized column, and markAllLoop
                // runs twice over the option set.
                return markAll(sigoSet, null, true);
            }
        }
        return 1;
    }

    /**
     * Revoke authorization to all sigoptions for the relevant application
     * @return = 1 => success
     * @throws MXException
     */
    public int allsigorevoke() throws MXException,RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        MboRemote appMbo = app.getDataBean("appls_app_table").getMbo();
        if (appMbo==null) {
            // Unlike allsigoauthorized, a missing current row falls back to the first row of the
            // app set. The action returns 1 without doing anything only when that set has no row
            // either.
            appMbo = app.getDataBean("appls_app_table").getMboSet().getMbo(0); 
            if (appMbo==null)
                return 1;
        }
        
        if (msgRet < 0)
        {
            String[] params = {appMbo.getString("description")};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature",
                                         "workCenterRevokeAll", params);
        }
        else
        {
            if (msgRet == MXApplicationYesNoCancelException.OK)
            {
                // The row is remembered because the refreshes below can move it; setCurrentRow
                // puts it back afterwards.
                int nRow = getCurrentRow();
                // This overload calls markAllForWorkCenter with false and a null option name. It
                // then saves the set the app row belongs to and refreshes this bean, before the
                // three tables below are refreshed again.
                int ret = markAll(appMbo, false, null);
	    
	        //Refresh
	        DataBean sigoParent = app.getDataBean("appls_app_table");
	        sigoParent.refreshTable();
	    
	        //Refresh
	        DataBean sigoChild2 = app.getDataBean("appls_sigmain_table");  
	        sigoChild2.refreshTable();
	    
	        //Refresh
	        DataBean sigoOtherChild2 = app.getDataBean("appls_sigo_table"); 
	        sigoOtherChild2.refreshTable();
	    
	        setCurrentRow(nRow);
	    
	        return ret;
                
            }
        }
        return 1;
    }

    /**
     * appMbo must be a MaxApps row, otherwise the cast throws. The save commits the row's whole
     * set at once, so any other pending edits in that set are saved too. The method always returns
     * 1.
     */
    protected int markAll(MboRemote appMbo, boolean value, String optionName) throws MXException, RemoteException {
        ((MaxApps)appMbo).markAllForWorkCenter(value, optionName);
        appMbo.getThisMboSet().save();
        refreshTable();
        return 1;
    }

    /**
     * Sets one column on every row of mboSet and refreshes the tables. A null or empty optionName
     * selects the authorized column. The method returns 1 unless an error is thrown.
     */
    protected int markAll(MboSetRemote mboSet, String optionName, boolean value) throws MXException,RemoteException
    {
        String updateAttr= optionName;
        if (updateAttr == null || updateAttr.equals(""))
            updateAttr = "authorized";

        if (mboSet.getName().equals("MAXAPPS")) {
            ((MaxAppsSet)mboSet).clearReusedOs();
        }    	
        mboSet = markAllLoop(mboSet,updateAttr,value);
        // The second pass runs only for null, not for an empty string, even though both update
        // authorized.
        if (optionName == null) {//empty optionname = sigo
            mboSet = markAllLoop(mboSet,updateAttr, value);
        }
        //Refresh
        refreshTable();
        
        // For an access column, only the two option tables are refreshed after this bean. For
        // authorized, appls_app_table is refreshed as well.
        if (!updateAttr.equals("authorized")) {
        	//Refresh
        	DataBean sigoChild = app.getDataBean("appls_sigmain_table");  
        	sigoChild.refreshTable();
        
        	//Refresh
        	DataBean sigoChild2 = app.getDataBean("appls_sigo_table"); 
        	sigoChild2.refreshTable();
        } else {
        	//Refresh
        	DataBean sigoParent = app.getDataBean("appls_app_table");
        	sigoParent.refreshTable();
        	
        	//Refresh
        	DataBean sigoChild = app.getDataBean("appls_sigmain_table");  
        	sigoChild.refreshTable();
        	
        	//Refresh
        	DataBean sigoChild2 = app.getDataBean("appls_sigo_table"); 
        	sigoChild2.refreshTable();
        }
        return 1;
    }

    /**
     * Returns the first row whose optionname equals optionName ignoring case, or null when no row
     * matches or the set is empty.
     */
    private MboRemote getSigoMbo(MboSetRemote sigoSet, String optionName)
        throws MXException,RemoteException{
        MboRemote sigoTest = null;
        MboRemote nullMbo = null;
        boolean foundIt = false;
        // The loop ends when getMbo returns null past the last row.
        for (int xx=0; (sigoTest = sigoSet.getMbo(xx)) != null; xx++) {
            if (sigoTest.getString("optionname").equalsIgnoreCase(optionName)) {
                foundIt = true;
                break;
            }
        }
        if (foundIt)
            return sigoTest;
        else
            return nullMbo;
    }
    /**
     * Changes updateAttr only on rows whose current value differs from value, so rows already at
     * value are left alone. For example, with value false, a row holding true is set to false,
     * while a row holding false is skipped. Read-only columns are not set, and a SigPrereq error
     * on one row is swallowed so the remaining rows are still processed. The same set is returned.
     */
    private MboSetRemote markAllLoop(MboSetRemote mboSet,String updateAttr,boolean value)
            throws MXException,RemoteException
    {
        MboRemote mbo = null;
        for (int xx=0; (mbo = mboSet.getMbo(xx)) != null; xx++) {
            if ((value && !mbo.getBoolean(updateAttr)) || ((!value && mbo.getBoolean(updateAttr)))) {
                try {
                    if (!mbo.getMboValueData(updateAttr).isReadOnly())
                        mbo.setValue(updateAttr, value);

                    // After a READ change on a MAXAPPS row of type WC or APP, markAllForWorkCenter
                    // also runs with READ. This step runs even when the column itself was
                    // read-only and was not set.
                    if (updateAttr.equals("READ") && mbo.getName().equals("MAXAPPS") && (mbo.getString("apptype").equals("WC") || mbo.getString("apptype").equals("APP"))) {
                        ((MaxApps)mbo).markAllForWorkCenter(value,updateAttr);
                    }

                }
                catch (MXException e) {
                    // Errors other than SigPrereq stop the loop and leave earlier rows already
                    // changed.
                    if (!e.getErrorKey().equals("SigPrereq")) {
                        throw e;
                    }
                }
            }
        }
        return mboSet;
    }

    /**
     * Precheck test for custom menu option
     * @return = 1 => success
     * @throws MXException
     */
    public int wcaddmodsig() throws MXException,RemoteException {
        // If the main bean has unsaved changes, only the savecontinue message is shown and no
        // event is sent.
        if (app.getDataBean().getMboSet().toBeSaved()) {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature",
                                         "savecontinue", params);
        }
        else {
            int listStartRow = getCurrentRow();
            // The list row is kept across the sent event and restored once it returns.
            WebClientRuntime.sendEvent(new WebClientEvent("wcaddmodsig", app.getCurrentPageId(), null, clientSession));
            setCurrentRow(listStartRow); 
        }
        return 1;
    }

    /**
     * Precheck test for custom menu option
     * @return = 1 => success
     * @throws MXException
     */
    public int template() throws MXException,RemoteException {
        // This action uses the same unsaved-changes check as wcaddmodsig.
        if (app.getDataBean().getMboSet().toBeSaved()) {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature",
                                         "savecontinue", params);
        }
        else {
            int listStartRow = getCurrentRow();
            WebClientRuntime.sendEvent(new WebClientEvent("template", app.getCurrentPageId(), null, clientSession));
            
            //Refresh
            refreshTable();
            
            //Refresh
            DataBean sigoChild2 = app.getDataBean("appls_sigmain_table");  
            sigoChild2.refreshTable();
            
            //Refresh
            DataBean sigoOtherChild2 = app.getDataBean("appls_sigo_table"); 
            sigoOtherChild2.refreshTable();
            // After the three refreshes, this bean is reset and its row is then restored to where
            // the list was.
            reset();
            setCurrentRow(listStartRow); 
        }
        return 1;
    }
    
    /**
     * Precheck test for custom menu option
     * @return = 1 => success
     * @throws MXException
     */
    public int wcosauthorize() throws MXException,RemoteException {
        // This action uses the same unsaved-changes check and row restore as wcaddmodsig.
        if (app.getDataBean().getMboSet().toBeSaved()) {
            String[] params = {};
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature",
                                         "savecontinue", params);
        }
        else {
            int listStartRow = getCurrentRow();
            WebClientRuntime.sendEvent(new WebClientEvent("wcosauthorize", app.getCurrentPageId(), null, clientSession));
            setCurrentRow(listStartRow); 
        }
        return 1;
    }



    /**
     * Sets the startrow for a List Tab
     * @param nRow = list start row
     */
    public void setPageStartIndex(int nRow) {
        // This method only records the start row; no refresh or reload happens here.
        startrow = nRow;
    }
}
