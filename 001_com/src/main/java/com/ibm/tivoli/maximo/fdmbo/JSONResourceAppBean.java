/*
 * App bean for JSON resource records. DELETE uses the same confirm-then-long-operation flow as the
 * other app beans, but removes the record through removeResource and reloads the data dictionary
 * after saving. JSONMERGE opens the merge dialog only when the record has a source object.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.tivoli.maximo.fdmbo.app.manageres.JSONResource;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class JSONResourceAppBean extends AppBean {
	
	@Override
	public int DELETE() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
	
		if ((msgRet >= 0) || (clientSession.hasLongOpStarted()))
			;
		else {
			checkESigAuthenticated("DELETE");
			throw new MXApplicationException("system", "deletecontinue");	// STOP HERE.
		}
	
		// removeResource runs on Yes when runLongOp accepts the call, or on a later pass of a long
		// operation that has started but not finished.
		if (((msgRet == MXApplicationYesNoCancelException.YES) && clientSession.runLongOp(this, "DELETE")) || ((msgRet != MXApplicationYesNoCancelException.YES) && clientSession.hasLongOpStarted() && !clientSession.hasLongOpCompleted()))
		{
			((JSONResource)getMbo()).removeResource();
		}
	
		if (this.app.getWebClientSession().hasLongOpCompleted())
		{
			save();
			// The data dictionary is reloaded after the save and before the result list is
			// reloaded.
			MXServer.getMXServer().getMaximoDD().reload();
			getResultsBean().reloadTable();
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", null);
			gotoTab(clientSession, "list");
		}
		return 1;
	}

	public int JSONMERGE() throws MXException, RemoteException
	{
		// Without a source object there is nothing to merge from, so nosourcembo is thrown and the
		// dialog event is not sent.
		if (app.getAppBean().getMbo().isNull("sourceobject"))
			throw new MXApplicationException("fdmbo","nosourcembo");
		WebClientRuntime.sendEvent(new WebClientEvent("jsonmerge", this.app.getCurrentPageId(), null, clientSession));
		return 1;
	}
}
