/*
 * Adds a work log row beneath the application's main record, refusing when that parent has flag 7
 * set (reporting its status) or is still unsaved. The new row takes the parent's number field as
 * its record key, the parent's object name as its class, and the parent's org and site when
 * present.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWorkLogBean extends DataBean
{
    public int addrow() throws MXException
    {
        try {
            MboRemote local_parent = app.getAppBean().getMbo();
            // Parents of any other type get no row, yet the method still returns 1.
            if(local_parent instanceof PlusGBasicMboRemote) {
                if(local_parent.isFlagSet(7L)){
                    String[] params = new String[] { local_parent.getString("status") };
                    // With bidi enabled, the status text is rebuilt for the user's language before
                    // becoming the message parameter.
                    if(BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(local_parent.getName(), "status", params[0],
                                local_parent.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgsystem", "cannotAddStatus", params);
                }else if(local_parent.toBeAdded()){
                    throw new MXApplicationException("plusgsystem", "mustSave");
                }
                super.addrow();
                MboRemote mbo = getMbo();
                // The key field comes from whichever attribute the parent's characteristics name
                // as its number field.
                mbo.setValue("recordkey",local_parent.getString(((PlusGBasicMboRemote)local_parent).getMboCharacteristics().getNumberField()),
                        11L);
                mbo.setValue("class",local_parent.getName(),11L);
                // Null org or site values are left unset on the new row.
                if(!local_parent.isNull("orgid")) {
                    mbo.setValue("orgid",local_parent.getString("orgid"),11L);
                }
                if(!local_parent.isNull("siteid")) {
                    mbo.setValue("siteid",local_parent.getString("siteid"),11L);
                }
                refreshTable();  
            }
        } catch(RemoteException e) {
            // The remote exception is replaced by a generic message and its cause is not attached.
            throw new MXApplicationException("system", "remoteexception");
        }
        return 1;
    }
}
