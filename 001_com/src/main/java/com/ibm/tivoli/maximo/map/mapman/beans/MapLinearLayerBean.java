package com.ibm.tivoli.maximo.map.mapman.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class MapLinearLayerBean extends DataBean {

    /**
     * Left empty. The app is set in getMboSetRemote, and only for sets reached through the parent
     * relationship.
     */
    protected void setApp() throws RemoteException
    {
    }
    
    /**
     * A named Mbo takes precedence over the parent relationship. Null is returned when there is no
     * session or no parent row.
     */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		MboSetRemote setReturn = null;
		if (this.mboName != null)
		{
			MXSession s = getMXSession();
			if (s != null)
			{
				setReturn = s.getMboSet(this.mboName);
			}
		}
		else if (this.parent != null && this.parentRelationship != null)
		{
			MboRemote mboRemote = this.parent.getMbo();
			if (mboRemote != null)
			{
				setReturn = mboRemote.getMboSet(this.parentRelationship);
			    String appName = clientSession.getCurrentAppId();
				setReturn.setApp(appName);
			}
		}
		return setReturn;
	}

	public synchronized void delete(int i) throws MXException,
		RemoteException {

		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		// A negative message return raises the delete confirmation. The row is deleted only when
		// the reply is OK, and any other reply leaves it.
		if (msgRet < 0)
			throw new MXApplicationYesNoCancelException("deletecontinueid","pluss", "confirm_delete");
		if (msgRet == MXApplicationYesNoCancelException.OK)
		{
			// the user confirmed, so delete through the super class
			super.delete(i);
		}

	}
}
