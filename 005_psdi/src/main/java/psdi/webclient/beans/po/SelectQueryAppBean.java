package psdi.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * @see LookupBean
 */
public class SelectQueryAppBean extends LookupBean
{
	
	/**
	 * Points the linked component's bean back at that component and at its dataattribute before
	 * the lookup itself initializes.
	 */
	protected void initialize() throws MXException, RemoteException
	{	
				
	    //Default name of the "linked component", that is the component on the main page where this dialog was launched from.
        //The "linked component" must have a data bean with the mbo set of the searchable object.
        //If there is no linked component, the name of this component is used
	
        //Find the component on which the current event was fired
        ComponentInstance initiator = clientSession.getCurrentEvent().getSourceComponentInstance();
        //Get the linkedcomponent name
        String linkedComponentId = initiator.getProperty("linkedcomponent");
        // Without a linkedcomponent property, the component that fired the event serves as its own
        // linked component.
        if (WebClientRuntime.isNull(linkedComponentId))
        {
        	//If the name of the linkedcomponent has not been defined, we use the current component as the "linked component"
            linkedComponentId = initiator.getProperty("id");
        }
        //Find the "linked" component
        ComponentInstance linkedComp = initiator.getControl().getComponent(linkedComponentId);    
		//Find the bean in the linked component
        DataBean dataBean = linkedComp.getDataBean(); 
        
        //Set the return component and attribute
    	dataBean.setReturnComponent(linkedComp);
    	dataBean.setReturnAttribute(linkedComp.getProperty("dataattribute"));
        
    	// set the return component before initialize() runs
        dataBean.setReturnComponent(linkedComp);
        dataBean.setReturnComponentId(linkedComponentId);
        
		super.initialize();
	}
	
	
}
