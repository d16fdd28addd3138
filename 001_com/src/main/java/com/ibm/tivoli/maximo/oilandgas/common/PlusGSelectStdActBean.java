/*
 * Lists standard actions for multi-selection when the app has a current record, limited to those
 * whose status maps to ACTIVE in PLUSGSTDACTSTATUS. They are further limited by organization and
 * site criteria built for the current record by a shared utility, with the record's orgid and
 * siteid bound as :1 and :2.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectStdActBean extends MultiselectDataBean {
    public PlusGSelectStdActBean() {
    }

    protected MboSetRemote getMboSetRemote()
            throws MXException, RemoteException {
        // Throws cannotDisplayDialog when there is no current app record.
        if (this.app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        MboSetRemote mboset = super.getMboSetRemote();


        MboRemote mbo = this.app.getDataBean().getMbo();
        // The organization and site part of the filter is built from the current record and
        // appended with "and". Binding :1 and :2 below relies on the placeholders this criteria
        // string uses.
        String listCriteria = PlusGUtil.getListCriteriaUsingOrgSiteRulesForClientBean(mbo);
        SqlFormat sqlf_org_site = new SqlFormat("exists (select 1 from synonymdomain where domainid = 'PLUSGSTDACTSTATUS' and maxvalue = 'ACTIVE' and value = status) and " + listCriteria);
        sqlf_org_site.setObject(1, "ORGANIZATION", "ORGID", mbo.getString("orgid"));
        sqlf_org_site.setObject(2, "SITE", "SITEID", mbo.getString("siteid"));
        mboset.setWhere(sqlf_org_site.format());
        mboset.reset();

        return mboset;
    }

}
