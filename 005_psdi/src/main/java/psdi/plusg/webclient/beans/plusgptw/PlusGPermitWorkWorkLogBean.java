package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * 
 * Custom bean used for the permit work log component.
 *
 */
public class PlusGPermitWorkWorkLogBean extends DataBean
{
    /**
     * The read-only and unsaved checks run before super.addrow(), so a refused add leaves no blank
     * row behind. The new entry is tied to its parent through permitworknum and the parent's
     * object name. The table is then refreshed so the entry shows.
     */
    public int addrow() throws MXException
    {
        try
        {
            // Get the record of the application
            MboRemote appMbo = this.app.getAppBean().getMbo();
            
            // Check if the record is read-only
            if(appMbo.isFlagSet(7L))
            {
                // Throw MXApplicationException if addition of row attempted on a read-only record
                try
                {
                    // Only remote failures while building the message are caught here; the
                    // MXApplicationException thrown below is not a RemoteException and passes out
                    // unchanged.
                    Object[] params = new Object[]{appMbo.getString("status")};
                    if(BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush(appMbo.getName(), "status", (String)params[0], appMbo.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgsystem", "cannotAddStatus", params);
                }
                catch (RemoteException e)
                {
                    // Throw MXApplicationException if addtion of row attempted with Remote Exception
                    throw new MXApplicationException("system", "remoteexception");
                }
            }
            
            // Make sure that the record has been saved before the worklog entry is added
            if( appMbo.toBeAdded() ) 
            {
                // Standard error message
                throw new MXApplicationException("plusgsystem", "mustSave");
            }            
            
            // Perform Add Row
            super.addrow();
            // Get the new mbo
            MboRemote newMbo = this.getMbo();
            // Set the RECORDKEY value for this Class
            newMbo.setValue("recordkey", appMbo.getString("permitworknum"), 11L);
            // Set the CLASS value
            newMbo.setValue("class", appMbo.getName(), 11L);
            // We need to refresh the table
            this.refreshTable();
            return 1;
        }
        catch (RemoteException e)
        {
            // Throw MXApplicationException with remote exception
            throw new MXApplicationException("system", "remoteexception");
        }        
    }
}
