/*
 * Backs the node list of the workflow designer. properties makes a requested node row current and
 * sends an event named after that node's type. The add methods create a node of a fixed type at
 * the point its owning process gives. delete refuses the start node, and the coordinate getters
 * return the formatted values with commas removed. Type names come from nodeList, a cache built
 * once from the nodetype value list and reused by getNodeTypeMaxValue.
 */
package psdi.webclient.beans.wfdesign;

import com.ibm.json.java.JSONObject;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.WFNodeRemote;
import psdi.workflow.WFProcess;
import psdi.workflow.WFStartSetRemote;

public class NodesBean extends DataBean {
	/**
	 * Maps each nodetype value to a lowercase suffix used in dialog event names. It is filled
	 * lazily by getNodeTypeMaxValue.
	 */
	Hashtable nodeList = null;
	
	public NodesBean() {
		
	}

	public int properties()
	{
	    try {
	    	int row = -1;
				HttpServletRequest request = clientSession.getRequest();
	    	// The row comes from the JSON in "value", or else from the node_row parameter. It
	    	// stays -1 when neither is present.
	    	if(request.getParameter("value").length() > 0) {
	    		JSONObject values = (JSONObject)JSONObject.parse(request.getParameter("value"));
	    		row = ((Long)values.get("node_row")).intValue();
	    
	    		app.put("wfMiniappId",(String)values.get("targetid"));
	    	}
	    	else {
	  			String sRow = clientSession.getRequest().getParameter("node_row");
	  			if(!WebClientRuntime.isNull(sRow)) {
	  				row = Integer.parseInt(sRow);
	  			}
	    	}
	    	
	    	setCurrentRow(row);
	
					String type = getNodeTypeMaxValue();
					
					// The event name is built as "wf" + suffix + "properties". For example, the
					// suffix "task" gives "wftaskproperties".
					WebClientRuntime.sendEvent(clientSession,clientSession.getRequest().getParameter("targetid"),"wf"+type+"properties", "");
	    }
	    catch(Exception ex) {
	    	ex.printStackTrace();
	    }
			return EVENT_HANDLED;
	}	
	
	public Hashtable getNodeTypes() {
			// This local table hides the field. Each call builds a fresh table, and if an error
			// occurs the entries read so far are returned.
			Hashtable nodeList = new Hashtable();	
			try {
    		MboSetRemote nodeTypes = getMbo().getList("nodetype");

    		MboRemote remoteNode = null;
    		String maxvalue = null;
        while ((remoteNode = nodeTypes.moveNext()) != null) {
        	maxvalue = remoteNode.getString("maxvalue");
        	// The first two characters are dropped and the rest is lowercased, so a maxvalue such
        	// as WFTASK becomes "task".
        	maxvalue = maxvalue.substring(2).toLowerCase();
        	nodeList.put(remoteNode.getString("value"),maxvalue);
        }
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	
    	return nodeList;
	}
	
	public String getNodeTypeMaxValue() {
			
			String val = null;
			
			// The table is rebuilt only while it is null or empty, so the value list is read once
			// per bean unless it gave no entries.
			if(nodeList == null || nodeList.size() == 0)
				nodeList = getNodeTypes();

      // The lookup uses the current node's nodetype value and returns null when that value is not
      // in the list.
      val = (String)nodeList.get(getString("nodetype"));
      
      return val;
	}
		
	public int addCondition() throws MXException, RemoteException {
		return addNode("!WFCONDITION!");
	}
	
	public int addManualInput() throws MXException, RemoteException {
		return addNode("!WFINPUT!");
	}
	
	public int addInteraction() throws MXException, RemoteException {
		return addNode("!WFINTERACTION!");
	}
	
	public int addSubprocess() throws MXException, RemoteException {
		return addNode("!WFSUBPROCESS!");
	}
	
	public int addTask() throws MXException, RemoteException {
		return addNode("!WFTASK!");
	}
	
	public int addWait() throws MXException, RemoteException {
		return addNode("!WFWAIT!");
	}
	
	public int addStop() throws MXException, RemoteException {
		return addNode("!WFSTOP!");
	}
	
	/**
	 * The new node is filled in only when addrow handled the event. Its type is set, and its
	 * coordinates come from the owning process's getNextNodePoint. The method reports the event as
	 * handled either way.
	 */
	private int addNode(String nodeType) throws RemoteException, MXException {	
		if (addrow() == EVENT_HANDLED)
		{
			MboRemote node = getMbo();
			node.setValue("NODETYPE", nodeType);
			Point nodePt = ((WFProcess)node.getOwner()).getNextNodePoint();
			node.setValue("XCOORDINATE", nodePt.x);
			node.setValue("YCOORDINATE", nodePt.y);
		}
		return EVENT_HANDLED;
	}
	
	public synchronized void delete(int row) throws MXException, RemoteException {
		WFNodeRemote mboRemote = (WFNodeRemote)getMbo(row);
		
		// A node whose companion set is a start set is the start node. The exception is thrown
		// before super.delete, so that row is never removed.
		if (mboRemote.getCompanionSet() instanceof WFStartSetRemote)
			throw new MXApplicationException("workflow", "NoDelStart");
		
		super.delete(row);
	}
	
	public String getXCoord()
	{
	String val = super.getString("xcoordinate");
	// Formatted values may contain grouping commas, so "1,250" is returned as "1250".
	return val.replace(",", "");
	}

	public String getYCoord()
	{
	String val = super.getString("ycoordinate");
	return val.replace(",", "");
	}
}
