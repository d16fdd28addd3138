/*
 * Application bean for the improvement work order screen. Its actions cast the current record to
 * PlusGWORemote and let that object create a linked improvement, MOC or MOC request. createMOC and
 * createMOCRequest save the current record's set before creating, so the new record is built from
 * stored data. createImprovement does not save first, but it moves the bean to the new record
 * afterwards. INIT runs the inherited status setup before it reads the status data bean and may
 * prefill the proposed status.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WOAppBean;

public class PlusGImprovementAppBean extends WOAppBean
{
    public PlusGImprovementAppBean()
    {
        // Empty constructor
    }

    // ==================================================================
    // createImprovement:
    // ==================================================================
    public int createImprovement() throws MXException, RemoteException
    {
        PlusGWORemote owner = (PlusGWORemote)this.getMbo();
        MboRemote impr = owner.createImprovement();
        // Moves the bean onto the newly created record, looked up by its workorderid, so the
        // screen shows the new improvement instead of the source.
        this.getMboForUniqueId(impr.getInt("workorderid"));
        return 1;
    }

    // ==================================================================
    // createMOC:
    // ==================================================================
    public int createMOC() throws MXException, RemoteException
    {
        PlusGWORemote owner = (PlusGWORemote)this.getMbo();
        // Save improvement
        owner.getThisMboSet().save();
        // Create MOC from improvement
        owner.createMOC("PLUSGMOC");
        return 1;
    }

    // ==================================================================
    // createMOCRequest:
    // ==================================================================
    public int createMOCRequest() throws MXException, RemoteException
    {
        // Same steps as createMOC except for the type string passed; no reposition follows, so the
        // screen stays on the improvement.
        PlusGWORemote owner = (PlusGWORemote)this.getMbo();
        // Save improvement
        owner.getThisMboSet().save();
        // Create MOC request from improvement
        owner.createMOC("PLUSGMOCREQUEST");
        return 1;
    }
    
    // ==================================================================
    // INIT:
    // ==================================================================
    @Override
    public int INIT() throws MXException, RemoteException
    {
        super.INIT();
        StatefulMboRemote mbo;
        MboSetRemote mbos;
        // The status data bean has a different id on the list tab than on the detail tabs, so the
        // id is chosen by tab.
        if (app.onListTab()){
        	mbos=app.getDataBean("list_status").getMboSet();
        }else{
        	mbos=app.getDataBean("status").getMboSet();
        }
        if (mbos.count()>0){
	        try {
	        	// The owner of the first status row is the record whose status is being changed;
	        	// the cast requires it to be a stateful object.
	        	mbo=(StatefulMboRemote)mbos.getMbo(0).getOwner();
		        // Only when the status button's sig option is INIT is the first row's STATUS set
		        // to the external WOSTATUS value for INPRG; otherwise the dialog keeps what the
		        // inherited INIT set.
		        if ("INIT".equals(mbo.getStatusChangeButtonSigoption()))
		        {
		        	String inprg = PlusGUtil.getExternalValue("WOSTATUS", "INPRG", mbo);
		        	MboRemote woMbo = mbos.getMbo(0);
		        	woMbo.setValue("STATUS", inprg, 2L);
		        }
	        }
	        catch (RemoteException e)
	        {
	            // A remote failure is rethrown as the generic system/remoteexception application
	            // error.
	            throw new MXApplicationException("system", "remoteexception");
	        }
        }
        return 1;
    }
}
