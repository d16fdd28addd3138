// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Shared helpers of the PlusG beans: external values of synonym domains, list conditions that
 * leave out records already related, the org/site rule of the client-side lists and the issuing
 * authority of a permit.
 */
public class PlusGUtil
{
    /** The external (default) value of an internal value of a synonym domain, for the record's org and site. */
    public static String getExternalValue(String domain, String internalValue, MboRemote mbo) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(domain, internalValue, mbo);
    }

    /**
     * "attribute not in (...)" over the values of relatedAttribute in the related set, so a list
     * offers only what is not related yet; empty when nothing is related.
     */
    public static String formatWhereClause(String attribute, String relatedAttribute, MboSetRemote relatedSet) throws MXException, RemoteException
    {
        java.util.List<String> values = new java.util.ArrayList<String>();
        MboRemote related;
        for (int i = 0; (related = relatedSet.getMbo(i)) != null; i++)
            if (!related.isNull(relatedAttribute))
                values.add(related.getString(relatedAttribute));
        if (values.isEmpty())
            return "";
        StringBuilder binds = new StringBuilder();
        for (int i = 1; i <= values.size(); i++)
            binds.append(i == 1 ? ":" : ",:").append(i);
        SqlFormat sql = new SqlFormat(attribute + " not in (" + binds + ")");
        for (int i = 1; i <= values.size(); i++)
            sql.setObject(i, relatedSet.getName(), relatedAttribute, values.get(i - 1));
        return sql.format();
    }

    /**
     * The org/site rule of lists opened from a record: global rows, rows of the record's
     * organization (bind :1) and rows of its site (bind :2).
     */
    public static String getListCriteriaUsingOrgSiteRulesForClientBean(MboRemote mbo) throws MXException, RemoteException
    {
        return "((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or siteid = :2)";
    }

    /** True when the person logged in is the issuing authority named on the permit. */
    public static boolean isPersonLoggedIssuingAuthority(MboRemote permit) throws MXException, RemoteException
    {
        String personId = permit.getUserInfo().getPersonId();
        return personId != null && personId.equalsIgnoreCase(permit.getString("issuingauthority"));
    }
}
