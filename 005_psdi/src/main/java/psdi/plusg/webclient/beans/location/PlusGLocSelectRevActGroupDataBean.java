/*
 * Backs a dialog on a location record that picks a standard action group and copies it onto that
 * location. initialize refuses to open the dialog when the application bean has no current record,
 * and copyStandardActionGroup repeats that check, passes the chosen group id to the location
 * record, then refreshes the review-action table so the copied rows appear.
 */
package psdi.plusg.webclient.beans.location;

import java.rmi.RemoteException;

import psdi.plusg.app.location.PlusGLocationRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGLocSelectRevActGroupDataBean extends DataBean
{

    @Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        if (app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
    }

    public int copyStandardActionGroup() throws RemoteException, MXException
    {
        if (app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
        else
        {
            // When no group number is chosen, nothing is copied or refreshed, and the method still
            // returns 1.
            if (!getMbo().getMboValueData("stdactgrpnum").isNull())
            {
                int nactgrpid = getMbo().getInt("plusgstdactgrpid");
                PlusGLocationRemote ploc = (PlusGLocationRemote) app.getDataBean().getMbo();
                ploc.copyReviewActionGroup(nactgrpid);
                app.getDataBean("revact_t").refreshTable();
            }
        }
        return 1;
    }
}
