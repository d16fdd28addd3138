package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPermitWorkLockOutTagOutOperationDataBean extends DataBean
{
    /**
     * Rows may only be added under a real lockout tagout record; a missing set, or one built from
     * a zombie record, is refused. A remote failure during the check is reported with the system
     * remoteexception message.
     */
    public int addrow() throws MXException
    {
        try
        {
            // If there is no Lockout Tagout record on screen, the user should not be allowed to add a Lockout Tagout Operation.
            if (getMboSet() == null || mbosetfromzombie)
            {
                // Throw MXApplicationException if addtion of row attempted when Lockout Tagout record is not on screen
                throw new MXApplicationException("plusgptw", "mustSelectLockOutTagOut");
            }
        }
        catch (RemoteException e)
        {
            // Throw MXApplicationException if addtion of row attempted with Remote Exception
            throw new MXApplicationException("system", "remoteexception");
        }
        // Perform Add Row if the Lockout Tagout record exists on screen
        return super.addrow();
    }
}
