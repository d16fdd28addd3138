/*
 * Backs a dialog that lists active people and makes the clicked person the owner of records.
 * selectrecord reads personid from the clicked row. On the list tab it applies that value to the
 * selected results, or to every result when none is selected, then saves. On the main tab it
 * applies the value only to the app's current record and refreshes without saving. changeMboOwner
 * turns each failure into a warning on the record's set, which the session then shows, so one
 * failing record does not stop the others. The dialog closes at the end.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGOwnerBean extends DataBean {
    public PlusGOwnerBean() {
    }

    /**
     * Refuses to open without a current app record. The list is narrowed to people whose status
     * maps to ACTIVE in the PERSONSTATUS domain, and reset makes the set requery with that filter.
     */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        if (this.app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        MboSetRemote mboset = super.getMboSetRemote();
        String relationship = "status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
        if (mboset != null) {
            mboset.setRelationship(relationship);
            mboset.reset();
        }
        return mboset;
    }

    public int selectrecord()
            throws MXException, RemoteException {
        DataBean tab = this.app.getAppBean();
        int rowNum = getRowIndexFromEvent(clientSession.getCurrentEvent());
        if (this.app.onListTab()) {
            ResultsBean results = this.app.getResultsBean();
            results.hasRecordsForAction();
            for (int i = 0; i < results.count(); i++) {
                MboRemote mbo = results.getMbo(i);
                // With five results and two selected, only those two change owner; with none
                // selected, all five change.
                if (!results.getSelection().isEmpty()) {
                    if (mbo.isSelected()) {
                    	changeMboOwner(mbo,this.getMbo(rowNum).getString("personid"));
                    }
                } else {
                	changeMboOwner(mbo,this.getMbo(rowNum).getString("personid"));
                }
            }
            // Warnings gathered by changeMboOwner are passed to the session and shown before the
            // results are saved.
            MboSet mboset = (MboSet) results.getMboSet();
            clientSession.addMXWarnings(mboset.getWarnings());
            clientSession.handleMXWarnings(false);
            results.save();
        } else {
            // On the main tab getMboOrZombie is used, and the change is left pending on the app
            // record; refreshTable only redraws.
            MboRemote app_mbo = tab.getMboOrZombie();

            changeMboOwner(app_mbo,this.getMbo(rowNum).getString("personid"));
            MboSet appSet = (MboSet) app_mbo.getThisMboSet();
            clientSession.addMXWarnings(appSet.getWarnings());
            clientSession.handleMXWarnings(false);
            this.app.getDataBean().refreshTable();
        }

        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
        return 1;
    }
    
    /**
     * PlusGBasicStatefulMbo records go through setOwnership with false (the group bean passes
     * true); other records get their owner field set directly. An MXException is not rethrown but
     * added as a warning on the record's own set.
     */
    protected void changeMboOwner(MboRemote mbo, String ownerid) throws RemoteException, MXException {
        try {
        	if(mbo instanceof PlusGBasicStatefulMbo) {
        		((PlusGBasicStatefulMbo)mbo).setOwnership(false,ownerid);
        	}else {
        		mbo.setValue("owner",ownerid);
        	}
        }
        catch (MXException e) {
            MboSet currentSet = (MboSet)mbo.getThisMboSet();
            currentSet.addWarning(e);
        }
    }
}
