/*
 * Lists risk assessments for multi-selection, limited to those whose status maps to ACTIVE in
 * PLUSGRISKSTATUS. They must also be global, belong to the relevant record's organization with no
 * site, or match both its organization and site. When the current record is a job plan's risk
 * assessment line, its owner supplies the organization and site instead.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.jobplan.PlusGJPSupRiskAssessment;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectRiskAssessmentBean extends MultiselectDataBean {
    public PlusGSelectRiskAssessmentBean() {
    }

    protected MboSetRemote getMboSetRemote()
            throws MXException, RemoteException {
        // Throws cannotDisplayDialog when there is no current app record.
        if (this.app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        MboSetRemote mboset = super.getMboSetRemote();
        MboRemote mbo = this.app.getDataBean().getMbo();
        // A PlusGJPSupRiskAssessment line is replaced by its owner record, so orgid and siteid are
        // read from that owner.
        if(mbo instanceof PlusGJPSupRiskAssessment)
        {
        	mbo = mbo.getOwner();
        }
        
        // Placeholder :1 appears twice and takes the orgid; :2 takes the siteid.
        SqlFormat sqlf_org_site = new SqlFormat("exists (select 1 from synonymdomain where domainid = 'PLUSGRISKSTATUS' and maxvalue = 'ACTIVE' and value = status) and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
        sqlf_org_site.setObject(1, "ORGANIZATION", "ORGID", mbo.getString("orgid"));
        sqlf_org_site.setObject(2, "SITE", "SITEID", mbo.getString("siteid"));
        mboset.setWhere(sqlf_org_site.format());
        mboset.reset();

        return mboset;
    }

}
