/*
 * Runs a solution search page. The bean's own record holds the search inputs (classification and
 * description), and its event handlers turn them into query-by-example criteria and a user where
 * clause on a results bean. Each handler then resets that bean and queues a page refresh. find and
 * clear use "SearchSol" when the app bean is ticket-based and "results_showlist" otherwise. The
 * description search builds full-text SQL in the syntax of the database product that getDBType
 * detects.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.solution.virtual.SearchSolutionSetRemote;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGSearchBean extends AppBean
{

    public PlusGSearchBean()
    {
    }

    @Override
    protected void initialize() throws MXException, RemoteException {

        super.initialize();

        // Prefill only happens when the app bean's current record is a ticket, so the search
        // starts scoped to that ticket's classification.
        if (this.app.getAppBean().getMbo() != null && this.app.getAppBean().getMbo().isBasedOn("TICKET")) {
            // Reads the MAXAPPS row for the current app to get its originalapp, so the check below
            // also catches apps whose originalapp is one of the excluded apps.
            SqlFormat qbesf = new SqlFormat(this.app.getAppBean().getMbo().getUserInfo(), "app = :1");
            qbesf.setObject(1, "MAXAPPS", "APP", this.app.getApp());
            MboSetRemote qbeSet = this.app.getAppBean().getMbo().getMboSet("$MAXAPP", "MAXAPPS", qbesf.format());
            MboRemote qbeMbo = qbeSet.getMbo(0);
            String originalApp = qbeMbo.getString("originalapp");

            // The prefill is skipped if either the app name or its originalapp is viewsr or
            // plusgvwinc.
            if ((!originalApp.equalsIgnoreCase("viewsr")) && (!this.app.getApp().equalsIgnoreCase("viewsr"))) {

                if ((!originalApp.equalsIgnoreCase("plusgvwinc")) && (!this.app.getApp().equalsIgnoreCase("plusgvwinc"))) {

                    String hierarchyPath = this.app.getAppBean().getString("CLASSSTRUCTURE.HIERARCHYPATH");
                    MboSetRemote mboSetRemote = this.getMboSet();
                    // A new search record is added, and the code then reads it back as row 0 of
                    // the bean's set.
                    mboSetRemote.add();
                    MboRemote newMbo = mboSetRemote.getMbo(0);
                    // NOACCESSCHECK lets the value be written even if field access rules would
                    // block the user.
                    newMbo.setValue("classification", hierarchyPath, MboConstants.NOACCESSCHECK);
                    // Both events are fired so the page redraws with the new row and its value.
                    fireDataChangedEvent();
                    fireStructureChangedEvent();

                }

            }

        }

    }

    /**
     * Runs whatever QBE is currently on results_showlist, ignoring case. reset re-executes the
     * query and the refresh event redraws the page.
     */
    public int searchsr() throws MXException, RemoteException {

        DataBean bean = this.app.getDataBean("results_showlist");
        bean.setQbeCaseSensitive(false);
        bean.reset();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int clearsr() throws MXException, RemoteException {

        // The saved QBE settings are dropped first so that clearfilter cannot bring them back. The
        // method returns clearfilter's result.
        this.resultsBean.clearSavedQbeSettings();
        return this.resultsBean.clearfilter();

    }

    public int clear() throws MXException, RemoteException {

        DataBean results = null;

        // Gets the default external value of the internal SOLUTIONSTATUS value ACTIVE. If that
        // value were ACTIVE, the status QBE would become "=ACTIVE", an exact match.
        String statusExternal = MXServer.getMXServer().getMaximoDD().getTranslator()
            .toExternalDefaultValue("SOLUTIONSTATUS", "ACTIVE", getMbo());
        setValue("classification", "", MboConstants.NOACCESSCHECK);
        setValue("classstructureid", "", MboConstants.NOACCESSCHECK);
        setValue("description", "", MboConstants.NOACCESSCHECK);

        // This tests the app bean's set; find tests its current record instead.
        if (this.app.getAppBean().getMboSet().isBasedOn("TICKET")) {

            results = this.app.getDataBean("SearchSol");

        } else {

            results = this.app.getDataBean("results_showlist");
        }

        results.resetQbe();
        results.setQbe("STATUS", '=' + statusExternal);

        // In the searchsol app, results are also limited to self-service solutions.
        if (this.appName.equalsIgnoreCase("searchsol")) {

            results.setQbe("SELFSERVACCESS", "1");

        }

        if (this.app.getAppBean().getMboSet().isBasedOn("TICKET")) {
            // The user where clause accepts every synonym of ACTIVE, not only the default one. For
            // apps that are neither ticket-based nor searchsol, the user where clause is left as
            // it was.
            results.setUserWhere("1=1 and status in (select value from synonymdomain where domainid ='SOLUTIONSTATUS' and maxvalue='ACTIVE')");
        } else if (this.appName.equalsIgnoreCase("searchsol")) {
            results.setUserWhere("1=1 and selfservaccess=1 and status in (select value from synonymdomain where domainid ='SOLUTIONSTATUS' and maxvalue='ACTIVE')");
        }

        results.reset();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int selectrecord() throws MXException, RemoteException {
        // After the base selection, the current app is moved to its "insert" tab.
        int result = super.selectrecord();
        this.sessionContext.queueEvent(new WebClientEvent("gototab", this.sessionContext.getCurrentAppId(), "insert", this.sessionContext));
        this.sessionContext.queueRefreshEvent();
        return result;
    }

    public int find() throws MXException, RemoteException {

        DataBean bean = null;

        // A null current record falls through to results_showlist.
        if (this.app.getAppBean().getMbo() != null && this.app.getAppBean().getMbo().isBasedOn("TICKET")) {

            bean = this.app.getDataBean("SearchSol");

        } else {

            bean = this.app.getDataBean("results_showlist");
        }

        bean.setQbeExactMatch(false);

        // Converts the hierarchy path to a classstructureid. A blank path gives "", and an unknown
        // path gives "--NOTFOUND--".
        String classification = this.findClassStructureFromHierarchy(this.getString("classification"));
        // The current solution and type QBE values are read here and written back after the
        // description search and status criteria are applied.
        String inclprdid = bean.getQbe("solution");
        String type = bean.getQbe("type");
        // The description search runs only when the bean has a record; without one, the existing
        // user where clause stays.
        if (this.getMbo() != null) {
            this.addDescriptionSearch(bean, this.getMbo().getString("description"));
        }

        if (this.appName.equalsIgnoreCase("searchsol")) {

            bean.setQbe("SELFSERVACCESS", "1");

        }

        // Joins every external synonym of ACTIVE with a trailing comma. For example,
        // {"ACTIVE","LIVE"} becomes "ACTIVE,LIVE,", a list of alternatives in QBE syntax.
        String[] activeStatuses = MXServer.getMXServer().getMaximoDD().getTranslator()
            .getExternalValues("SOLUTIONSTATUS", "ACTIVE", null, null);
        StringBuilder statusBuilder = new StringBuilder();

        for (String status : activeStatuses) {

            statusBuilder.append(status + ",");

        }

        bean.setQbe("STATUS", statusBuilder.toString());
        // Filters on the resolved class id through the CLASSANCESTOR relationship.
        bean.setQbe("CLASSANCESTOR.ANCESTOR", classification);
        bean.setQbe("solution", inclprdid);
        bean.setQbe("type", type);
        bean.setQbeCaseSensitive(false);
        // Exact match is off while the criteria are read and set, and is turned on again just
        // before the query runs.
        bean.setQbeExactMatch(true);
        bean.reset();
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    /**
     * Sets a user where clause that matches solutions whose long description or description
     * contains the text. A blank or null value clears the user where clause.
     */
    private void addDescriptionSearch(DataBean bean, String value) throws RemoteException, MXException {

        if (value == null || value.trim().length() == 0) {

            bean.setUserWhere("");
            return;
        }

        String searchStr = "";
        String searchStr02 = "";
        String dbType = getDBType();

        // getDBType returns one of its literal constants, so these comparisons match those exact
        // strings.
        if (dbType == "ORACLE") {

            String oracleSearchStr = SqlFormat.getSQLString(value);
            // Splits the value on whitespace and pads each word with spaces. Oracle Text operator
            // words are wrapped in braces, so "pump and motor" becomes " pump  {and}  motor ".
            StringTokenizer st = new StringTokenizer(oracleSearchStr);
            String initialStr = "";
            StringBuffer sbuf = new StringBuffer();

            while (st.hasMoreTokens()) {

                String str = st.nextToken();

                // Oracle Text operators are escaped with braces
                if (isStrOracleOpLiteral(str)) {

                    str = " {" + str + "} ";
                    sbuf.append(str);

                } else {

                    str = " " + str + " ";
                    sbuf.append(str);

                }

            }

            initialStr = sbuf.toString();
            // A user's * wildcard becomes %, the wildcard that Oracle Text uses.
            String finalSearchStr = initialStr.replace("*", "%");
            // The $ prefix applies Oracle Text stemming. A score above 0 means the row matches.
            searchStr = "contains(ldtext,'" + "  $" + finalSearchStr + "  " + "') > 0";
            searchStr02 = "contains(description,'" + "  $" + finalSearchStr + "  " + "') > 0";

        } else if (dbType == "SQLSERVER") {

            String sqlServerSearchStr = SqlFormat.getSQLString(value);
            // For SQL Server, the whole value is quoted as one phrase inside CONTAINS.
            searchStr = "contains(ldtext,'" + "  \"" + sqlServerSearchStr + "\"  " + "')";
            searchStr02 = "contains(description,'" + "  \"" + sqlServerSearchStr + "\"  " + "')";

        } else {

            // This branch covers both DB2 and UNKNOWN. The cast requires the bean's set to be a
            // SearchSolutionSetRemote.
            String ldSearchType = ((SearchSolutionSetRemote) getMboSet()).getLDSearchType();

            if (ldSearchType.equalsIgnoreCase("TEXT")) {

                String db2SearchStr = SqlFormat.getSQLString(value);
                // For text search, % is turned back into *. The contains(...)=1 form is used.
                db2SearchStr = db2SearchStr.replace("%", "*");
                searchStr = "contains(ldtext,'" + "\"" + db2SearchStr + "\"" + "')=1";
                searchStr02 = "contains(description,'" + "\"" + db2SearchStr + "\"" + "')=1";

            } else {

                // Without text search, the code falls back to a LIKE substring match. Only the
                // description side is upper-cased on both sides; ldtext is compared as typed.
                String dbStrForPG = SqlFormat.getSQLString(value);
                searchStr = "ldtext like '%" + dbStrForPG + "%'";
                searchStr02 = "upper(description) like '%" + dbStrForPG.toUpperCase() + "%'";

            }

        }

        MboRemote mbo = getMbo();

        // Builds a union of two queries: solutions with a long description (ldownertable SOLUTION,
        // ldkey = solutionid) that matches, and solutions whose description matches. A match in
        // either is enough.
        SqlFormat sf = new SqlFormat(mbo.getUserInfo(),
            "(solutionid in "
                            + "(select solutionid from solution where ( exists (select ldkey from longdescription where ldownertable = 'SOLUTION' and solution.solutionid = longdescription.ldkey and  "
                            + searchStr + " ) ) " + "union all " + "select solutionid from solution where " + searchStr02 + ")" + ")"
        );
        bean.setUserWhere(sf.format());
    }

    private String findClassStructureFromHierarchy(String hierarchy) throws MXException, RemoteException {

        String classStructureID = "";
        // A blank path returns "" and the catalog service is not called.
        if (hierarchy != null && hierarchy.trim().length() > 0) {
            
            AssetCatalogServiceRemote service = (AssetCatalogServiceRemote)MXServer.getMXServer().lookup("ASSETCATALOG");
            MboRemote mbo = service.getClassStructureFromPath(this.sessionContext.getMXSession().getUserInfo(), hierarchy);
            // "--NOTFOUND--" is returned instead of "" so that find still sets a non-empty
            // ancestor criterion for an unknown path.
            if (mbo == null) {
                classStructureID = "--NOTFOUND--";
            } else {
                classStructureID = mbo.getString("classstructureid");
            }
        }
        return classStructureID;
    }

    public int returnSolution() throws MXException, RemoteException {

        // The save check runs before the results query is changed.
        saveYesNoInteractionCheck();

        DataBean bean = this.app.getDataBean("results_showlist");
        @SuppressWarnings("unchecked")

        Map<String, String> clauseMap = this.app.getUserDefaultQuery();

        // If the user has a default query, its CLAUSENAME is applied. Otherwise the TICKETUID
        // criterion is cleared and the remaining QBE is saved and restored.
        if (clauseMap != null) {
            String clause = clauseMap.get("CLAUSENAME");
            bean.useQuery(clause);

        } else {

            bean.setQbe("TICKETUID", "");
            bean.saveCurrentQbeSettings(true);
            bean.restoreSavedQbeSettings();

        }

        bean.reset();
        // After the reset, the app switches to its list tab.
        this.sessionContext.queueEvent(new WebClientEvent("gototab", this.sessionContext.getCurrentAppId(), "list", this.sessionContext));
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    private String getDBType() throws RemoteException, MXException {
        String dbType = "";
        ConnectionKey key = null;

        try {

            // The product name comes from JDBC metadata on a system-user connection. The
            // connection is freed in finally whenever a key was obtained.
            key = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
            dbType = MXServer.getMXServer().getDBManager().getConnection(key).getMetaData().getDatabaseProductName().toUpperCase();

        } catch (SQLException sql) {

            // If the SQL call fails, only a message is printed and dbType stays "", which maps to
            // UNKNOWN below.
            System.out.println(">>> getDatabaseProductName: " + sql.getMessage());

        } finally {

            if (key != null) {

                MXServer.getMXServer().getDBManager().freeConnection(key);

            }

        }

        // Maps the product name by substring: "MICROSOFT SQL SERVER" gives SQLSERVER, a name
        // containing DB2 gives DB2, and anything unmatched gives UNKNOWN.
        if (dbType.indexOf("ORACLE") >= 0) {

            dbType = "ORACLE";

        } else if (dbType.indexOf("MICROSOFT") >= 0) {

            dbType = "SQLSERVER";

        } else if (dbType.indexOf("DB2") >= 0) {

            dbType = "DB2";

        } else {

            dbType = "UNKNOWN";

        }

        return dbType;
    }

    public int filterByLinearAssets() throws MXException, RemoteException {

        RequestHandler.showDialog(this.sessionContext, "FLTRLASET");

        return 1;
    }

    public boolean hasSigOptionAccess(final int row, final String sigoption) throws RemoteException, MXException {

        // A negative row means no table row is involved, so the signature option is checked on the
        // app bean's current record, or its zombie record if none.
        if (row < 0) {

            return this.app.getAppBean().getMboOrZombie().sigopGranted(sigoption.toUpperCase());

        }

        return super.hasSigOptionAccess(row, sigoption);
    }

    private boolean isStrOracleOpLiteral(String inputStr) {

        // Matching ignores case, so "AND" and "near" both count as operators.
        for (int i = 0; i < oracleOpLiteralList.length; i++) {

            if (inputStr.equalsIgnoreCase(oracleOpLiteralList[i])) {

                return true;

            }

        }

        return false;
    }

    public int servicelog() throws MXException, RemoteException {
        // The first record of the bean's set must be an SR. This handler returns 2, where the
        // others return 1.
        SRRemote owner = (SRRemote) getMboSet().moveFirst();
        owner.newWorkLog();

        return 2;
    }

    /**
     * Operator words that addDescriptionSearch wraps in braces for Oracle Text.
     */
    private String[] oracleOpLiteralList = {
        "and", "or", "not", "equiv",
        "accum", "minus", "near","NT",
        "BT", "BTG", "BTP", "BTI",
        "fuzzy", "HASPATH", "INPATH",
        "MDATA", "NT", "NTG", "NTP",
        "NTI", "PT", "RT", "SQE",
        "SYN", "TR", "TT", "WITHIN"
    };
}
