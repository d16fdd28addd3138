/*
 * Lists certificate types for multi-selection when the app has a current record. Only types whose
 * status's internal value in PLUSGPERTYPESTATUS is neither INACTIVE nor DRAFT are kept. When the
 * record is a PlusGPerson, the list is further limited to types flagged personalcert. For any
 * other record it is limited to types that are global or match the record's organization, or its
 * organization and site.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.person.PlusGPerson;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectPerTypeBean extends MultiselectDataBean {
    public PlusGSelectPerTypeBean() {
    }

    protected MboSetRemote getMboSetRemote()
            throws MXException, RemoteException {
        // Without a current app record the dialog is refused.
        if (this.app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        MboSetRemote mboset = super.getMboSetRemote();
        MboRemote mbo = this.app.getDataBean().getMbo();
        SqlFormat sqlf_org_site = null;
        String str = "exists (select 1 from synonymdomain where domainid = 'PLUSGPERTYPESTATUS' and maxvalue  not in ('INACTIVE', 'DRAFT') and value = status)";
        // A person record gets no organization or site filter; :yes is left for SqlFormat to
        // resolve, so no values are bound in this branch.
        if (mbo instanceof PlusGPerson) {
            str += " and personalcert=:yes";
            sqlf_org_site = new SqlFormat(str);
        } else {
            // Here :1 is bound to the record's orgid and :2 to its siteid, with the same global,
            // organization and site cases used by the audit list.
            str += " and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))";
            sqlf_org_site = new SqlFormat(str);
            sqlf_org_site.setObject(1, "ORGANIZATION", "ORGID", mbo.getString("orgid"));
            sqlf_org_site.setObject(2, "SITE", "SITEID", mbo.getString("siteid"));
        }
        mboset.setWhere(sqlf_org_site.format());
        mboset.reset();
        return mboset;
    }
}
