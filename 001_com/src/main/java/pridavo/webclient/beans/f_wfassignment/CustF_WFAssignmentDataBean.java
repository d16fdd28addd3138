/*
 * Completes the selected workflow assignments in one batch through the server's WORKFLOW service,
 * with AGREE_WF accepting and REJECT_WF rejecting each. Each failure is recorded by its ticket or
 * work order number. The table is then reloaded, and both methods always end by throwing an
 * MXApplicationException, which carries either the failure list or a done message for the user.
 */
package pridavo.webclient.beans.f_wfassignment;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WorkFlowServiceRemote;

public class CustF_WFAssignmentDataBean extends DataBean
{
    /**
     * Accepts each selected assignment with a fixed memo, passing true to completeAssignment.
     */
    public void AGREE_WF() throws MXException, RemoteException {
        Vector<MboRemote> agreeMbos = this.getSelection();

        WorkFlowServiceRemote wfs = (WorkFlowServiceRemote)
        MXServer.getMXServer().lookup("WORKFLOW");
        Iterator<MboRemote> value = agreeMbos.iterator();
        String failureWF = "";
        while(value.hasNext()) {
            WFAssignmentRemote wfassignmbo = (WFAssignmentRemote)value.next();
            // Each assignment has its own try, so one failure is recorded and the loop goes on
            // with the rest.
            try {
                wfs.
                completeAssignment(wfassignmbo, "This is memo. auto agree",
                                             true);
            } catch (Exception ex) {
                // The failed item is named by its owner table: SR uses ticketid from the first
                // F_SR row, and WORKORDER uses wonum from the first F_WO row. Failures with other
                // owner tables add nothing, so they never appear in the message. Failures on SR
                // 1001 and work order 2002 give "1001, 2002, ".
                String ownertable = wfassignmbo.getString("OWNERTABLE");
                if (ownertable.equalsIgnoreCase("SR")) {
                    failureWF = failureWF +
                    wfassignmbo.getMboSet("F_SR").getMbo(0).
                    getString("ticketid") + ", ";
                    // Skips the WORKORDER check, since the owner table is already known to be SR.
                    continue;
                }
                if (ownertable.equalsIgnoreCase("WORKORDER")) {
                    failureWF = failureWF +
                    wfassignmbo.getMboSet("F_WO").getMbo(0).
                    getString("wonum") + ", ";
                }
            }
        }
        // The reload comes before the throws below, so completed assignments drop out of the table
        // even though the method ends in an exception.
        this.reloadTable();
        this.fireStructureChangedEvent();
        // Both branches throw: BatchProcessWFFail receives the failure list as its parameter, and
        // BatchProcessWFDone reports that every item went through.
        if(!failureWF.equals("")) {
            Object msgparams[] = {failureWF};
            throw new MXApplicationException("CustomMsg",
                                             "BatchProcessWFFail", msgparams);
        }
        else {
            throw new MXApplicationException("CustomMsg",
                                             "BatchProcessWFDone");
        }
    }

    /**
     * Mirrors AGREE_WF but rejects each assignment, passing false to completeAssignment with its
     * own memo; failure collection and the closing message work the same way.
     */
    public void REJECT_WF() throws MXException, RemoteException {
        Vector<MboRemote> agreeMbos = this.getSelection();

        WorkFlowServiceRemote wfs = (WorkFlowServiceRemote)
        MXServer.getMXServer().lookup("WORKFLOW");
        Iterator<MboRemote> value = agreeMbos.iterator();
        String failureWF = "";
        while(value.hasNext()) {
            WFAssignmentRemote wfassignmbo = (WFAssignmentRemote)value.next();
            try {
                wfs.
                completeAssignment(wfassignmbo, "This is memo. auto reject",
                                             false);
            } catch (Exception ex) {
                String ownertable = wfassignmbo.getString("OWNERTABLE");
                if (ownertable.equalsIgnoreCase("SR")) {
                    failureWF = failureWF +
                    wfassignmbo.getMboSet("F_SR").getMbo(0).
                    getString("ticketid") + ", ";
                    continue;
                }
                if (ownertable.equalsIgnoreCase("WORKORDER")) {
                    failureWF = failureWF +
                    wfassignmbo.getMboSet("F_WO").getMbo(0).
                    getString("wonum") + ", ";
                }
            }
        }
        this.reloadTable();
        this.fireStructureChangedEvent();
        if(!failureWF.equals("")) {
            Object msgparams[] = {failureWF};
            throw new MXApplicationException("CustomMsg",
                                             "BatchProcessWFFail", msgparams);
        }
        else {
            throw new MXApplicationException("CustomMsg",
                                             "BatchProcessWFDone");
        }
    }

}
