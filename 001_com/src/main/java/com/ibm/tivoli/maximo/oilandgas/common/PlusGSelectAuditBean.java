/*
 * Lists audits for multi-selection when the app has a current record. Audits are kept only if
 * their status's internal value in PLUSGAUDITSTATUS is neither INACTIVE nor DRAFT, and only if
 * they are global, belong to the record's organization with no site, or match both its
 * organization and site.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectAuditBean extends MultiselectDataBean {
    public PlusGSelectAuditBean() {
    }

    protected MboSetRemote getMboSetRemote()
            throws MXException, RemoteException {
        // Throws plusgsystem/cannotDisplayDialog when there is no current app record, because the
        // filter needs its orgid and siteid.
        if (this.app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        MboSetRemote mboset = super.getMboSetRemote();
        MboRemote mbo = this.app.getDataBean().getMbo();

        // Placeholder :1 is used twice and receives the record's orgid; :2 receives its siteid.
        // For org A and site S, this keeps global audits, org-A audits with no site, and A/S
        // audits.
        SqlFormat sqlf_org_site = new SqlFormat("exists (select 1 from synonymdomain where domainid = 'PLUSGAUDITSTATUS' and maxvalue  not in ('INACTIVE', 'DRAFT') and value = status) and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
        sqlf_org_site.setObject(1, "ORGANIZATION", "ORGID", mbo.getString("orgid"));
        sqlf_org_site.setObject(2, "SITE", "SITEID", mbo.getString("siteid"));
        mboset.setWhere(sqlf_org_site.format());
        mboset.reset();

        return mboset;
    }

}
