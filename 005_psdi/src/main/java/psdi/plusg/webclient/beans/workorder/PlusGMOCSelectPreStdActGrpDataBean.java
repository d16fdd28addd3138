/*
 * Dialog bean for copying a standard action group into the pre start actions of the current MOC,
 * the counterpart of the post start bean. Both initialize and copyPreStandardActionGroup require a
 * main record. The copy takes the chosen group id, has the MOC copy that group, and refreshes
 * plusgprestartact_table1 so the copied actions appear.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGMOCSelectPreStdActGrpDataBean extends DataBean
{
    public PlusGMOCSelectPreStdActGrpDataBean()
    {
        // Empty constructor
    }

    // ============================================================================
    // initialize:
    // ============================================================================
    @Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        // The check runs after the inherited initialize, so the bean is already set up when the
        // dialog is refused.
        if(this.app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
    }
    
    // ==================================================================
    // copyPreStandardActionGroup:
    // ==================================================================
    public int copyPreStandardActionGroup() throws RemoteException, MXException
    {
        if(this.app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
        // An empty stdactgrpnum means no group was chosen, so the action returns 1 without copying
        // or refreshing.
        if ( !this.getMbo().getMboValueData("stdactgrpnum").isNull() )
        {
            // Get the selected standard action group
            int stdActGroupId = this.getMbo().getInt("plusgstdactgrpid");
            // Call action to copy a standard action group to the MOC.
            MboRemote moc = this.app.getDataBean().getMbo();
            // If the main data bean's record is not an MOC, nothing is copied, but the pre start
            // table is still refreshed.
            if ( moc instanceof PlusGMOCRemote )
            {
                ((PlusGMOCRemote)moc).copyPreStandardActionGroup(stdActGroupId);
            }
            // Refresh pre start actions table
            this.app.getDataBean("plusgprestartact_table1").refreshTable();
        }
        return 1;
    }
}
