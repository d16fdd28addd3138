/*
 * Handles workflow designer requests on the actions of a node. properties reads a node row and an
 * action row from the request, makes them current in the parent bean and in this one, and sends an
 * event that opens the action properties dialog. addPositiveAction and addNegativeAction check
 * that the owning node allows another action of that kind, add a row flagged positive or negative,
 * and default its member node. The parent bean must hold the node whose actions this bean lists.
 */
package psdi.webclient.beans.wfdesign;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.WFNode;

public class ActionsBean extends DataBean
{
	public int properties()
	{
		try
		{
			// The parent bean lists the nodes, and its current row decides the node type read
			// below.
			DataBean nodesBean = ((DataBean)getParent());

			int nodeRow = -1;
			int actionRow = -1;

			HttpServletRequest request = clientSession.getRequest();
			// A non-empty "value" parameter carries JSON. For example
			// {"node_row":2,"action_row":0,...} gives nodeRow 2 and actionRow 0, with numbers
			// arriving as Long. Its targetid is kept under "wfMiniappId" for the save dialog.
			// Otherwise the separate parameters are used, and each row stays -1 when it is absent.
			if(request.getParameter("value").length() > 0)
			{
				JSONObject values = (JSONObject)JSONObject.parse(request.getParameter("value"));
				nodeRow = ((Long)values.get("node_row")).intValue();
				actionRow = ((Long)values.get("action_row")).intValue();

				app.put("wfMiniappId",(String)values.get("targetid"));
			}
			else
			{
				String nRow =  clientSession.getRequest().getParameter("node_row");
				if(!WebClientRuntime.isNull(nRow))
				{
					nodeRow = Integer.parseInt(nRow);
				}

				String aRow =  clientSession.getRequest().getParameter("action_row");
				if(!WebClientRuntime.isNull(aRow))
				{
					actionRow = Integer.parseInt(aRow);
				}
			}

			// The node row is set first, because the actions in this bean belong to the parent's
			// current node.
			parent.setCurrentRow(nodeRow);
			setCurrentRow(actionRow);
			refreshTable();

			String type = nodesBean.getString("nodetype");
			if(type != null)
			{
				type = type.toLowerCase();
			}

			// Only input nodes get their own dialog, "wfinputactionproperties". Every other type
			// sends "wfactionproperties".
			if(!type.equals("input"))
			{
				type = "";
			}

			WebClientRuntime.sendEvent(clientSession,clientSession.getRequest().getParameter("targetid"),"wf"+type+"actionproperties", "");

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        
        // Exceptions are printed and swallowed, so the event is reported as handled even when it
        // fails.
        return EVENT_HANDLED;
	}
	
	private int addAction(boolean isPositive) throws RemoteException, MXException
	{
		MboSetRemote actionSet = getMboSet();
		WFNode nodeOwner = (WFNode)actionSet.getOwner();
		
		if (isPositive && !nodeOwner.canTakePositive())
			throw new MXApplicationException("workflow", "NoTakePositive");
		if (!isPositive && !nodeOwner.canTakeNegative())
			throw new MXApplicationException("workflow", "NoTakeNegative");
		
		// If addrow does not handle the event, nothing more is changed.
		if (addrow() != EVENT_HANDLED)
			return EVENT_HANDLED;
		
		MboRemote action = getMbo();
		action.setValue("ISPOSITIVE", isPositive);
		// Each candidate member node is tried in turn. The first one the action accepts is kept,
		// and the table is refreshed. Rejected candidates are skipped.
		MboSetEnumeration mse = new MboSetEnumeration(action.getList("MEMBERNODEID"));
		
		while (mse.hasMoreElements())
		{
			MboRemote memberNode = mse.nextMbo();
			try
			{
				action.setValue("MEMBERNODEID", memberNode.getInt("NODEID"));
			}
			catch (MXException e)
			{
				//defaulting failed - should have no effect
				continue;
			}
			refreshTable();
			return EVENT_HANDLED;
		}
		
		//MEMBERNODEID defaulting failed for multiple possible nodes - error
		actionSet.deleteAndRemove(action);
		throw new MXApplicationException("workflow", "ActionAddFailed");
	}
	
	public int addPositiveAction() throws RemoteException, MXException
	{
		return addAction(true);
	}
	
	public int addNegativeAction() throws RemoteException, MXException
	{
		return addAction(false);
	}
}
