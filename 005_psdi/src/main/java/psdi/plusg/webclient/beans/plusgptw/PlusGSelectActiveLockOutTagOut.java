package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * Multiselect DataBean for selection of active lockout tagout.
 */
public class PlusGSelectActiveLockOutTagOut extends MultiselectDataBean
{
    /**
     * Gets the underlying MboSet of this Databean, restricted to active records of the application record's site.
     */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        // setWhere replaces any where clause the set had; :siteid is filled from the application
        // record, so only active records of that site are listed.
        MboSetRemote mboset = super.getMboSetRemote();
        SqlFormat sqf = new SqlFormat(app.getAppBean().getMbo(), "plusgactive = 1 and siteid = :siteid");
        mboset.setWhere(sqf.format());
        mboset.reset();
        return mboset;
    }
}
