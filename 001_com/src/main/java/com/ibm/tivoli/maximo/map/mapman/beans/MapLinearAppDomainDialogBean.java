/*
 * Drives the lookup dialog that picks a linear app for a row of an ancestor bean. On initialize,
 * it narrows the lookup's user where clause so that apps already named in the sibling rows are
 * left out. Selecting a value copies its VALUE and DESCRIPTION to the parent bean and closes the
 * dialog. When MAXAPPS lists a main table for the app, the row's LINEARLAYER children are then
 * rebuilt from the LINEARATTRIBUTEDEFAULT rows for that table's mapped name. The ancestor is found
 * by walking up the parent beans until one has a current record.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class MapLinearAppDomainDialogBean extends LookupBean {
	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");

	@Override
	protected void initialize() throws MXException, RemoteException {
		// The set holding the ancestor's record, that is, every linear app row whose APP must be
		// excluded from the lookup.
		MboSetRemote parentMboSetObj = getSecondLevelMbo(this.getParent())
				.getThisMboSet();
		super.initialize();
		// Each exclusion is appended with a leading "and", so the clause it extends is expected to
		// already hold a condition.
		String whereClause = mboSetRemote.getUserWhere();
		// exclude the apps already used by the parent rows
		for (int i = 0; i < parentMboSetObj.count(); i++) {
			MboRemote linearAppRow = (MboRemote) parentMboSetObj.getMbo(i);
			// Blank APP rows add nothing; single quotes are doubled, so an app named A'B adds "
			// and value != 'A''B'".
			if (!linearAppRow.getString("APP").isEmpty())
				whereClause += " and value != '"
						+ linearAppRow.getString("APP").replace("'", "''") + "'";
		}
		mboSetRemote.setUserWhere(whereClause);
	}

	/**
	 * Returns 1; the parent's return attribute is used when this bean has none of its own.
	 */
	public int selectrecord() throws MXException {
		String attribute = returnAttribute;

		if ((attribute == null) || (attribute.isEmpty())) {
			attribute = parent.getReturnAttribute();
		}

		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		try {
			String attributeValue = getMbo(row).getString("VALUE");
			String baseObject = getMaxAppObject(attributeValue);
			String attributeDesc = getMbo(row).getString("DESCRIPTION");
			parent.setValue(attribute, attributeValue, 11L);
			parent.setValue("DESCRIPTION", attributeDesc, 11L);

			// The dialog is closed before the layers are rebuilt, and the rebuild runs only when
			// MAXAPPS gives a main table for the chosen app.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app
					.getCurrentPageId(), null, clientSession));

			if (baseObject != null) {
				// SR, INCIDENT and PROBLEM, compared ignoring case, all map to the SR defaults,
				// and WORKORDER maps to WOTRACK; any other table name is used as it stands, so
				// ASSET stays ASSET.
				if (baseObject.equalsIgnoreCase("SR")
						|| baseObject.equalsIgnoreCase("INCIDENT")
						|| baseObject.equalsIgnoreCase("PROBLEM")) {
					baseObject = "SR";
				} else if (baseObject.equalsIgnoreCase("WORKORDER")) {
					baseObject = "WOTRACK";
				}

				createDefaultLinearGraphicLayers(attributeValue, baseObject);
			}
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception", e);
		}

		return 1;
	}

	/**
	 * Clears the ancestor row's LINEARLAYER set and adds one layer per LINEARATTRIBUTEDEFAULT row
	 * whose APP equals baseObject. The nine listed attributes are copied name for name, then APP
	 * is overwritten with the picked app, so a WOTRACK default yields a layer tagged with the
	 * chosen app. Parent listeners are notified at the end.
	 */
	private void createDefaultLinearGraphicLayers(String attributeValue,
			String baseObject) throws RemoteException, MXException {
		MboSetRemote linearAttributeDefaultSet = MXServer.getMXServer()
				.getMboSet("LINEARATTRIBUTEDEFAULT", this.getMXSession().getUserInfo());
		
		String[] defaultAttr = { "LAYERNAME", "OBJECTNAME", "IDLABEL",
				"INFOATTRIBUTESTEMPLATE", "STARTMEASUREATTRIBUTE",
				"ENDMEASUREATTRIBUTE", "RELATIONSHIP", "APP", "ATTRIBUTEIDNAME" };

		String[] linearAttr = { "LAYERNAME", "OBJECTNAME", "IDLABEL",
				"INFOATTRIBUTESTEMPLATE", "STARTMEASUREATTRIBUTE",
				"ENDMEASUREATTRIBUTE", "RELATIONSHIP", "APP", "ATTRIBUTEIDNAME" };
		// The app name is bound as a parameter through SqlFormat rather than spliced into the
		// clause text.
		SqlFormat sqf = new SqlFormat(this.getMXSession().getUserInfo(), "app = :1");
		sqf.setObject(1, "LINEARATTRIBUTEDEFAULT", "APP", baseObject);
		String whereClause = sqf.format();
	
		
		linearAttributeDefaultSet.setWhere(whereClause);
		linearAttributeDefaultSet.reset();

		MboRemote parentObj = getSecondLevelMbo(this.getParent());
		MboSetRemote mapLinearLayerSet = parentObj.getMboSet("LINEARLAYER");
		mapLinearLayerSet.clear();
		mapLinearLayerSet.setOwner(parentObj);
		MboRemote linearAttributeDefault = null;
		// Walks the defaults by index until getMbo returns null, so an empty default set leaves
		// the layer set cleared with no rows.
		for (int i = 0; 
				(linearAttributeDefault = linearAttributeDefaultSet.getMbo(i)) != null; i++) {
			MboRemote template = mapLinearLayerSet.add();

			template.copyValue(linearAttributeDefault, defaultAttr,
					linearAttr, 3L);
			template.setValue("APP", attributeValue);
			
		}

		this.parent.fireChildChangedEvent();
		this.parent.fireStructureChangedEvent();
	}

	private MboRemote getSecondLevelMbo(DataBean parent)
			throws RemoteException, MXException {
		DataBean dataBean = getSecondLevelDataBean(parent);
		return dataBean != null ? dataBean.getMbo() : null;
	}

	/**
	 * Climbs while the bean has no current record and a parent exists. It returns the first bean
	 * with a record, or the topmost bean when none has one, in which case getSecondLevelMbo yields
	 * null.
	 */
	private DataBean getSecondLevelDataBean(DataBean parent)
			throws RemoteException, MXException {
		MboRemote mbo = parent.getMbo();
		boolean hasParent = parent.getParent() != null ? true : false;
		boolean isNeededToRecurse = mbo == null ? hasParent : false;
		return isNeededToRecurse ? getSecondLevelDataBean(parent.getParent())
				: parent;
	}

	/**
	 * Finds the app in MAXAPPS by an exact QBE match on APP and returns its MAINTBNAME, or null
	 * when no row matches; errors are logged and rethrown unchanged.
	 */
	public String getMaxAppObject(String app) throws RemoteException,
			MXException {
		WebClientSession wcs = this.clientSession;
		MXSession mxSession = wcs.getMXSession();
		try {
			MboSetRemote relSet = mxSession.getMboSet("MAXAPPS");
			relSet.setQbe("APP", app);
			relSet.setQbeExactMatch(true);
			MboRemote mboRel = relSet.getMbo(0);
			if (mboRel == null) {
				return null;
			}
			return mboRel.getString("MAINTBNAME");
		} catch (RemoteException e) {
			logger.error(e);
			throw e;
		} catch (MXException e) {
			logger.error(e);
			throw e;
		}
	}
}
