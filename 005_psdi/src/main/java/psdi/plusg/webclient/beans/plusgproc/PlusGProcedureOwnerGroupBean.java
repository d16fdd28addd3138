package psdi.plusg.webclient.beans.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgproc.PlusGProcedureRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Dialog bean that picks a person group as owner group of the procedure.
 */
public class PlusGProcedureOwnerGroupBean extends DataBean {

    /**
     * Sets the chosen person group as owner group and closes the dialog
     */
    @Override
    public int selectrecord() throws MXException, RemoteException
    {

        // Index of the clicked row in this dialog; its persongroup value becomes the new owner
        // group.
        int row = getRowIndexFromEvent(clientSession.getCurrentEvent());

        if (app.onListTab())
        { // on the list tab, set owner group on all mbos of the result set
            ResultsBean wogResultsBean = app.getResultsBean();
            // Every record in the result set is updated regardless of selection, then all are
            // saved in one call.
            int numMbos = wogResultsBean.count();
            for (int i = 0; i < numMbos; i++)
            {
                changeMboOwnerGroup(wogResultsBean.getMbo(i), getMbo(row)
                    .getString("persongroup"));
            }
            wogResultsBean.save();
        }
        else
        { // on the details tabs, change owner group only on the current mbo
            // Uses getMbo rather than getMboOrZombie, so a missing current record arrives as null
            // and is skipped.
            changeMboOwnerGroup(app.getDataBean().getMbo(), getMbo(row)
                .getString("persongroup"));
            // The change is only refreshed here, not saved.
            app.getDataBean().refreshTable();
        }

        // Close the popup:
        WebClientRuntime.sendEvent(new WebClientEvent(
            "dialogclose", app.getCurrentPageId(), null,
            clientSession));

        return 1;

    }

    /**
     * Sets the new owner group on the plusg mbo
     * 
     * @param mbo
     *            The mbo whose owner group is being changed; ignored unless
     *            it is a PlusGProcedureRemote instance
     * @param newOwnerGroup
     *            The new owner group
     * @throws RemoteException
     *             a remote exception occurred
     * @throws MXException
     *             the owner group could not be set
     */
    protected void changeMboOwnerGroup(MboRemote mbo, String newOwnerGroup)
        throws RemoteException, MXException
    {
        if (mbo != null)
        {
            if (mbo instanceof PlusGProcedureRemote)
            {
                ((PlusGProcedureRemote) mbo).setOwnerGroup(newOwnerGroup);
            }
        }
    }

}
