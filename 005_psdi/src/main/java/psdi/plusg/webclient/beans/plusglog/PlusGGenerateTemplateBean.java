/*
 * Dialog bean that turns the current shift log into a template. initialize inserts a row and has
 * the shift log build the template from it, keeping the result in a field. execute saves the
 * dialog data and the template, then reports the new template number.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGGenerateTemplateBean extends DataBean {

	/**
	 * Holds the template made in initialize. It stays null if initialize threw, and execute reads
	 * it without checking.
	 */
	MboRemote shiftLogTemplate = null;

    public PlusGGenerateTemplateBean()
    {
    }
    
	  public void initialize()
		        throws MXException, RemoteException
		  {
		        super.initialize();
		        // A shift log that is still being added cannot produce a template, so the user
		        // gets mustSave instead of the dialog.
		        if(!app.getAppBean().getMbo().toBeAdded()){
		        	this.insert(); 
		        	shiftLogTemplate = ((PlusGShiftLogRemote)app.getAppBean().getMbo()).createShiftLogTemplate(getMbo());
		        	fireStructureChangedEvent();
		        } else{
		        	throw new MXApplicationException("plusgsystem", "mustSave");
		        }
		  }

    
    public synchronized int execute()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        
        // The application's default data bean is saved first, and only then the template's own
        // set.
        app.getDataBean().save();
        
        try { 
        	
        	shiftLogTemplate.getThisMboSet().save();
         
        	// The message arguments are the templatenum field title and the saved template's
        	// number.
        	String dataBeanHeader = shiftLogTemplate.getMboValueInfoStatic("templatenum").getTitle();
	        Object msgGroupArr[] = {
	            dataBeanHeader, shiftLogTemplate.getMboValueData("templatenum").getData()
	        };
	        
	        
	        // When bidirectional text is enabled, the title and the number are wrapped for the
	        // template user's language code.
	        if (BidiUtils.isBidiEnabled())
	        {
	           	   msgGroupArr[0] = BidiUtils.buildAndPush("", "", (String)msgGroupArr[0], shiftLogTemplate.getUserInfo().getLangCode());
	        	   msgGroupArr[1] = BidiUtils.buildAndPush(shiftLogTemplate.getName() , "templatenum", (String)msgGroupArr[1], shiftLogTemplate.getUserInfo().getLangCode());  
	        }
	
	        
	        clientSession.showMessageBox(event, "plusgsystem", "recordCreated", msgGroupArr);
        }catch(MXException e) {
        	// Errors from saving or building the message are shown in a message box rather than
        	// thrown, and execute still returns 1.
        	clientSession.showMessageBox(event, e);

        	
        }
        return 1;
    }

}
