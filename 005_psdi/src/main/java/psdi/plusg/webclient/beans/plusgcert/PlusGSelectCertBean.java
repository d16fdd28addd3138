/*
 * Multiselect dialog bean for linking certifications to the certification open in the app. The
 * list refuses to load when the app has no record. The copy action passes the selected set to the
 * app certification's copyCertToRelatedRecSet and refreshes its "relatedrec_related_cert" table.
 */
package psdi.plusg.webclient.beans.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgcert.PlusGCert;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectCertBean extends MultiselectDataBean
{

    public PlusGSelectCertBean()
    {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        // Throwing cannotDisplayDialog here stops the dialog from loading its list when there is
        // no app record to link to.
        if(app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        else
            return super.getMboSetRemote();
    }

    public int copyCertToRelatedRecSet(MboSetRemote mbosetremote)
        throws RemoteException, MXException
    {
        MboRemote mboremote = app.getAppBean().getMbo();
        // Copying and refreshing happen only when the app record is an instance of the PlusGCert
        // class. Otherwise the method simply returns 1 and nothing is linked.
        if(mboremote instanceof PlusGCert)
        {
            PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
            plusgcertremote.copyCertToRelatedRecSet(mbosetremote);
            DataBean databean = app.getDataBean("relatedrec_related_cert");
            databean.refreshTable();
        }
        return 1;
    }
}
