package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

/**
  Class:  ApptWOLogTableBean

  Description:  Bean class supporting the primary table on page.

*/
public class ApptWOLogTableBean extends DataBean
{

	/**
   Adds a new row to the Appointment Note table.

	 */
	public int addrow() throws MXException
	{
		// The row must be added first so that getMbo returns the new record.
		int result = super.addrow();

		//Get a reference to the MBO that was added
		try { 
			MboRemote mbo = this.getMbo();
	    	// The log type is stored as the domain's external value, so the internal value
	    	// APPTNOTE is translated before it is set.
	    	Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
	    	
	    	//Set the LogType value to be "APPTNOTE"
	    	mbo.setValue("logtype", translator.toExternalDefaultValue("LOGTYPE", "APPTNOTE", mbo), 11L);
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception");
		}
		
		return result;
	}
}
