/*
 * Action-tracking work-order application bean. GENWORK runs in two passes: the first checks the
 * e-signature and hands the bean to the session's long-operation runner. The re-entered call
 * generates work from the record's PLUSGWOASSET set, reloads the work-order and status tables, and
 * saves that asset set. Other actions save and signal data changes, copy assets, set status during
 * INIT, or queue a switch to the plusgopact application.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WOAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGActionTrackingAppBean extends WOAppBean 
{	
	public void initializeApp() throws MXException, RemoteException 
	{
		super.initializeApp();
	}
	
	@Override
	public void initialize() throws MXException, RemoteException
	{
		if (appWhere == null)
			appWhere = "";
		
		super.initialize();
	}
	
	/**
	 * Generates work for the current record, run as a long operation
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int GENWORK() throws RemoteException, MXException
	{
		// Both guards run on every entry, including the long-operation re-entry. Unsaved changes,
		// or a true plusglock flag on the current record, stop generation with an error.
		if(getMboSet().toBeSaved())
    	{
    	    //not supported on objects which have not been saved in db
    	    throw new MXApplicationException("plusgwo", "saveWOFirst");
    	}
    	if ( getMboSet().getMbo() != null && getMboSet().getMbo().getBoolean("plusglock") )
    	{
		//It is locked so no work can be generated
		throw new MXApplicationException("plusgwo", "genWorkNotAllowed");
    	}
    	
        WebClientEvent event = clientSession.getCurrentEvent();

        ControlInstance handler = clientSession.getCurrentEventHandler();	
        DataBean bean = app.getDataBean();
        if(bean != null)
        {
            try
            {
                // First pass: the e-signature is checked against the event handler's id, the long
                // operation is started on GENWORK, and 2 is returned.
                if(!clientSession.hasLongOpStarted())
                {
                    bean.checkESigAuthenticated(handler.getId());
                    
                    clientSession.runLongOp(bean, "GENWORK");
                    return 2;
                } 
                else 
                {
                	
                	AppInstance appI = clientSession.getCurrentApp();
                	DataBean bean2 = app.getDataBean();
                    PlusGWORemote mbo = (PlusGWORemote)this.getMbo();
                    
                    // Assets come from the PLUSGWOASSET relationship of the main bean's record.
                    // They are saved only after generation and the table reloads; an MXException
                    // before that point skips the save and is shown in a message box.
                    MboSetRemote assets2BeUsed = bean2.getMbo().getMboSet("PLUSGWOASSET");
                    mbo.plusgGenerateWork(assets2BeUsed); 
                    
                    bean2.dataChangedEvent(bean2);
            		DataBean tableBean = appI.getDataBean("wo_table");
            		if (tableBean != null)
            		{
            			tableBean.reloadTable();
            		}
                    
    				DataBean bean3 = appI.getDataBean("wo_status_table");
					if (bean3 != null) 
					{
						bean3.reloadTable();
					}

					// The completion message is shown only when the session reports the long
					// operation as completed.
					if (clientSession.hasLongOpCompleted())
                    {
                        clientSession.showMessageBox(event, "plusgwo", "generatework", null);
                    }
                    
                    assets2BeUsed.save();
                }
            }
            catch(MXException mxexception)
            {
            	clientSession.showMessageBox(event, mxexception);
            	return 2;
            }
        } else 
        {
            return 2;
        }
        return 1;
	}
	
	public void DWOHIERARC() throws RemoteException, MXException 
	{
		// Saves before signalling a data change on the main bean.
		save();
		DataBean bean = app.getDataBean();
		bean.dataChangedEvent(bean);
	}
	
	public void copyAssetsToPlusGWO() throws RemoteException, MXException 
	{
		AppInstance appI=clientSession.getCurrentApp();
		PlusGWORemote plusGWORemote = (PlusGWORemote) getMbo();
		// After the record copies its assets, wo_table is reloaded so the copies appear.
		plusGWORemote.copyAssetsToPlusGWO();
		DataBean tableBean = appI.getDataBean("wo_table");
		tableBean.reloadTable();
	}
	
	@Override
	public int INIT() throws MXException, RemoteException 
	{
		super.INIT();
		MboSetRemote mboSet=null;
		if (app.onListTab()) 
		{ 
			// list tab
			mboSet = app.getDataBean("list_status").getMboSet();
		} else 
		{
			mboSet = app.getDataBean("status").getMboSet();
		}
		
		// Only the first status row is examined. Its owner is the stateful record whose
		// status-button signature option decides whether STATUS becomes the external value of
		// INPRG in the WOSTATUS domain.
		if (mboSet.count() > 0) 
		{
			try 
			{
				
				StatefulMboRemote mbo = (StatefulMboRemote) mboSet.getMbo(0).getOwner();
				String id = mbo.getStatusChangeButtonSigoption();
				if("INIT".equals(id)) 
				{
					//then proceed the action associated with the signature option
					String externalValue = PlusGUtil.getExternalValue("WOSTATUS", "INPRG", mbo);
					mboSet.getMbo(0).setValue("STATUS", externalValue, 2L);
				}
			}
			catch (RemoteException e)
	            {
				throw new MXApplicationException("system", "remoteexception");
	            }
		}
		
		return 1;
	}
	
	public int goToEvent() throws MXException, RemoteException
    {
        // Queues a changeapp event aimed at plusgopact with this app as source control; the switch
        // waits for the session's event queue instead of happening inside this call.
        WebClientEvent event = new WebClientEvent("changeapp", app.getId(), "plusgopact",null, clientSession);
        event.setSourceControl(app);
        clientSession.queueEvent(event);
        
    	return 1;
    }
	
}//class PlusGActionTrackingAppBean
