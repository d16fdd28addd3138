/*
 * Child dialog bean for choosing tenants to add to the tenant rows held by the parent bean.
 * getMboSetRemote lists TENANTREG rows whose tenant id is neither 2 nor already present in the
 * parent's set. execute copies each selected tenant into a new parent row, then refreshes this
 * bean, its parent and the grandparent.
 */
package psdi.webclient.beans.user;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;

public class UserMTTenantBean extends DataBean
{
    public UserMTTenantBean()
    {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        // The list starts with 2, so the NOT IN clause always has a value; for parent tenant ids 5
        // and 7 it becomes "tenantid not in (2, 5, 7)".
        String tenantWhere = "2";
        MboSetRemote npUserSet = getParent().getMboSet();
        if(npUserSet == null)
            throw new MXApplicationException("system", "invalidcstuserselect");
        MboRemote npMbo = null;
        for(int j = 0; (npMbo = npUserSet.getMbo(j)) != null; j++)
        {
            tenantWhere = tenantWhere + ", " + String.valueOf(npMbo.getInt("tenantid"));
        }

        MXSession s = getMXSession();
        if(s == null)
        {
            // With no session, no set is returned.
            return null;
        } else
        {
            MboSetRemote tenantSet = s.getMboSet("TENANTREG");
            tenantSet.setWhere("tenantid not in (" + tenantWhere + ")");
            tenantSet.reset();
            return tenantSet;
        }
    }

    public synchronized int execute()
        throws MXException, RemoteException
    {
        // super.execute runs first; after that the selection of this bean's set is read.
        super.execute();
        MboSetRemote npUserSet = parent.getMboSet();
        Vector selected = getMboSet().getSelection();
        if(!selected.isEmpty())
        {
            for(int x = 0; x < selected.size(); x++)
            {
                MboRemote reg = (MboRemote)selected.elementAt(x);
                // Each selected tenant gets its own new row at the end of the parent set, with
                // tenantuserid taken from that set's owner; an empty selection adds no rows.
                MboRemote npMbo = npUserSet.addAtEnd();
                npMbo.setValue("tenantcode", reg.getString("tenantcode"));
                npMbo.setValue("tenantid", reg.getInt("tenantid"));
                npMbo.setValue("description", reg.getString("description"));
                npMbo.setValue("tenantuserid", npUserSet.getOwner().getString("userid"));
                npMbo.setValue("addtoadmin", 0);
                npMbo.setValue("process", 1);
            }

        }
        fireStructureChangedEvent();
        fireDataChangedEvent();
        parent.fireStructureChangedEvent();
        parent.fireDataChangedEvent();
        // The grandparent is also told that its structure and data changed.
        parent.getParent().fireStructureChangedEvent();
        parent.getParent().fireDataChangedEvent();
        return 1;
    }
}
