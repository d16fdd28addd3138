/*
 * Backs a dialog that creates a defect ticket linked to a newly inserted record, and on execute
 * saves both and reports the new ticket id. initialize must run first, because execute uses the
 * ticket it stores.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateDefectBean extends psdi.webclient.system.beans.DataBean {

	/**
	 * Stays null until initialize runs its one-time setup, so it also marks that the setup is
	 * done.
	 */
	PlusGCommon common = null;
	MboRemote defect = null;
	static final String DEFECT = "DEFECT";
	
	/**
	 * Inserts the new record and creates the linked defect ticket once,
	 * after the super class has been initialized.
	 */
	
    public void initialize() 
    		throws MXException, RemoteException
    {
        super.initialize();
        // Later calls to initialize skip this block, so no second row or ticket is made.
        if (common == null)
        {
 	        insert();      

            common = new PlusGCommon();            
            defect = common.createTicketLocation(getMbo().getOwner(), getMbo(), DEFECT);
                        
            fireStructureChangedEvent();        
        }
        
       
    }
	
    public synchronized int execute()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        DataBean mainRecBean = app.getDataBean();
        if(mainRecBean.getMbo() == null)                           
            throw new MXApplicationException("plusgsystem", "actionNoMbo");        

        try
        {       
        	// The main record is saved before the ticket, so if saving the ticket fails, the main
        	// record is already saved. Either error is shown in a message box instead of being
        	// thrown.
        	mainRecBean.save();
        	defect.getThisMboSet().save();
              	
        	String[] aobj = new String[1];        	
        	aobj[0] = defect.getMboValueData("ticketid").getData();        	     	
        	// With bidirectional text enabled, the ticket id is wrapped for the user's language
        	// before it goes into the message.
        	if(BidiUtils.isBidiEnabled()){
        		aobj[0] = BidiUtils.buildAndPush("", "ticketid", aobj[0], defect.getUserInfo().getLangCode());       			               		
        	}
        	clientSession.showMessageBox(event, "plusgsystem", "defectCreated", aobj);       		                   		        
        }      
        catch(MXException exception)
        {
            clientSession.showMessageBox(event, exception);
        }
        return 1;
        
    }
}
