/*
 * Handles the actions of the object-structure application. VIEWXML, ALIAS, APPIMPORT, ADDOSAPP,
 * OSLCACTION, INTQUERY and APPEXPORT each read the current record and check one precondition: its
 * saved state, a flag, or its usewith value. When a check fails they show the error in a message
 * box and return 1; when all checks pass they return 2. VIEWXML and PUBLISH read the user's reply
 * to an earlier prompt from the current event, so they run in more than one pass. handlecancel and
 * copySigOption end by closing the dialog, after a refetch or a save.
 */
package psdi.webclient.beans.intobject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import psdi.iface.app.intobject.MaxIntObject;
import psdi.iface.app.intobject.MaxIntObjectRemote;
import psdi.iface.mic.InvokeChannelCache;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * IntObjectAppBean class.
 * This class is a bean for the IntObject Application
 */
public class IntObjectAppBean extends AppBean
{

  /**
   * A negative message return means no reply yet, so the ProceedMosSchema prompt is thrown and
   * shown by the catch. The user's answer arrives on the next call.
   */
  public int VIEWXML() throws MXException, java.rmi.RemoteException
  {
    WebClientEvent event = clientSession.getCurrentEvent();
    try {
	    checkESigAuthenticated("VIEWXML");
	    MaxIntObjectRemote intobj = (MaxIntObjectRemote) this.getMbo();
	    
	    // This check comes before the prompt, so a record with unsaved changes never reaches the
	    // question.
	    if ( intobj.toBeSaved() )
	    {
	        throw new psdi.util.MXApplicationException("iface", "nosavenoxml");
	    }
	    
		 int msgRet = event.getMessageReturn();
		
		 if (msgRet < 0)
		 {
		     throw new psdi.util.MXApplicationException("iface", "ProceedMosSchema");
		 }
		
		 // Only OK generates the XML. Cancel leaves without a refresh, and any other reply
		 // skips generation but still refreshes.
		 if ( msgRet == MXApplicationYesNoCancelException.OK)
		 {
		     checkESigAuthenticated("VIEWXML");
		     intobj.createXML();
		 }
		 else if ( msgRet == MXApplicationYesNoCancelException.CANCEL )
	    		return 1;
	    
	    // Reached on OK and on any reply other than cancel, so the screen shows the record as it
	    // now stands.
	    fireDataChangedEvent();
	    	} catch (psdi.util.MXException e) {
	    		clientSession.showMessageBox(event,  e);
	    		return 1;
	    	}
	    	return 2;
  }
  
  public int ALIAS() throws java.rmi.RemoteException
  {
	  WebClientEvent event = clientSession.getCurrentEvent();
	  try {
		  MaxIntObjectRemote intobj = (MaxIntObjectRemote) this.getMbo();
		  // Only records with flatsupported set pass. The error is shown in a message box instead
		  // of being thrown on.
		  if(!intobj.getBoolean("flatsupported"))
		  {
			  throw new psdi.util.MXApplicationException("iface", "flatsupportednotenabled");
		  }
	  } catch (psdi.util.MXException e) {
		  clientSession.showMessageBox(event,  e);
		  return 1;
	  }
	  return 2;
  }
  
  public int APPIMPORT() throws java.rmi.RemoteException
  {
	  WebClientEvent event = clientSession.getCurrentEvent();
	  try {
		  MaxIntObjectRemote intobj = (MaxIntObjectRemote) this.getMbo();
		  // Query-only object structures are refused here, and APPEXPORT applies the same rule.
		  if (intobj.getBoolean("queryonly") ) {
			  throw new psdi.util.MXApplicationException("iface", "mosqueryonly");
		  }  
	  } catch (MXException e) {
		  clientSession.showMessageBox(event,  e);
		  return 1;
}
	  return 2;
  }
  
  public int ADDOSAPP() throws java.rmi.RemoteException
  {
	  WebClientEvent event = clientSession.getCurrentEvent();
	  try {
		  MaxIntObjectRemote intobj = (MaxIntObjectRemote) getMbo();
		  String useWith = intobj.getString("usewith");
		  // The usewith value is mapped to its internal value through the INTUSEWITH list before
		  // the comparison. The raw value is what goes into the message.
		  if ( (!MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("OSLC"))  && (!MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("INTEGRATION")) ) {
		    String params[] = new String[] { useWith };
		    throw new psdi.util.MXApplicationException("iface", "mosusewith", params);
	    } 
	  } catch (MXException e) {
		  clientSession.showMessageBox(event,  e);
		  return 1;
	  }
	  return 2;
  }
  
  public int handlecancel() throws MXException, java.rmi.RemoteException {
	  // Discards unsaved edits of the main record by refetching it, then fires both change events
	  // so the screen redraws before the dialog closes.
	  forceRefetch(app.getAppBean().getMbo());
      app.getAppBean().fireDataChangedEvent();
      app.getAppBean().fireStructureChangedEvent();
	  WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	  return 1;
  }
	
  private void forceRefetch(MboRemote mbo) throws java.rmi.RemoteException, psdi.util.MXException
  {
	// Rollback drops pending changes and reset clears the loaded rows. moveTo returns to the
	// position remembered before both.
	MboSetRemote msr = mbo.getThisMboSet();
	int row = msr.getCurrentPosition();
	msr.rollback();
	msr.reset();
	msr.moveTo(row);
  }
  public int OSLCACTION() throws java.rmi.RemoteException
  {
    WebClientEvent event = clientSession.getCurrentEvent();
	try {
		MaxIntObjectRemote intobj = (MaxIntObjectRemote) getMbo();
		String useWith = intobj.getString("usewith");
		// Same usewith rule as ADDOSAPP: only OSLC or INTEGRATION internal values pass.
		if ( (!MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("OSLC"))  && (!MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("INTEGRATION")) ) {
	      String params[] = new String[] { useWith };
	      throw new psdi.util.MXApplicationException("iface", "mosusewith", params);
		}
	} catch (MXException e) {
		clientSession.showMessageBox(event,  e);
		return 1;
	}
	return 2;
  }
  
  public int INTQUERY() throws java.rmi.RemoteException
  {
      WebClientEvent event = clientSession.getCurrentEvent();
	  try {
		MaxIntObjectRemote intobj = (MaxIntObjectRemote) getMbo();
	    String useWith = intobj.getString("usewith");
	    // Same check as ADDOSAPP, except that REPORTING is accepted as well.
	    if ( (!MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("OSLC")) && (!MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("REPORTING")) && (!MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("INTEGRATION"))) {
	      String params[] = new String[] { useWith };
	      throw new psdi.util.MXApplicationException("iface", "mosusewith", params);
	    }
	  }catch (MXException e) {
		clientSession.showMessageBox(event,  e);
		return 1;
	  }
	  return 2;
  }
  
  public int APPEXPORT() throws java.rmi.RemoteException
  {
	  WebClientEvent event = clientSession.getCurrentEvent();
	  try {
		  MaxIntObjectRemote intobj = (MaxIntObjectRemote) getMbo();
		  if (intobj.getBoolean("queryonly") ) {
			  throw new psdi.util.MXApplicationException("iface", "mosqueryonly");
		  }
	  } catch (MXException e) {
		  clientSession.showMessageBox(event,  e);
		  return 1;
	  }
	  return 2;
  }
  
  public int handletree() throws MXException, java.rmi.RemoteException {
	  
	  // Only prints the current event and this bean to standard output, then returns 1.
	  System.out.println("webclient event!!!!!!!!!! :" + clientSession.getCurrentEvent());
	  System.out.println("bean inst	!!!!!!!!!! :" + this);
	  return 1;
  }
  
  public void copySigOption() throws MXException, java.rmi.RemoteException
  {
    MaxIntObject intobj = (MaxIntObject) this.getMbo();
    
    // The selection comes from the COPYSIGOPTION set of the main record. An empty selection
    // throws, so the dialog stays open.
    Vector selection = app.getAppBean().getMbo().getMboSet("COPYSIGOPTION").getSelection();
    if ( selection.size() == 0)
    {
        throw new psdi.util.MXApplicationException("jspmessages", "table_noselectedrows");
    }
    
    intobj.copySigOption(selection);
    // Saved before the dialogclose event is sent, so the copied options are stored when the dialog
    // closes.
    super.SAVE();
    // Close the dialog.
    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
  }
  
  public int PUBLISH() throws MXException, java.rmi.RemoteException {
	  // The language and description checks run only before the long operation has started, so
	  // later entries into this method skip them.
	  if ( !app.getWebClientSession().hasLongOpStarted() )
	  {
		WebClientEvent event = clientSession.getCurrentEvent();
		String baseLang = this.getMXSession().getMXServerRemote().getBaseLang();
		// Publishing needs the user's language to equal the server base language, compared
		// ignoring case.
		if (!this.getMboSet().getUserInfo().getLangCode().equalsIgnoreCase(baseLang)) {
		  throw new psdi.util.MXApplicationException("iface", "cognos_publish_base_lang");
		}
		
		// An empty description triggers a prompt. Cancel stops, and other replies publish anyway.
		if ( this.getMbo().isNull("description")) {
			int msgRet = event.getMessageReturn();
			if (msgRet < 0)
		     throw new psdi.util.MXApplicationException("iface", "empty_description");
			if (msgRet == MXApplicationYesNoCancelException.CANCEL)
			  return 1;
		} else {
			MaxIntObjectRemote intObjectRemote = (MaxIntObjectRemote)this.getMbo();
			try
			{
			  intObjectRemote.validateDescription();
			} catch (MXApplicationException mxe) {
			  // A duplicate-description error is rethrown under a publish-specific key with the
			  // same parameters. Any other error passes unchanged.
			  if (mxe.getErrorKey().equalsIgnoreCase("duplicate_description")) {
				Object[] params = mxe.getParameters();
				throw new MXApplicationException("iface", "duplicate_description_publish", params);
			  } else
			     throw mxe;
			}
		} 
		// The row named by the event becomes current, because the channel below sends getMbo.
		int row = getRowIndexFromEvent(event);
		setCurrentRow(row);
	  }
	  // When the long operation runs, the channel is invoked with the current record. The channel
	  // name is passed under the CUSTOM metadata key.
	  if ( app.getWebClientSession().runLongOp(this, "PUBLISH") ) 
	  {
		String channelName = "REP_MXINTOBJECTInvocation";
		
		Map<String, Object> metaData = new HashMap<String, Object>();
		Object params[] = new Object[] { channelName };
		if(params.length > 0) 
		  metaData.put("CUSTOM", params);
		InvokeChannelCache.getInstance().getInvokeChannel(channelName).invoke(metaData, getMbo(), getMbo(), null);
	  }
	  if ( app.getWebClientSession().hasLongOpCompleted() ) {
	  }	  
	  return 1;
  }

  public void setValue(int nRow, String strAttribute, String strValue, long lAccessModifier) throws MXException {
   super.setValue(nRow, strAttribute, strValue, lAccessModifier);
   // A change to useossecurity, or a null attribute, refreshes the screen and resets the
   // addmodsig_1 data bean. Other attributes only go through the superclass.
   if (strAttribute == null || strAttribute.equalsIgnoreCase("useossecurity")) {
	  this.fireDataChangedEvent();
	  this.fireStructureChangedEvent();
      app.getDataBean("addmodsig_1").reset();
   }
  }
  
}
