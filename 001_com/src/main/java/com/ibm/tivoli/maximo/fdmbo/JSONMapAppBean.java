/*
 * App bean for JSON mapping records: DELETE removes a record through a confirmation step and a
 * long operation, and testjson runs the record's mapping on sample input and writes the result to
 * outputdata. Mapping goes one of three ways: inbound JSON to an object structure, outbound object
 * structure data to JSON, or an outbound query to JSON. cancelDialog clears outputdata so the test
 * dialog opens empty next time.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.fdmbo.map.ExternalJSONMapper;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class JSONMapAppBean extends AppBean {

	@Override
	public int DELETE() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		// A negative return is treated as "not answered yet"; zero or more means the user answered
		// the deletecontinue message.
		int msgRet = event.getMessageReturn();

		// On the first pass there is no answer and no long operation, so e-signature is checked
		// and deletecontinue is thrown to ask the user; the answer comes back on a new event.
		if ((msgRet >= 0) || (clientSession.hasLongOpStarted()))
			;
		else {
			checkESigAuthenticated("DELETE");
			throw new MXApplicationException("system", "deletecontinue");	// STOP HERE.
		}

		// The record is deleted when the answer is Yes and runLongOp accepts the call, or on a later
		// pass of a long operation that has started but not finished.
		if (((msgRet == MXApplicationYesNoCancelException.YES) && clientSession.runLongOp(this, "DELETE")) || ((msgRet != MXApplicationYesNoCancelException.YES) && clientSession.hasLongOpStarted() && !clientSession.hasLongOpCompleted()))
			getMbo().delete();

		// Save, table reload, message and switch to the list tab run only once the long operation
		// reports completion, not on the passes that start it.
		if (this.app.getWebClientSession().hasLongOpCompleted())
		{
			save();
			getResultsBean().reloadTable();
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", null);
			gotoTab(clientSession, "list");
		}
		return 1;
	}

	public int testjson() throws MXException, RemoteException
	{
		try
		{
			// The mapper is built from the mapping named in mapname and is used by all three
			// branches below.
			ExternalJSONMapper mapper = new ExternalJSONMapper(getMbo().getString("mapname"));
			if (getMbo().getString("direction").equals("Inbound"))
			{
				if (!getMbo().isNull("inputdata"))
				{
					// inputdata is parsed as JSON and mapped with the Sync action into the object
					// structure named by intobjectname; the structure's bytes become outputdata.
					JSONArtifact jo = OslcUtils.bytesToJSON(getMbo().getString("inputdata").getBytes());
					StructureData struc = mapper.mapJSONtoOS(jo,"Sync",getMbo().getString("intobjectname"),getMbo().getUserInfo());
					getMbo().setValue("outputdata",new String(struc.getDataAsBytes()));
				}else{
					// With no input, the method returns at once, leaving outputdata as it was and
					// skipping the refresh.
					return 1;
				}
			}else{
				if (getMbo().getString("maptype").equals("Object Structure"))
				{
					if (!getMbo().isNull("inputdata"))
					{
						StructureData struc = new StructureData(getMbo().getString("inputdata").getBytes());
						// breakData runs on the structure built from inputdata before it is passed
						// to mapOSToJSON.
						struc.breakData();
						JSONArtifact jo = mapper.mapOSToJSON(struc,getMbo().getUserInfo());
						// The mapper may return a JSON object or a JSON array; each is turned into
						// text with its own OslcUtils call, with the second argument set to true.
						if (jo instanceof JSONObject)
							getMbo().setValue("outputdata",new String(OslcUtils.jsonToBytes((JSONObject)jo,true)));
						else
							getMbo().setValue("outputdata",new String(OslcUtils.jsonarrayToBytes((JSONArray)jo,true)));
					}else{
						return 1;
					}
				}else{
					// The set comes from objectname and is filtered by whereclause when that field
					// has a value; the finally block closes it on every path, including the early
					// return for an empty set.
					MboSetRemote mboSet = MXServer.getMXServer().getMboSet(getMbo().getString("objectname"),getMbo().getUserInfo());
					try {
					if(!getMbo().isNull("whereclause"))
						mboSet.setWhere(getMbo().getString("whereclause"));
					if (mboSet.isEmpty())
						return 1;
					JSONArtifact jo = mapper.mapMboSetToJSON(mboSet,getMbo().getUserInfo());
					if (jo instanceof JSONObject)
						getMbo().setValue("outputdata",new String(OslcUtils.jsonToBytes((JSONObject)jo,true)));
					else
						getMbo().setValue("outputdata",new String(OslcUtils.jsonarrayToBytes((JSONArray)jo,true)));
					} finally {
						mboSet.close();
					}
				}
			}

		}catch(Exception e){
			// On any failure the screen is refreshed and outputdata is set before the exception is
			// rethrown.
			e.printStackTrace();
			structureChangedEvent(this);
			getMbo().setValue("outputdata",e.getStackTrace().toString());
			throw e;
		}

		// Refreshes the bean so the new outputdata is shown.
		structureChangedEvent(this);

		return 1;
	}
	public int cancelDialog() throws MXException, RemoteException
	{
		getMbo().setValueNull("outputdata",MboConstants.NOACCESSCHECK);
		return super.cancelDialog();
	}

}
