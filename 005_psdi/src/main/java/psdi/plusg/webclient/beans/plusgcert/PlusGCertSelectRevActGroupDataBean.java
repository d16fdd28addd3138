/*
 * Dialog bean for copying a standard review action group into a certification. It opens only when
 * the app has a record. copyStandardActionGroup reads the group picked into this dialog's record,
 * copies it into the certification and refreshes the review action table.
 */
package psdi.plusg.webclient.beans.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCertSelectRevActGroupDataBean extends DataBean
{

    public PlusGCertSelectRevActGroupDataBean()
    {
    }

    protected void initialize()
        throws MXException, RemoteException
    {
        // The parent initialization runs first. The missing-record check afterwards still aborts
        // the dialog by throwing cannotDisplayDialog.
        super.initialize();
        if(app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        else
            return;
    }

    public int copyStandardActionGroup()
        throws RemoteException, MXException
    {
        if(app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        // Nothing is copied until a group number has been picked. The group-picking bean fills
        // stdactgrpnum and plusgstdactgrpid together.
        if(!getMbo().getMboValueData("stdactgrpnum").isNull())
        {
            int i = getMbo().getInt("plusgstdactgrpid");
            MboRemote mboremote = app.getDataBean().getMbo();
            // The current record of the app's data bean is cast to PlusGCertRemote without a
            // check, so this dialog expects to run over a certification.
            PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
            plusgcertremote.copyReviewActionGroup(i);
            // Refreshing "revact_t" makes the copied review actions visible at once.
            DataBean databean = app.getDataBean("revact_t");
            databean.refreshTable();
        }
        return 1;
    }
}
