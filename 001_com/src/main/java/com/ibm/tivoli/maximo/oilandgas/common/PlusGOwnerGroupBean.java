/*
 * Backs a dialog that makes the clicked person group the owner group of records. The persongroup
 * of the clicked row goes either to the selected list-tab results (all of them if none is
 * selected), which are then saved, or to the current main-tab record, which is only refreshed.
 * changeMboOwnerGroup turns failures into set warnings that the session shows, and the dialog then
 * closes.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGOwnerGroupBean extends DataBean {
    public PlusGOwnerGroupBean() {
    }

    public int selectrecord()
            throws MXException, RemoteException {
        // The clicked row's index comes from the event; that row's persongroup is read again for
        // each record changed.
        int rowNum = getRowIndexFromEvent(clientSession.getCurrentEvent());
        if (this.app.onListTab()) {
            ResultsBean results = this.app.getResultsBean();
            results.hasRecordsForAction();
            for (int i = 0; i < results.count(); i++) {
                MboRemote mbo = results.getMbo(i);
                // A non-empty selection limits the change to selected rows; an empty one applies
                // it to every row in the results.
                if (!results.getSelection().isEmpty()) {
                    if (mbo.isSelected()) {
                      changeMboOwnerGroup(mbo,this.getMbo(rowNum).getString("persongroup"));
                    }
                } else {
                	changeMboOwnerGroup(mbo,this.getMbo(rowNum).getString("persongroup"));
                }
            }
            MboSet mboset = (MboSet) results.getMboSet();
            clientSession.addMXWarnings(mboset.getWarnings());
            clientSession.handleMXWarnings(false);
            results.save();
        } else {
            // Unlike the person owner dialog, this takes the data bean's current record directly,
            // and the change is left unsaved here.
            MboRemote app_mbo = this.app.getDataBean().getMbo();
            
            changeMboOwnerGroup(app_mbo,this.getMbo(rowNum).getString("persongroup"));
            MboSet mboset = (MboSet) app_mbo.getThisMboSet();
            clientSession.addMXWarnings(mboset.getWarnings());
            clientSession.handleMXWarnings(false);
            this.app.getDataBean().refreshTable();
        }

        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
        return 1;
    }
    
    /**
     * PlusGBasicStatefulMbo records go through setOwnership with true; other records get their
     * ownergroup field set directly. An MXException becomes a warning on the record's set instead
     * of stopping the loop.
     */
    protected void changeMboOwnerGroup(MboRemote mbo, String ownerGroupId) throws RemoteException, MXException {
        try {
        	if(mbo instanceof PlusGBasicStatefulMbo) {
        		((PlusGBasicStatefulMbo)mbo).setOwnership(true,ownerGroupId);
        	}else {
        		mbo.setValue("ownergroup",ownerGroupId);
        	}
        }
        catch (MXException e) {
            MboSet currentSet = (MboSet)mbo.getThisMboSet();
            currentSet.addWarning(e);
        }
    }
}
