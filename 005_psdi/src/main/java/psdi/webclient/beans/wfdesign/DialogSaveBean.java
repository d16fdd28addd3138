package psdi.webclient.beans.wfdesign;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.virtual.ShowWFAction;

public class DialogSaveBean extends DataBean
{	

	/**
	 * Overrides the original in order to set the app context before initializing.
	 */
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		setApp();
		
		super.initialize();
	}

	/**
	 * Runs the non-persistent set and shows its warnings. If a designer mini-app id was stored, it
	 * then pushes the new title and id to it.
	 */
	public synchronized int execute() throws MXException, RemoteException
	{
		if(mboSetRemote != null )
		{
			((NonPersistentMboSetRemote)mboSetRemote).execute();

			clientSession.addMXWarnings(mboSetRemote.getWarnings());
		}

		// The properties handlers put "wfMiniappId" here when their request carried a JSON value.
		// Null means no push is sent.
		String eventTargetId = (String)app.get("wfMiniappId");

		if(eventTargetId != null)
		{

			MboRemote nodeOrAction = getMbo(0);
			JSONObject values = new JSONObject();
			String strValues;

			// Actions and nodes read title and id from different attributes, but the pushed JSON
			// keys are the same for both.
			if(nodeOrAction instanceof ShowWFAction)
			{
				//changing an action
				values.put("title",nodeOrAction.getString("action"));
				values.put("id",nodeOrAction.getString("wfactionid"));

				strValues = "";
				// If serialization fails, an empty string is pushed.
				try
				{
					strValues = values.serialize();
				}
				catch(IOException ioe)
				{

				}

				MiniAppControl.pushClientEvent(clientSession, eventTargetId, "wf.designer.propchange","" + strValues);
			}
			else
			{
				//changing a node
				values.put("title",nodeOrAction.getString("title"));
				values.put("id",nodeOrAction.getString("nodeid"));

				strValues = "";
				try
				{
					strValues = values.serialize();
				}
				catch(IOException ioe)
				{

				}

				MiniAppControl.pushClientEvent(clientSession, eventTargetId, "wf.designer.propchange", strValues );
			}

		}

		return EVENT_HANDLED;
	}

	/**
	 * Tells the workflow canvas to update, then cancels the dialog.
	 *
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public int cancelDialog() throws MXException, RemoteException{

		WebClientRuntime.sendEvent(clientSession,((String)app.get("wfCanvasId")),"updateapplet", null);

		return super.cancelDialog();
	}
	
	
	/**
	 * Before opening the expression builder, check that the user SQL is not read-only.
	 */
	public int wfexpbuilder() throws RemoteException, MXException {
		
		MboRemote nodeMbo=getMbo();
		
		MboValueData mvd=nodeMbo.getMboValueData("usersql");
		// A read-only expression shows a message and ends the event, so the builder is not opened.
		if (mvd.isReadOnly()) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "jspmessages", "fieldreadonly", new String[]{"Expression"});
			return EVENT_HANDLED;
		}
		
		// pass control back to the controller
		return 2;
		
	}

	
}
