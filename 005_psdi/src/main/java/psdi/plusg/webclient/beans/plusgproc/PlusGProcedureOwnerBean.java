package psdi.plusg.webclient.beans.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgproc.PlusGProcedureRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Dialog bean that picks a person as owner of the procedure.
 */
public class PlusGProcedureOwnerBean extends DataBean {

    /**
     * Restricts the MboSet so that only People IDs with status ACTIVE are
     * retrievable
     */
    protected MboSetRemote getMboSetRemote() throws MXException,
        RemoteException
    {
        MboSetRemote personSet = super.getMboSetRemote();
        String personWhereClause = "status in (select value from synonymdomain "
           + "where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
        if (personSet != null)
        {
            // The filter is applied as the set's relationship, and reset() requeries with it; a
            // null set is returned unchanged.
            personSet.setRelationship(personWhereClause);
            personSet.reset();
        }

        return personSet;

    }

    /**
     * Sets the chosen person as owner and closes the dialog
     */
    public int selectrecord() throws MXException, RemoteException
    {

        DataBean appBean = app.getAppBean();
        // Index of the clicked row in this dialog; its personid becomes the new owner.
        int row = getRowIndexFromEvent(clientSession.getCurrentEvent());
        if (app.onListTab())
        { // on the list tab, set owner on all mbos of the result set
            ResultsBean resultsBean = app.getResultsBean();
            // Every record in the result set gets the owner, not only selected ones, and all are
            // saved in one call.
            int numMbos = resultsBean.count();
            for (int i = 0; i < numMbos; i++)
            {
                changeMboOwner(resultsBean.getMbo(i), getMbo(row).getString(
                    "personid"));
            }
            resultsBean.save();
        }
        else
        { // on the details tabs, change owner only on the current mbo
            // getMboOrZombie still hands a record deleted by another user to changeMboOwner, which
            // skips only null.
            changeMboOwner(appBean.getMboOrZombie(),
                getMbo(row).getString("personid"));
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
     * Sets the new owner on the plusg mbo
     * 
     * @param mbo
     *            The mbo whose owner is being changed; ignored unless it is a
     *            PlusGProcedureRemote instance
     * @param newOwner
     *            The new owner's ID
     * @throws RemoteException
     *             a remote exception occurred
     * @throws MXException
     *             the owner could not be set
     */
    protected void changeMboOwner(MboRemote mbo, String newOwner)
        throws RemoteException, MXException
    {
        // A null record is skipped silently, as is any record that is not a procedure.
        if (mbo != null)
        {
            if (mbo instanceof PlusGProcedureRemote)
            {
                ((PlusGProcedureRemote) mbo).setOwner(newOwner);
            }
        }
    }
}
