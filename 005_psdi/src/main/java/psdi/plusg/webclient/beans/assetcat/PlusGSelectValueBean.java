/*
 * Rebuilds the value list's query when a ticket search opens it, and hands the rebuilt set back to
 * that search.
 */
package psdi.plusg.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SearchClassificationBean;
import psdi.webclient.beans.assetcat.SearchClassificationTicketsBean;
import psdi.webclient.beans.assetcat.SelectValueBean;

public class PlusGSelectValueBean extends SelectValueBean
{

    public PlusGSelectValueBean()
    {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        MboSetRemote boset = super.getMboSetRemote();
        // With no parent bean or no set, the inherited set is returned unchanged.
        if(parent == null)
            return boset;
        SearchClassificationBean prentbean = (SearchClassificationBean)parent;
        if(boset == null)
            return boset;
        if(prentbean instanceof SearchClassificationTicketsBean)
        {
            String where = boset.getCompleteWhere();
            // When the originating field is globalticketid, in any letter case, the exact text
            // "isglobal =1" is widened so that regional and local tickets also match. With other
            // spacing, nothing is replaced.
            if(prentbean.getOriginatingDataBean().getReturnAttribute().toLowerCase().equals("globalticketid"))
            	where = where.replaceAll("isglobal =1", "(isglobal = :yes or plusgisregional = :yes or plusgislocal = :yes)");
            boset.setRelationship(where);
            boset.reset();
            ((SearchClassificationTicketsBean)prentbean).setNewMboSet(boset);
        }
        return boset;
    }
}
