/*
 * Feeds a multi-select dialog with records that can be copied into the current ticket's related
 * audit records. The list's where clause comes from PlusGCommon and depends on a site/org type:
 * the owner's set type if the current record has an owner, otherwise the current record's own set
 * type. copyAuditToRelatedRecSet hands a chosen set to the current record and refreshes the
 * related audit table.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.ticket.PlusGSRRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectAuditBean extends MultiselectDataBean
{
    public PlusGSelectAuditBean()
    {
    }

    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {

        MboRemote currentWo = null;
        MboSetRemote auditSet = null;

        // The dialog cannot open without a current record on the app bean.
        if (app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }

        currentWo = app.getAppBean().getMbo();
        String whereClause = null;
        MboRemote owner = currentWo.getOwner() ;

        if (owner != null)
        {

            whereClause = PlusGCommon.getListCriteriaBaseOnOwnerMboType(owner.getThisMboSet().getMboSetInfo().getSiteOrgType());
        }
        else
        {

            whereClause = PlusGCommon.getListCriteriaBaseOnMboType(currentWo.getThisMboSet().getMboSetInfo().getSiteOrgType());
        }

        SqlFormat sql = new SqlFormat(whereClause);

        // The superclass set is reused, its where clause replaced, and reset so the query reruns.
        auditSet = super.getMboSetRemote();
        auditSet.setWhere(sql.format());
        auditSet.reset();

        return auditSet;
    }

    public int copyAuditToRelatedRecSet(MboSetRemote auditSet) throws RemoteException, MXException
    {
        // The current record must be a PlusGSRRemote.
        PlusGSRRemote mbo = (PlusGSRRemote) app.getAppBean().getMbo();
        mbo.copyAuditToRelatedRecSet(auditSet);

        // Refresh the 'Related Records' list
        DataBean relatedrecRelatedRecListBean = app.getDataBean("relatedrec_related_audit");
        // Refreshing makes the newly copied rows visible.
        relatedrecRelatedRecListBean.refreshTable();

        return 1;
    }

}
