/*
 * Keeps the activity filter dialog's query-by-example fields in step with the app bean's
 * SKDACTIVITYQBE string, which joins names and values with a § separator. On setup, the string is
 * read, or taken from the current event's "qbe" entry, and split back into QBE fields. Applying
 * serializes the fields, stores them, queues applyfilter for the viewer matching the record's
 * usewith, and closes the dialog. Cancelling blanks the string and refilters the scheduler viewer.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDActivityQBEBean extends DataBean
{
	/**
	 * Names and values alternate: name§value§name§value.
	 */
	protected static final String QBE_SEPARATOR_TOKEN = "§";

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		// QBE values are loaded before super.initialize() runs.
		initializeQBE();
		super.initialize();
	}

	protected void initializeQBE() throws MXException, RemoteException
	{
		// Load the saved QBE, or the one passed with the current event, into this bean

		DataBean appbean = app.getAppBean();
		String skdActivityQBE = appbean.getString("SKDACTIVITYQBE");

		// The event's "qbe" entry is used only when the saved value is null or blank.
		if ((skdActivityQBE == null) || (skdActivityQBE.trim().length() == 0))
		{
			WebClientEvent evt = clientSession.getCurrentEvent();
			Map<String, Object> map = evt.getEventMap();
			skdActivityQBE = (String) map.get("qbe");
		}

		// A string without the separator, such as "showall", is ignored and the QBE fields are
		// left untouched.
		if (skdActivityQBE != null && (skdActivityQBE.indexOf(QBE_SEPARATOR_TOKEN) != -1))
		{
			// Example: STATUS§WAPPR§CREW§C1 sets STATUS=WAPPR and CREW=C1. A trailing name with no
			// value is set to an empty string.
			StringTokenizer stk = new StringTokenizer(skdActivityQBE, QBE_SEPARATOR_TOKEN);
			while (stk.hasMoreElements())
			{
				String attributename = (String) stk.nextToken();
				String qbevalue = "";
				if (stk.hasMoreElements())
				{
					qbevalue = (String) stk.nextToken();
				}
				setQbe(attributename, qbevalue);
			}
		}
	}

	public int setactivityqbe() throws MXException, RemoteException
	{
		Hashtable qbeHashTable = getQbeAttributes();
		String qbeAttributesPasstoApplet = setqbeAttributesPasstoApplet(qbeHashTable);
		DataBean appbean = app.getAppBean();
		// An empty filter is stored as "showall", which initializeQBE skips because it holds no
		// separator.
		if (qbeAttributesPasstoApplet == null || qbeAttributesPasstoApplet.equals(""))
		{
			qbeAttributesPasstoApplet = "showall";
		}
		{

			((SKDProjectAppBean) appbean).setValue("SKDACTIVITYQBE", qbeAttributesPasstoApplet);
			if (appbean.getMbo() != null)
			{
				// The viewer id is chosen by usewith: GRPASSIGN uses asnviewerId, CGRPASSIGN uses
				// casnviewerId, and anything else uses skdviewerId, each read from the app.
				if (appbean.getMbo().getString("usewith").equals("GRPASSIGN"))
				{
					clientSession.queueEvent(new WebClientEvent("applyfilter", (String) app.get("asnviewerId"), null, clientSession));
				} else if (appbean.getMbo().getString("usewith").equals("CGRPASSIGN"))
				{
					clientSession.queueEvent(new WebClientEvent("applyfilter", (String) app.get("casnviewerId"), null, clientSession));
				} else
				{
					clientSession.queueEvent(new WebClientEvent("applyfilter", (String) app.get("skdviewerId"), null, this.clientSession));
				}

			}
			// The dialog closes with NOREFRESH even when the app bean has no record.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));

		}
		return 1;
	}

	public int qbeclear() throws MXException, RemoteException
	{
		clearQbeAttributes();
		return 1;
	}

	@Override
	public int cancelDialog() throws MXException, RemoteException
	{
		qbecancel();
		return 1;
	}

	public int qbecancel() throws MXException, RemoteException
	{
		DataBean appbean = app.getAppBean();

		{

			// Clears the QBE value when cancel happened.
			((SKDProjectAppBean) appbean).setValue("SKDACTIVITYQBE", "");
			// Only the skdviewerId viewer is refiltered, whatever the record's usewith is.
			clientSession.queueEvent(new WebClientEvent("applyfilter", (String) app.get("skdviewerId"), null, this.clientSession));

		}
		return 1;
	}

	/**
	 * Returns null for a null table or when every value is null per isNull. Outer double quotes
	 * are removed, except when the value is a lone quote, and values are trimmed: {STATUS="WAPPR"}
	 * gives STATUS§WAPPR. Pairs follow the Hashtable's key enumeration order.
	 */
	public String setqbeAttributesPasstoApplet(Hashtable newQbeAttributes) throws MXException
	{
		String qbeCol, qbeVal;
		String qbeAttributesPasstoApplet = null;
		if (newQbeAttributes == null)
		{
			return qbeAttributesPasstoApplet;
		}

		Enumeration enumQbeAttributeKeys = newQbeAttributes.keys();

		while (enumQbeAttributeKeys.hasMoreElements())
		{
			qbeCol = (String) enumQbeAttributeKeys.nextElement();
			qbeVal = (String) newQbeAttributes.get(qbeCol);

			if (!WebClientRuntime.isNull(qbeVal))
			{
				// Remove " from client qbe value
				if ((qbeVal.startsWith("\"")) && (qbeVal.endsWith("\"")) && (qbeVal.equalsIgnoreCase("\"") == false))
				{
					qbeVal = qbeVal.substring(1, qbeVal.length() - 1);
				}
				if (qbeAttributesPasstoApplet == null)
				{
					qbeAttributesPasstoApplet = qbeCol + QBE_SEPARATOR_TOKEN + qbeVal.trim();
				} else
				{
					qbeAttributesPasstoApplet = qbeAttributesPasstoApplet + QBE_SEPARATOR_TOKEN + qbeCol + QBE_SEPARATOR_TOKEN + qbeVal.trim();
				}
			}
		}

		return qbeAttributesPasstoApplet;
	}

	public void clearClassification() throws MXException, RemoteException
	{
		// The classification filter is cleared by blanking HIERARCHYPATH directly in the QBE
		// table.
		qbeAttributes.put("HIERARCHYPATH", "");
	}

	@Override
	public synchronized void setQbeDefaults()
	{
		// The saved filter is loaded again on top of the defaults; failures are printed, not
		// thrown.
		super.setQbeDefaults();
		try
		{
			initializeQBE();
		} catch (RemoteException | MXException e)
		{
			e.printStackTrace();
		}

	}

}
