package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.appt.app.ApptBookAssignmentsRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.LookupBean;

/**
 * Override cancelDialog to release locked records.
 */
public class ApptWindowLookupBean extends LookupBean
{
	public int cancelDialog() throws MXException
	{
		try
		{
			/*
			 * Release the records locked by the owning assignment when the
			 * lookup is cancelled.
			 */
			if (getMbo() != null && getMbo().getOwner() != null)
			{
				ApptBookAssignmentsRemote apptBookAssignment = (ApptBookAssignmentsRemote)getMbo()
						.getOwner();
				apptBookAssignment.releaseLockedRecords(null);
			}
			
		} catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception");
		}
		// Locks are released before the dialog closes.
		return super.cancelDialog();
	}
}
