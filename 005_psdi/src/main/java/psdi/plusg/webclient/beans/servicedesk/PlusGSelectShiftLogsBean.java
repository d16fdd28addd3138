/*
 * Supplies a multi-select dialog listing shift log entries that can be copied into the current
 * problem's related records. When the app has no current record, the list stays empty because the
 * superclass set is given the always-false where clause 1=2.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.ticket.PlusGProblemRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectShiftLogsBean extends MultiselectDataBean
{
    public PlusGSelectShiftLogsBean()
    {
    }

    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboRemote currentProblem = app.getAppBean().getMbo();
        MboSetRemote shiftLogSet = null;

        if (currentProblem != null) {

            shiftLogSet = getShiftLogSet(currentProblem);

        } else {

            shiftLogSet = super.getMboSetRemote();
            shiftLogSet.setWhere("1=2");
            shiftLogSet.reset();

        }

        return shiftLogSet;
    }

    public MboSetRemote getShiftLogSet(MboRemote currentProblem) throws MXException, RemoteException
    {
        // Get all shift log entries
        MboSetRemote allLogPosted = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", currentProblem.getUserInfo());
        // 1=1 selects every shift log row, which is then ordered by SHIFTNUM.
        allLogPosted.setWhere("1=1");
        allLogPosted.setOrderBy("SHIFTNUM");

        return allLogPosted;
    }

    /**
     * The app bean's current record must be a PlusGProblemRemote.
     */
    public void copyLogToRelatedRecSet() throws MXException, RemoteException
    {
        PlusGProblemRemote mbo = (PlusGProblemRemote) app.getAppBean().getMbo();
        // Passes getMboSet(), the set the dialog shows along with the user's selections, instead
        // of building a new one.
        mbo.copyLogToRelatedRecSet(getMboSet());

    }

}
