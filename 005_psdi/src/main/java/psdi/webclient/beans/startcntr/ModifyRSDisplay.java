/*
 * Backs a dialog that edits how a start-center layout shows its chart: the graph attribute, the
 * chart type and whether a chart shows by default. initialize takes a snapshot of those three
 * values from the current layout row and prepares that row's RSCONFIG set. execute compares the
 * submitted values with the snapshot, writes a changed attribute into the RSCONFIG set and saves
 * it, sets a per-layout session flag, then saves the layout and refreshes the portlet's parent
 * bean. getMboSetRemote limits the rows to the layout id held in the current app's "rssettingfor"
 * entry when that entry is present.
 */
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;

import psdi.app.rsconfig.RSConfigSetRemote;
import psdi.app.scconfig.LayoutRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

public class ModifyRSDisplay extends DataBean
{
	/**
	 * Snapshot values filled by initialize from the layout row; execute treats any difference from
	 * them as a user change. They keep their empty or false starting values when the set is empty.
	 */
	private String chartType = "";
	private String attribute = "";
	/**
	 * Control whose event opened the dialog; after a real change it is flagged as changed.
	 */
	private ControlInstance targetPortlet = null;
	private boolean showChart = false;
	private RSConfigSetRemote currentRSSet = null;

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	MboSetRemote msb = super.getMboSetRemote();
    	if (clientSession.getCurrentApp().containsKey("rssettingfor")) {
    		String portletId = clientSession.getCurrentApp().get("rssettingfor").toString();
    		// Exact match makes the layout id filter compare for equality rather than match
    		// partially.
    		msb.setQbeExactMatch(true);
    		msb.setQbe("layoutid",portletId);
    		// reset runs the query again so the filter is applied before the set is returned.
    		msb.reset();
    	}
    	return msb;
    }
    
    public synchronized int execute() throws MXException, RemoteException
	{
		 LayoutRemote layout = (LayoutRemote)this.getMbo();
		 layout.validateShowGraph();
    	 String newAttribute = getMbo().getString("rsgraphattr");
    	 String newChartType = getMbo().getString("charttype");
    	 boolean chartByDefault = getMbo().getBoolean("showchart");

    	 PortletBean portletBean = (PortletBean)this.app.getDataBean(this.creatingEvent.getSourceControlInstance().getProperty("datasrc")); 

    	 String newAttributeName = "";
    	 // An attribute that was set and is now blank is cleared to null on the layout, and the
    	 // lookup value sent to RSCONFIG is blank.
    	 if ((newAttribute.equals("") && !attribute.equals("")) && portletBean!=null)
    	 {
      	    layout.setValueNull("rsgraphattr");
      	    newAttributeName = "";
    	 }
    
    	 if (!newAttribute.equals("") && portletBean!=null)
    	 {
    		newAttributeName = newAttribute;
    	 }
    	 
    	 // Only a changed attribute touches the RSCONFIG set, which is saved here, apart from the
    	 // layout save in super.execute.
    	 if (newAttribute!=null && !newAttribute.equals(attribute))
    	 {
    		currentRSSet.setLookupValueFromSetGraphOptionsDialog(newAttributeName);
    		currentRSSet.save();
    	 }
      
    	 // When the show flag, attribute and chart type (case-insensitive) all match the snapshot,
    	 // only the plain save runs, and the session flag, changed flag and parent refresh are
    	 // skipped.
    	 if (showChart == chartByDefault && newAttribute!=null && newAttribute.equals(attribute) && chartType.equalsIgnoreCase(newChartType))
    	 {
    	 	return super.execute();
    	 }
            
    	 // The flag is true when chart-by-default was just turned on, or when chart type or
    	 // attribute changed and the attribute is not blank. For layout 42, changing only the
    	 // chart type with an attribute set stores "true" under "precedegraph42".
    	 if((showChart != chartByDefault && chartByDefault == true) ||
         ( (!chartType.equals(newChartType) || !attribute.equals(newAttribute)) && (newAttribute != null && !newAttribute.equals("")))
         )
    	 {
   		    clientSession.getRequest().getSession().setAttribute("precedegraph" + layout.getLong("layoutid"),"true");
    	 }
    	 else			
         {
    	    clientSession.getRequest().getSession().setAttribute("precedegraph" + layout.getLong("layoutid"),"false");
         }
    	 		
    	 if(targetPortlet != null)
         {
    	   targetPortlet.setChangedFlag();
         }

    	 // The flag is set before super.execute so it is already in place during the save.
    	 if(portletBean != null)
    	    portletBean.setFireSCEvent(true);
    	 int ret = super.execute();
    	   
    	 if(portletBean != null)
    	 {
    		  // The parent is reset so it reloads the saved data, then told that its data and
    		  // structure changed.
    		  DataBean par = portletBean.getParent();
    		  if (par!=null)
    			  par.reset();
    		  portletBean.getParent().fireDataChangedEvent();
    		  portletBean.getParent().fireStructureChangedEvent();
    	 }
    	   
    	 // The RSCONFIG set fetched in initialize is cleaned up after the save.
    	 if(currentRSSet != null)
    	    currentRSSet.cleanup();
    	 
    	 return ret;
	}

    public long currentStartCenterId() throws MXException, RemoteException	{
    	return getMbo().getLong("scconfigid");
    }

    protected void initialize() throws MXException, RemoteException  {
	   super.initialize();
	   
	   targetPortlet = clientSession.getCurrentEvent().getSourceControlInstance();
	   // The set is kept in a field for execute, which updates, saves and cleans it up.
	   currentRSSet = (RSConfigSetRemote) getMbo().getMboSet("RSCONFIG");
	   currentRSSet.setUpDefaults();
	   if(!isEmpty())
	   {
	    chartType = getMbo().getString("CHARTTYPE");
	    attribute = getMbo().getString("rsgraphattr");
	    showChart = getMbo().getBoolean("showchart");
    	}
	   fireDataChangedEvent();
    }
}
