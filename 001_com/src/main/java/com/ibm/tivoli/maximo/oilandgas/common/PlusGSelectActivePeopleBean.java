/*
 * Lists people for multi-selection, limited to those whose status maps to ACTIVE in the
 * PERSONSTATUS domain; the where clause is set and the set is reset each time the set is fetched.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectActivePeopleBean extends MultiselectDataBean {
    public PlusGSelectActivePeopleBean() {
    }

    protected MboSetRemote getMboSetRemote()
            throws MXException, RemoteException {
        MboSetRemote mboset = super.getMboSetRemote();
        SqlFormat sqlf = new SqlFormat("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        // Setting the where clause replaces any earlier one, and reset makes the set requery with
        // it.
        mboset.setWhere(sqlf.format());
        mboset.reset();
        return mboset;
    }
}
