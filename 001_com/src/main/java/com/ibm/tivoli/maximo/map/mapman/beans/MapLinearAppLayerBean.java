/*
 * Handles edits in the linear app layer table. After the normal setvalue, it acts only when the
 * event's target id contains "LinearAppLayer_" and the component is bound to APP. In that case the
 * new value is checked against the LINEARAPP domain. A match stores APP and its DESCRIPTION on the
 * current row and rebuilds that row's LINEARLAYER children from the LINEARATTRIBUTEDEFAULT rows
 * for the app. A value not found in the domain leaves the row as the normal setvalue left it.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class MapLinearAppLayerBean extends DataBean {

    public int setvalue() throws MXException, RemoteException
    {
        super.setvalue();

        WebClientEvent event = this.clientSession.getCurrentEvent();
        String targetId = event.getTargetId();
        Object changeComp = this.clientSession.getCurrentApp().getCurrentPage().getComponentInstance(targetId);

        // The target may not be on the current page; only the normal setvalue has run then.
        if (changeComp != null)
		{
			if ((targetId.contains("LinearAppLayer_")) &&
				(changeComp instanceof BoundComponentInstance) && 
				(((BoundComponentInstance)changeComp).getQbeNameWithPrepend().equalsIgnoreCase("APP"))) 
			{
				String appParam = (String)event.getValueString();
				MboRemote mbo = (MboRemote) getMbo();

				SqlFormat domainSqf = new SqlFormat(this.getMXSession().getUserInfo(), "domainid='LINEARAPP' and value=:1");
				domainSqf.setObject(1, "ALNDOMAIN", "VALUE", appParam);
				// Reads the domain through a named relationship on the current row with the
				// formatted clause, and only its first match is used.
				MboSetRemote linearAppsDomain =mbo.getMboSet("$LINEARAPP_DOMAIN", "ALNDOMAIN",domainSqf.format());
				MboRemote linearAppDomain = linearAppsDomain.getMbo(0);
				if(linearAppDomain!=null)
				{
					String description = linearAppDomain.getString("DESCRIPTION");
					setValue("APP", appParam, 11L);
					setValue("DESCRIPTION", description, 11L);

					createDefaultLinearGraphicLayers(appParam);
				}
			}
		}
        return 1;
    }
    

	/**
	 * Defaults are selected by the app value itself, and the layers hang off this bean's own
	 * current record. Existing layers are cleared, one layer is added per default row with APP set
	 * to the app, and this bean then fires its change events.
	 */
	private void createDefaultLinearGraphicLayers(String attributeValue)
			throws RemoteException, MXException {
		MboSetRemote linearAttributeDefaultSet = MXServer.getMXServer()
				.getMboSet("LINEARATTRIBUTEDEFAULT", this.getMXSession().getUserInfo());

		String[] defaultAttr = {"LAYERNAME", "OBJECTNAME","IDLABEL","INFOATTRIBUTESTEMPLATE","STARTMEASUREATTRIBUTE","ENDMEASUREATTRIBUTE","RELATIONSHIP","APP","ATTRIBUTEIDNAME"};
		String[] linearAttr = {"LAYERNAME", "OBJECTNAME","IDLABEL","INFOATTRIBUTESTEMPLATE","STARTMEASUREATTRIBUTE","ENDMEASUREATTRIBUTE","RELATIONSHIP","APP","ATTRIBUTEIDNAME"};
		SqlFormat sqf = new SqlFormat(this.getMXSession().getUserInfo(), "app = :1");
		sqf.setObject(1, "LINEARATTRIBUTEDEFAULT", "APP", attributeValue);
		String whereClause = sqf.format();

		linearAttributeDefaultSet.setWhere(whereClause);
		linearAttributeDefaultSet.reset();

		MboSetRemote mapLinearLayerSet = getMbo().getMboSet("LINEARLAYER");
		mapLinearLayerSet.clear();
		mapLinearLayerSet.setOwner(getMbo());
		MboRemote linearAttributeDefault = null;
		for (int i = 0; 
				(linearAttributeDefault = linearAttributeDefaultSet.getMbo(i)) != null; i++) {
			MboRemote template = mapLinearLayerSet.add();

			template.copyValue(linearAttributeDefault,defaultAttr,linearAttr,3L);
			template.setValue("APP", attributeValue);
		}

		fireChildChangedEvent();
		fireStructureChangedEvent();
	}
}
