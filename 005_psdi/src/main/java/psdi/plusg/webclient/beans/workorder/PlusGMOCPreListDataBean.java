/*
 * Data bean for the pre start and post start action lists of an MOC that reacts to duplicate-key
 * errors when a field is set. On such an error it clears the attributes of the current row through
 * setAttributesNull. It then rethrows the same error, so the user still sees it.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.workorder.PlusGMOCPostList;
import psdi.plusg.app.workorder.PlusGMOCPostListRemote;
import psdi.plusg.app.workorder.PlusGMOCPreList;
import psdi.plusg.app.workorder.PlusGMOCPreListRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGMOCPreListDataBean extends DataBean
{
    public PlusGMOCPreListDataBean()
    {
        // Empty constructor
    }

    // ============================================================
    // setValue:
    // ============================================================
    @Override
    public synchronized void setValue(String attribute,MboRemote rmbo) throws MXException
    {
        try
        {
            super.setValue(attribute, rmbo);
        }
        catch(MXException e)
        {
            // Only the system/duplicatekey error triggers the clearing; any other error is
            // rethrown untouched.
            if(("system".equals(e.getErrorGroup())) && ("duplicatekey".equals(e.getErrorKey())))
            {
                try
                {
                    // The parameter is replaced by the bean's current row, and that row is the one
                    // that gets cleared.
                    rmbo = this.getMbo();
                    // The row is checked against the concrete pre list and post list classes; a
                    // row of any other type is left as it is.
                    if(rmbo instanceof PlusGMOCPreList)
                    {
                        ((PlusGMOCPreListRemote)rmbo).setAttributesNull();
                    }
                    else if(rmbo instanceof PlusGMOCPostList)
                    {
                        ((PlusGMOCPostListRemote)rmbo).setAttributesNull();
                    }
                }
                catch(RemoteException remoteexception)
                {
                    throw new MXApplicationException("system", "remoteexception");
                }
            }
            // The original exception is rethrown in every case, including after the row has been
            // cleared.
            throw e;
        }
    }
}
