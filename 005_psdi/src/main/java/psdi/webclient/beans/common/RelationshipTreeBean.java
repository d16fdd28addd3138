/*
 * Records which attribute path the user picked in a relationship tree so that other code can read
 * it back with getSelectedNode.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Tree of an object's attributes and relationships. Selecting a node keeps its path (the event's
 * value, e.g. "ASSET:LOCATION.DESCRIPTION").
 */
public class RelationshipTreeBean extends DataBean
{
	private String selectedNode = "";

	public int selectnode() throws MXException, RemoteException
	{
		// With no current event or no value the selection becomes "" rather than null, and the
		// method returns 1 either way.
		Object value = clientSession.getCurrentEvent() == null ? null : clientSession.getCurrentEvent().getValue();
		selectedNode = value == null ? "" : value.toString();
		return 1;
	}

	public String getSelectedNode()
	{
		return selectedNode;
	}
}
