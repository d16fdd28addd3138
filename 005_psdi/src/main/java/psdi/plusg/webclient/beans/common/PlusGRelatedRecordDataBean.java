/*
 * Guards a related-record dialog bean. Every bean method call is refused with a
 * plusgsystem/actionNoMbo error when the application has no current record. Both setValue
 * overloads send any MXException through checkExceptionandRollBack before rethrowing it. That
 * method blanks the related-record attributes on duplicate or own-parent errors, then either
 * clears the dependent fields or resets the related log entry flags, so the row does not keep the
 * rejected values.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.common.PlusGRelatedRec;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.ticket.PlusGRelatedRecord;
import psdi.plusg.app.ticket.PlusGRelatedRecordRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGRelatedRecordDataBean extends DataBean{

	@Override
	public int callBeanMethod(String function, WebClientEvent event, Class<?>[] parameters,
			Object[] beanArgs) throws MXException, NoSuchMethodException, RemoteException 
	{
		checkZombie();
		return super.callBeanMethod(function, event, parameters, beanArgs);
	}

	/**
	 * Checks the application's main bean, not this bean, so any action started after the main
	 * record is gone fails before it runs.
	 */
	private void checkZombie() throws MXException, RemoteException 
	{
		DataBean app = getApp().getDataBean();
		if (app.getMbo() == null)
		{
			throw new MXApplicationException("plusgsystem", "actionNoMbo"); 
		}
	}

	@Override
	public synchronized void setValue(String attributeName, MboRemote mboRemote) throws MXException 
	{
		try {
			super.setValue(attributeName, mboRemote);
		} catch (MXException e) {
			checkExceptionandRollBack(e);
			throw e;
		}
	}

	@Override
	public int setvalue() throws MXException, RemoteException 
	{
		try {
			return super.setvalue();
		} catch (MXException e) {
			checkExceptionandRollBack(e);
			throw e;
		}
	}

	/**
	 * The row is cleaned up for every error, not only the two ticket keys. The dependent
	 * relatedrec fields are cleared unless the row is a PlusGRelatedRec marked for a related log
	 * entry.
	 */
	public void checkExceptionandRollBack(MXException e) throws MXException 
	{
		try 
		{
			if (("ticket".equals(e.getErrorGroup()) && "NoDupRelRecord".equals(e.getErrorKey()))||("ticket".equals(e.getErrorGroup()) && "NoOwnParent".equals(e.getErrorKey())))
			{
				MboRemote mbo =this.getMbo(); 
				if(mbo instanceof PlusGRelatedRecord) {
					((PlusGRelatedRecordRemote)mbo).setAttributesNull();
				}else if(mbo instanceof PlusGRelatedRec && !this.getMbo().getBoolean("is4relatedlogentry")) {
					((PlusGRelatedRecRemote)mbo).setAttributesNull();
				}
			}
			// For a log-entry row, only the flags and relatedlogentry are reset. Its dependent
			// fields are cleared only when rellogentrycannotnull was set.
			if(this.getMbo() instanceof PlusGRelatedRec && this.getMbo().getBoolean("is4relatedlogentry")) { 
				this.getMbo().setValue("is4relatedlogentry", false, 11L);
				if(this.getMbo().getBoolean("rellogentrycannotnull")) 
				{
					clearDependentFields(); 
					this.getMbo().setValue("rellogentrycannotnull", false, 11L);
				}
				this.getMbo().setValueNull("relatedlogentry", 3L);
			}
			else {
				clearDependentFields();
			}
		} 
		catch (RemoteException ex) 
		{
			// This system/remoteexception error is thrown out of this method, so the caller's
			// rethrow of the original MXException never runs.
			throw new MXApplicationException("system","remoteexception");
		}
	}

	protected void clearDependentFields() throws RemoteException, MXException {
		MboRemote mbo = this.getMbo();
		mbo.setValueNull("relatedrecid", 11L);
		mbo.setValueNull("relatedreckey", 11L);
		mbo.setValueNull("relatedrecwonum", 11L);
		mbo.setValueNull("relatedrecorgid", 11L);
		mbo.setValueNull("relatedrecsiteid", 11L);
	}
}
