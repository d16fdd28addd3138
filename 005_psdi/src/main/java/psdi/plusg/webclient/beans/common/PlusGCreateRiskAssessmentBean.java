/*
 * Backs a dialog that creates a risk assessment linked to a newly inserted record. On execute it
 * saves the main record and the assessment, then reports the assessment number with its field
 * title. initialize has to run before execute, which uses the stored assessment.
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

public class PlusGCreateRiskAssessmentBean extends psdi.webclient.system.beans.DataBean {

	/**
	 * Null until initialize does its one-time setup, so it also records whether that setup has
	 * happened.
	 */
	PlusGCommon common = null;
	MboRemote riskAssess = null;	
	
	/**
	 * Inserts the new record and creates the linked risk assessment once,
	 * after the super class has been initialized.
	 */
	
    public void initialize() 
    		throws MXException, RemoteException
    {
        super.initialize();
        // Later initialize calls skip this block, so no second row or assessment is made.
        if (common == null)
        {
 	        insert();      

            common = new PlusGCommon();            
            riskAssess = common.createRiskAssessmentLocation(getMbo().getOwner(), getMbo());
                        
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

        // This save sits outside the try block, so its errors are thrown to the caller, not shown
        // in a message box.
        mainRecBean.save();        
                
        try
        {       
        	riskAssess.getThisMboSet().save();
        	
        	// The message gets two values: the title of the riskassessnum field and the new
        	// number. Both are wrapped when bidirectional text is enabled.
        	String[] aobj = new String[2];        	
        	aobj[0] = riskAssess.getMboValueInfoStatic("riskassessnum").getTitle();
        	aobj[1] = riskAssess.getMboValueData("riskassessnum").getData();
        	
        	if(BidiUtils.isBidiEnabled()){
        		aobj[0] = BidiUtils.buildAndPush("", "", aobj[0], riskAssess.getUserInfo().getLangCode());       			               
        		aobj[1] = BidiUtils.buildAndPush(riskAssess.getName() , "riskassessnum", aobj[1], riskAssess.getUserInfo().getLangCode());
        	}
        	clientSession.showMessageBox(event, "plusgsystem", "recordCreated", aobj);       		                   		        
        }      
        catch(MXException exception)
        {
            clientSession.showMessageBox(event, exception);
        }
        return 1;        
    }

}
