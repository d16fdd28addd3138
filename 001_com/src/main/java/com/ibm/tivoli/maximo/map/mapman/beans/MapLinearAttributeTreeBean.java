/*
 * Shows a relationship tree of attributes for the object named on the owning record, and appends a
 * chosen node to a template field on the parent bean's row. Initialize closes the dialog and
 * raises an error when the owner has no objectname. In selectnode, the picked attribute is added
 * as a ${...} placeholder, the parent table is refreshed and the dialog is closed. selectrecord
 * resolves an attribute id through reflective calls on the tree's set.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.RelationshipTreeBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class MapLinearAttributeTreeBean extends RelationshipTreeBean {

	/**
	 * Parent-row attribute that receives placeholders; the no-argument constructor keeps
	 * INFOATTRIBUTESTEMPLATE.
	 */
	private String templateField = "INFOATTRIBUTESTEMPLATE";

	public MapLinearAttributeTreeBean() {
	}

	public MapLinearAttributeTreeBean(String templateFld) {
		templateField = templateFld;

	}

	public String getTreeControlObjectName() throws RemoteException, MXException {

		return mboSetRemote.getOwner().getString("objectname");

	}

	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		// Checked after super.initialize; the dialog is closed first, then the error stops the
		// caller.
		if (mboSetRemote.getOwner().isNull("objectname")) {
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.clientSession.getCurrentPageId(), null, this.clientSession));
			throw new MXApplicationException("mapman", "maptips_no_objectname");
		}

	}

	public int selectnode() throws RemoteException, MXException {
		super.selectnode();

		// selecting an attribute adds it directly to the template and closes the dialog
		if (updateTemplate()) {
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.clientSession.getCurrentPageId(), null, this.clientSession));

		}
		return 1;
	}

	/**
	 * Returns true only when a non-empty node was appended.
	 */
	private boolean updateTemplate() throws RemoteException, MXException {
		int i;

		String selectedNode = getSelectedNode();
		if (selectedNode.length() == 0)
			selectedNode = getSelectedNode();
		// Keeps only the text after the first colon, so a node "A:B.C" becomes "B.C".
		if (selectedNode.indexOf(':') > -1)
			selectedNode = selectedNode.substring(selectedNode.indexOf(':') + 1);

		int total = parent.getMboSet().count();
		MboRemote mbo = this.parent.getMbo();
		// With no current parent row, it takes the first row whose OBJECTNAME exactly equals the
		// tree's object name.
		if (mbo == null) {
			String objectname = getTreeControlObjectName();
			for (i = 0; i < total; i++) {
				if (parent.getMboSet().getMbo(i).getString("OBJECTNAME").equals(objectname)) {
					mbo = parent.getMboSet().getMbo(i);
					break;
				}
			}
		}
		if (selectedNode.length() > 0) {

			// The node is lower-cased and wrapped, so "B.C" turns a template "Id: " into "Id:
			// ${b.c}".
			String varselected = "${" + selectedNode.toLowerCase() + "}";
			mbo.setValue(templateField, mbo.getString(templateField) + varselected);
			
			
			parent.refreshTable();
			return true;

		}
		return false;
	}

	/**
	 * Parses the event value as an integer in the user's locale, then calls getDotNotation and
	 * getAttributeMboUniqueID on the set by reflection. Parse and reflection failures are printed
	 * and swallowed, and 1 is returned either way.
	 */
	public int selectrecord() throws MXException, RemoteException {

		WebClientEvent event = sessionContext.getCurrentEvent();
		String maxattributeid = (String) event.getValue();

		int attid;

		try {
			attid = NumberFormat.getIntegerInstance(getMboSet().getUserInfo().getLocale()).parse(maxattributeid).intValue();
			Method m = mboSetRemote.getClass().getMethod("getDotNotation", new Class[] { int.class });
			String dotnot = (String) m.invoke(mboSetRemote, new Object[] { new Integer(attid) });

			long maxattributeuniqueid = NumberFormat.getIntegerInstance(getMboSet().getUserInfo().getLocale()).parse(maxattributeid).longValue();

			Method m1 = mboSetRemote.getClass().getMethod("getAttributeMboUniqueID", new Class[] { int.class });
			long uniqueid = new Long((m1.invoke(mboSetRemote, new Object[] { new Integer(attid) })).toString()).longValue();

			
			// Reached only when the parse and both reflective calls succeed.
			fireChildChangedEvent();
			sessionContext.queueRefreshEvent();
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			
			e.printStackTrace();
		}

	
		return 1;
	}
}
