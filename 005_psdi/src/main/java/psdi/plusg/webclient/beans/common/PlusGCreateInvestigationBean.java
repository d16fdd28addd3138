/*
 * Backs a dialog that creates an investigation ticket linked to a newly inserted record, then on
 * execute saves both and shows the new ticket id. execute depends on the ticket that initialize
 * stores, so initialize must come first.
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

public class PlusGCreateInvestigationBean extends psdi.webclient.system.beans.DataBean {

	/**
	 * Null until the one-time setup in initialize, so it doubles as the flag that the setup has
	 * run.
	 */
	PlusGCommon common = null;
	MboRemote instigation = null;
	static final String INVESTIGATION = "INVESTIGATION";
	
	/**
	 * Inserts the new record and creates the linked investigation ticket once,
	 * after the super class has been initialized.
	 */
	
    public void initialize() 
    		throws MXException, RemoteException
    {
        super.initialize();
        // Repeat calls to initialize skip this block, so no extra row or investigation is created.
        if (common == null)
        {
 	        insert();      

            common = new PlusGCommon();            
            instigation = common.createTicketLocation(getMbo().getOwner(), getMbo(), INVESTIGATION);
                        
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
        	// The main record is saved first, so a failed ticket save leaves it saved already.
        	// Errors from either save appear in a message box rather than propagating.
        	mainRecBean.save();
        	instigation.getThisMboSet().save();
              	
        	String[] aobj = new String[1];        	
        	aobj[0] = instigation.getMboValueData("ticketid").getData();        	     	
        	// When bidirectional text is enabled, the ticket id is wrapped for the user's language
        	// code.
        	if(BidiUtils.isBidiEnabled()){
        		aobj[0] = BidiUtils.buildAndPush("", "ticketid", aobj[0], instigation.getUserInfo().getLangCode());       			               		
        	}
        	clientSession.showMessageBox(event, "plusgsystem", "investigationCreated", aobj);       		                   		        
        }      
        catch(MXException exception)
        {
            clientSession.showMessageBox(event, exception);
        }
        return 1;
        
    }
}
