/*
 * Builds the query for isolation operations that overlap the parent tagout record. A row matches
 * on the same location, on the same asset, or on a device description that contains the tagout's
 * description. Rows are limited to permits on the same site whose status maps to one of a fixed
 * set of internal statuses. SqlFormat takes the values for the :siteid, :location and :assetnum
 * variables from the parent record.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.webclient.beans.common.PlusGRefreshResultsBean;
import psdi.util.MXException;

/**
 * The PlusGViewCommonIsolationsBean class filters and prepares the where
 * statement for viewing common isolations on a permit work.
 */
public class PlusGViewCommonIsolationsBean extends PlusGRefreshResultsBean
{
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        MboRemote tagoutMbo = this.getParent().getMbo();

        String whereClause = null;
        String devicescriptioncheck = "";
        // The description is wrapped in % wildcards, and both the pattern and the column are
        // uppercased, so the LIKE test is a case-insensitive substring match.
        if(!tagoutMbo.isNull("devicedescription"))
            // Quotes are doubled to keep the description inside the SQL literal
            devicescriptioncheck = "'%" + tagoutMbo.getString("devicedescription").replace("'", "''") + "%'";
        else
            devicescriptioncheck = "''";
                
            whereClause =   
                "exists (select 1 from plusgpermitwork where plusgptwlcktgop.plusgpermitworkid = plusgpermitwork.plusgpermitworkid and " +
                "exists (select 1 from synonymdomain where domainid = 'PLUSGPERWORKSTATUS' and synonymdomain.maxvalue in ('ACTIVE', 'APPR', 'CANCELED', 'ISOLATION COMP', 'ISSUED', 'SUSPEND') and plusgpermitwork.status = value)" +
                " and plusgpermitwork.siteid = :siteid" +
                ") and (" +
                    "exists (select 1 from locations where locations.locationsid = plusgptwlcktgop.locationsid and location = :location and siteid =:siteid" +
                    ") or exists (select 1 from asset where asset.assetid = plusgptwlcktgop.assetid and assetnum = :assetnum and siteid = :siteid" +
                    ") or (upper(devicedescription) like " + devicescriptioncheck.toUpperCase() + ")" +
                ")";

        SqlFormat sqf = new SqlFormat(tagoutMbo, whereClause);
        MboSetRemote rs = getMboSet();
        // The formatted clause replaces the bean's where clause, and reset reruns the query so
        // that only the matching rows appear.
        rs.setWhere(sqf.format());
        rs.reset();
    }
}
