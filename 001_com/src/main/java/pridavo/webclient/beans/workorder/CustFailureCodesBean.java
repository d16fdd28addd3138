/*
 * Drives the failure-code picker dialog. getMboSetRemote loads the list from the work order's
 * failure list. Picking a row selects that entry, copies the list into the work order's failure
 * report and saves the main record. The work order is looked up once and cached in the public wo
 * field, which selectfail also reads, so the list must be loaded before a pick is handled. SELECT
 * closes the dialog once the list is empty and otherwise refreshes it, while SELECTRETURN sends
 * dialogok right after the pick.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class CustFailureCodesBean extends DataBean {
	
	/**
	 * Cached work order, set on the first getMboSetRemote call and reused afterwards, by
	 * selectfail as well.
	 */
	public CustPlusGWO wo = null;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		try {

			// The lookup runs only while wo is still null, so the work order found when the list
			// first loads stays in use for the bean's life.
			if (wo == null) {
				MboRemote mbo = appBean.getMbo();
				if (mbo != null) {
					if (mbo instanceof CustPlusGWO) {
						wo = (CustPlusGWO) mbo;
					} else {
						MboSetRemote woSets = mbo.getMboSet("WORKORDER");
						wo = (CustPlusGWO) woSets.getMbo(woSets
								.getCurrentPosition());
					}
				}
			}

			MboSetRemote failListSet = wo.getFailListForReport();
			// mboName is set for the list here and cleared again in SELECT after a pick.
			mboName = "FAILURELIST";
			return failListSet;
		} catch (MXException mxe) {
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			// A null return means the failure list could not be built; the error has already been
			// shown.
			return null;
		}
	}
	
	@Override
	public int selectrecord() 
	  throws MXException
	{
		// An MXException from SELECT goes on to the user; a RemoteException is handled here, and the
		// result is 1.
		try{
	        return SELECT();
		}catch (RemoteException e){
			handleRemoteException(e);
			return 1;
		}
	}

	public  int SELECT()
	  throws MXException, RemoteException
	{
	    int retValue = selectfail();
	  
	    // After the pick, mboName is cleared and a structure change is signalled before the
	    // emptiness check decides between closing the dialog and refreshing it.
	    mboName = null;
	    structureChangedEvent(this);
	    if(isEmpty())
	        sessionContext.queueEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), "", sessionContext));
	    else
	        sessionContext.queueRefreshEvent();
	    return retValue;
	}
	
	public  int SELECTRETURN()
	  throws MXException, RemoteException
	{
	    int retValue = selectfail();
	    Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
	    return retValue;
	}
	
	private  int selectfail()
	  throws MXException, RemoteException
	{
		int retValue = 1;
	    DataBean appBean = app.getAppBean();
	    WebClientEvent event = sessionContext.getCurrentEvent();
	    // The clicked row index comes from the current event and indexes into this bean's failure
	    // list set.
	    int row = getRowIndexFromEvent(event);
	    if(appBean != null)
	    {

			MboSetRemote faillistSet = getMboSet();
			MboRemote faillist = faillistSet.getMbo(row);
	        if(faillist != null)
	            faillist.select();
	        else
	            retValue = 1;
	        // add failure list mbo to failure-report mboset
	        try {
				// The copy runs whether or not a row was found at that index; on an MXException
				// the error is shown and the main record is still saved.
				wo.copyFailListToReportSet(faillistSet);

			} catch (MXException mxe) {
				Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
				appBean.save();
			}
			appBean.save();
		}
		return retValue;
	}
}
