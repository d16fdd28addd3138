package com.ibm.tivoli.dataintegration.metadata;

import com.ibm.logging.icl.Level;
import com.ibm.logging.icl.Logger;
import com.ibm.logging.icl.LoggerFactory;
import com.ibm.logging.icl.TraceType;
import com.ibm.tivoli.dataintegration.common.DisReadWriteLock;
import com.ibm.tivoli.namereconciliation.common.NrsApiException;
import com.ibm.tivoli.namereconciliation.common.NrsDatabaseException;
import com.ibm.tivoli.namereconciliation.common.NrsUtilities;
import com.ibm.tivoli.namereconciliation.guid.Guid;
import com.ibm.tivoli.namereconciliation.guid.GuidFormatException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This service provides access (read and write) to the CDM metadata stored in
 * the database.
 */
public class MetadataService {
    private static final String COPYRIGHT = "\n\n"
        + "Licensed Materials - Property of Example Corp\n"
        + "Example Data Inegration Service\n"
        + "Copyright Example Corp. 2007 - 2010 All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * This logger uses the package name as hierarchy. Because of this, you can
     * set a tracing level for the entire DIS package by setting a level for
     * com.ibm.tivoli.dataintegration.* .
     */
    protected static Logger logger;

    static {
        // Runs once when the class loads, so every instance shares this one logger; the trace
        // calls throughout first ask isEnabled, so message strings are built only when that level
        // is active.
        logger = LoggerFactory.getLogger(MetadataService.class.getPackage()
            .getName());
    }

    /**
     * Passed as the source class to most trace calls in this class.
     */
    private static final Class METADATA_SERVICE_CLASS = MetadataService.class;

    /**
     * Assigned to dbms when the product name contains this text; dbms is later compared with ==,
     * which works because init assigns these constant objects themselves.
     */
    private static final String DBMS_DB2 = "DB2";

    /**
     * Selects IS NOT NULL instead of an empty-string test in getNamingContext, and the codes 60
     * and 12899 in handleAllOtherExceptions.
     */
    private static final String DBMS_ORACLE = "Oracle";

    /**
     * Fallback for any product name that matches neither other constant, so an unrecognised
     * database is handled with the codes 1205 and 0 in handleAllOtherExceptions.
     */
    private static final String DBMS_MSSQL = "MS SQL";

    /**
     * Attribute registration treats a null namespace or exactly this value as the default one, and
     * then requires each attribute to exist in its class hierarchy; any other namespace skips that
     * check.
     */
    private static final String DEFAULT_NAMESPACE = "ibm-cdm:";

    /**
     * Set by init before the cache is loaded and shared by every query and update; it is null
     * until init runs, so other methods cannot work before init.
     */
    private Connection connection;

    /**
     * Replaced as a whole by refreshCache and used for validation, hierarchy walks and desired
     * flags. The register methods never refresh it, so cache-based checks such as isDesiredClass
     * do not see rows written in this session until refreshCache runs again.
     */
    private MetadataCache metadataCache;

    /**
     * True only when init opened the connection itself from driver, URL and credentials; commit,
     * rollback and the close in shutdown do nothing otherwise, which leaves transaction control of
     * a supplied connection to its owner.
     */
    private boolean isMyConnection = false;

    /**
     * Holds one of the three DBMS_ constants, chosen in init after the cache has loaded; it picks
     * SQL syntax in getNamingContext and the vendor-code mapping in handleAllOtherExceptions.
     */
    private String dbms;

    /**
     * Read/write lock around cache replacement; init takes WRITE usage while calling refreshCache,
     * and outside callers use lockCache and unlockCache with matching usages.
     */
    private DisReadWriteLock locker = new DisReadWriteLock();

    /**
     * Stores the connection, then loads the cache while holding WRITE usage. An NrsApiException,
     * whether from taking the lock or from refreshCache, is logged and retried after 500 ms, while
     * an NrsDatabaseException from refreshCache or a runtime error leaves the loop at once. The
     * finally block releases WRITE usage a single time on each way out.
     */
    private void init(
            final Connection connection)
        throws NrsDatabaseException,
            NrsApiException {
        // - Keep the database connection and load the metadata cache,
        // retrying until the write lock is acquired.
        try {
            // Assigned before the loop because refreshCache reads this.connection, and so that
            // shutdown can still close an owned connection when loading fails later.
            this.connection = connection;
            // The only normal exit is the break after a successful refresh; attempts are not
            // counted, so init keeps waiting for as long as the lock stays unavailable.
            while (true) {
                try {
                    this.lockCache(DisReadWriteLock.Usage.WRITE);
                    this.refreshCache();
                    break;
                } catch (NrsApiException nrse) {
                    if (logger.isEnabled(Level.WARNING)) {
                        logger.trace(TraceType.NOTE, Level.WARNING,
                            METADATA_SERVICE_CLASS, "init()",
                            "Could not acquire a write lock now. Retrying.");
                    }
                    try {
                        // Pauses half a second between attempts; an interrupt is only logged at
                        // WARNING and the loop carries on.
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        if (logger.isEnabled(Level.WARNING)) {
                            logger.trace(TraceType.NOTE, Level.WARNING,
                                METADATA_SERVICE_CLASS, "init()", ie
                                    .getMessage());
                        }
                    }
                }
            }
        } finally {
            // Runs once, whether the load succeeded or an exception escaped the loop.
            this.unlockCache(DisReadWriteLock.Usage.WRITE);
        }
    }

    /**
     * Opens a new connection with auto-commit off, marks it as owned and then loads the cache
     * through init(Connection); a bad driver name, URL or login surfaces as ClassNotFoundException
     * or SQLException, which the public init wraps.
     */
    private void init(
            final String jdbcDriver,
            final String databaseURL,
            final String userID,
            final String userPassword)
        throws SQLException,
            ClassNotFoundException,
            NrsDatabaseException,
            NrsApiException {
        Connection conn = this.createConnection(jdbcDriver, databaseURL,
            userID, userPassword);
        // Set before delegating, so even when cache loading fails the connection already counts as
        // owned and shutdown will close it.
        this.isMyConnection = true;
        this.init(conn);
    }

    /**
     * This is the method used to initialize a metadata instance. User and
     * password may be null if database authentication is active.
     * 
     * @param connection a connection passed by the user.
     * @param jdbcDriver fully qualified jdbc driver class name. Not used if
     *     connection is provided.
     * @param databaseURL URL of the database to connect to. Not used if
     *     connection is provided.
     * @param userID user ID if the database does not have authentication
     *     active. Not used if connection is provided.
     * @param userPassword password if the database does not have authentication
     *     active. Not used if connection is provided.
     * @throws NrsApiException Invalid CDM metadata found in the DB.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public void init(
            final Connection connection,
            final String jdbcDriver,
            final String databaseURL,
            final String userID,
            final String userPassword)
        throws NrsDatabaseException,
            NrsApiException {
        // Traces the arguments on entry; the password value itself is never written, only whether
        // it was null.
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "init", "connection=" + connection + ",driver=" + jdbcDriver
                    + ",databaseURL=" + databaseURL + ",userID=" + userID
                    + ",password=" + (userPassword == null ? "yes" : "no"));
        }
        // A non-null connection wins, and the driver, URL and credential arguments are then
        // ignored; with null, a connection is opened here and owned by this instance.
        try {
            if (connection == null) {
                this.init(jdbcDriver, databaseURL, userID, userPassword);
            } else {
                this.init(connection);
            }
            // Either branch has set this.connection by now; the product name is read from it, so
            // dbms is chosen only after the cache has been loaded.
            String dbName = this.connection.getMetaData()
                .getDatabaseProductName();
            logger.trace(TraceType.NOTE, Level.FINE, this.getClass(), "init()",
                "Data base name is: " + dbName);
            // Case-sensitive substring tests in this order: a product name containing "DB2"
            // selects DBMS_DB2, one containing "Oracle" selects DBMS_ORACLE, and any other name
            // falls through to DBMS_MSSQL.
            if (dbName.indexOf(DBMS_DB2) >= 0) {
                this.dbms = DBMS_DB2;
            } else if (dbName.indexOf(DBMS_ORACLE) >= 0) {
                this.dbms = DBMS_ORACLE;
            } else {
                // MS_SQL
                this.dbms = DBMS_MSSQL;
            }
        } catch (NrsDatabaseException nrse) {
            // Passed on unchanged so the broader catches below do not rewrap it.
            throw nrse;
        } catch (SQLException sqle) {
            // handleDatabaseException always throws, so this branch ends with an
            // NrsDatabaseException of code 2003 even without a throw keyword.
            this.handleDatabaseException(2003,
                sqle, "init()", false);
        } catch (Throwable ex) {
            // Catches everything else, including ClassNotFoundException for a bad driver name and
            // any NrsApiException from cache loading, and reports all of them under code 1009 with
            // the original message.
            throw this.handleNrsApiException(1009,
                "init()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "init()", null);
            }
        }
    }

    /**
     * Frees metadata resources. If the database connection was allocated by the
     * metadata, then this connection is closed.
     * 
     * @throws NrsDatabaseException Database error ocurred.
     * @throws NrsApiException Database error ocurred.
     */
    public void shutdown()
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "shutdown()", "");
        }
        try {
            // Closes only an owned connection; a connection supplied by the caller stays open and
            // in the caller's hands.
            if (this.isMyConnection && this.connection != null) {
                this.connection.close();
            }
        } catch (SQLException sqle) {
            // Logged under code 2004 and thrown by the handler itself; no rollback is requested.
            this.handleDatabaseException(
                2004, sqle, "shtdown()",
                false);
        } catch (Throwable ex) {
            // Non-SQL failures are wrapped under code 1009.
            throw this.handleNrsApiException(1009,
                "shutdown()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "shutdown()", null);
            }
        }
    }

    /**
     * Loads the driver class by name so that it registers with DriverManager, then opens the
     * connection. Auto-commit is switched off so the register methods can group their updates and
     * end them with commit or rollback. The catch only rethrows, so SQLException reaches the
     * caller unchanged.
     */
    private Connection createConnection(
            final String jdbcDriver,
            final String databaseURL,
            final String userID,
            final String userPassword)
        throws SQLException,
            ClassNotFoundException {
        try {
            Class.forName(jdbcDriver);
            Connection connection = DriverManager.getConnection(databaseURL,
                userID, userPassword);
            // With auto-commit on, each UPDATE would be committed immediately and the rollback
            // calls in the error paths would have nothing to undo.
            connection.setAutoCommit(false);
            return connection;
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    /**
     * Retrieves all NamingPolicies used (involved) in naming rules for the
     * specified classType.
     * 
     * @param classType NamingPolicies are requested for classType.
     * @return HashMap Keys: NamingPolicyName (String); Values: NamingPolicyGuid
     *     (Guid)
     * @throws NrsApiException Incorrect classType found or invalid CDM metadata
     *     found in the DB.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public HashMap getNamingPolicies(
            final String classType)
        throws NrsApiException,
            NrsDatabaseException {
        // If classtype is null, then all naming policies should be returned
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getNamingPolicies()", classType);
        }
        // Joins NAMING_POLICIES and CLASS_TYPES on the policy GUID; with a null classType every
        // class contributes a row, and with a name the IN clause narrows the result to that one
        // class.
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");
            sqlBuilder.append("NP.NP_GUID, CT.CLS_NAME, NP.NP_NAME ");
            sqlBuilder.append("FROM ");
            sqlBuilder.append("NAMING_POLICIES NP, CLASS_TYPES CT ");
            sqlBuilder.append("WHERE ");
            sqlBuilder.append("CT.NP_GUID = NP.NP_GUID ");
            Guid[] guids = null;
            if (classType != null) {
                // Turns the class name into its type-3 GUID and rejects names the cache does not
                // know with code 1001 before any SQL runs.
                Guid classGuid = NrsUtilities.getGuid(3,
                    classType);
                if (!this.metadataCache.isValidClassType(classGuid)) {
                    throw this.handleNrsApiException(
                        1001, "getNamingPolicies()",
                        "Class: " + classType + " is not valid.");
                }
                // Only one GUID is ever placed here, so the loop below adds no extra markers and
                // the clause always ends up as "IN (?)".
                guids = new Guid[] {classGuid};
                sqlBuilder.append("AND CT.CLS_GUID IN (?");
                for (int i = 1; i < guids.length; i++) {
                    sqlBuilder.append(",?");
                }
                sqlBuilder.append(")");
            }

            // - Parameters ---------------------------------------------------
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            // JDBC parameters are 1-based, hence index i binds guids[i-1]; with a null classType
            // nothing is bound, which matches the SQL built without the IN clause.
            if (guids != null) {
                for (int i = 1; i <= guids.length; i++) {
                    stmt.setBytes(i, guids[i-1].getBytes());
                }
            }
            // - Execute Query ------------------------------------------------
            ResultSet rs = stmt.executeQuery();
            // Keyed by policy name (column 3) with its GUID (column 1). Several classes sharing
            // one policy produce repeated rows that overwrite the same key with the same GUID, so
            // each policy appears once. No rows gives an empty map, which isAbstractClass reads as
            // having no naming policy.
            HashMap nps = new HashMap();
            while (rs.next()) {
                nps.put(rs.getString(3), new Guid(rs.getBytes(1)));
            }
            // - Close Statement ----------------------------------------------
            rs.close();
            stmt.close();
            return nps;
        } catch (SQLException sqle) {
            // The handler throws by itself; the throw keyword only tells the compiler that the
            // branch ends here.
            throw this.handleDatabaseException(
                3001, sqle,
                "getNamingPolicies()", false);
        } catch (NrsApiException nre) {
            // Keeps the 1001 raised above from being rewrapped by the Throwable catch.
            throw nre;
        } catch (GuidFormatException gfe) {
            // A malformed GUID read back from a row is reported under code 1101.
            throw this.handleNrsApiException(1101,
                "getNamingPolicies()", gfe.getMessage());
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getNamingPolicies()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getNamingPolicies()", null);
            }
        }
    }

    /**
     * The namingPolicy with namingPolicyGUID is used to determine matching
     * naming rules. If namingPolicyGUID is null, then all naming rules are
     * retrieved.
     * 
     * @param namingPolicyGUID
     * @return HashMap[] Each element of the array has the following data:
     *     HashMap Keys: String values are: NamingRuleGuid, NamingRulePriority,
     *     NamingRuleRequiresSuperior, NamingPolicyGuid, NamingRuleName. Values:
     *     Objects representing the values. These Objects are of type Guid,
     *     Integer, Boolean, Guid and String.
     * @throws NrsApiException Invalid CDM metadata found in the DB.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public HashMap[] getNamingRules(
            final Guid namingPolicyGUID)
        throws NrsApiException,
            NrsDatabaseException {
        // A null GUID is appended as the text "null", so tracing works for the all-rules case too.
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(namingPolicyGUID);
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getNamingRules()", strBuilder.toString());
        }
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");
            sqlBuilder
                .append("NR.NR_GUID, NR.NR_PRIORITY, NR.NR_SUPR_REQUIRED, NR.NP_GUID, NR.NR_NAME ");
            sqlBuilder.append("FROM ");
            sqlBuilder.append("NAMING_RULES NR ");

            // Without a policy GUID the WHERE clause is left out and every rule is returned; in
            // both cases ORDER BY sorts by priority, so the array comes back in ascending priority
            // value.
            if (namingPolicyGUID != null) {
                sqlBuilder.append("WHERE ");
                sqlBuilder.append("NR.NP_GUID = ? ");
            }
            sqlBuilder.append("ORDER BY NR.NR_PRIORITY ");
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            // Binds only when the marker exists, keeping the parameter count in step with the SQL.
            if (namingPolicyGUID != null) {
                stmt.setBytes(1, namingPolicyGUID.getBytes());
            }
            // - Execute Query ------------------------------------------------
            List<HashMap> allNamingRules = new ArrayList<HashMap>();
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                HashMap nr = new HashMap();
                nr.put("NamingRuleGuid", new Guid(rs.getBytes(1)));
                nr.put("NamingRulePriority", rs.getInt(2));
                // Only a stored 1 gives true; 0, any other number and SQL NULL (which getInt
                // returns as 0) all give false.
                int requiresSuperior = rs.getInt(3);
                nr.put("NamingRuleRequiresSuperior", requiresSuperior == 1);
                nr.put("NamingPolicyGuid", new Guid(rs.getBytes(4)));
                nr.put("NamingRuleName", rs.getString(5));
                allNamingRules.add(nr);
            }
            rs.close();
            // - Close Statement ----------------------------------------------
            stmt.close();
            // No matching rules yields a zero-length array, not null.
            return allNamingRules.toArray(new HashMap[allNamingRules.size()]);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getNamingRules()",
                false);
        } catch (GuidFormatException gfe) {
            // Malformed GUID bytes in a row are reported under 1101.
            throw this.handleNrsApiException(1101,
                "getNamingRules()", gfe.getMessage());
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getNamingRules()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getNamingRules()", null);
            }
        }
    }

    /**
     * Retrieves all naming identifiers for the naming rules with the given
     * GUIDs. Each identifier is represented by a HashMap. If namingRuleGuids is
     * null or empty, then all existing naming identifiers are retrieved.
     * 
     * @param namingRuleGuids Array of naming rules GUIDs.
     * @return HashMap[] An array of HashMaps. Each HashMap represents a naming
     *     identifier that was retrieved. Keys: Keyword, Value, Order,
     *     OmittedIdentifier, Required, NamingContext, RelationshipType.
     * @throws NrsApiException Invalid CDM metadata found in the DB.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public HashMap[] getIdentifiers(
            final Guid[] namingRuleGuids)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            if (namingRuleGuids != null) {
                for (Guid guid : namingRuleGuids) {
                    strBuilder.append(guid + ", ");
                }
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getIdentifiers()", "");
        }
        // Column positions matter here: the mapping below reads positions 1, 2, 5, 7, 8, 4 and 3,
        // so column 4 (NI_SUPR_CLS_NAME) becomes NamingContext and column 3 (NI_RT_NAME) becomes
        // RelationshipType. Reordering the SELECT list means changing those indexes too.
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");
            sqlBuilder
                .append("NI.NI_ATTR_NAME, NI_ATTR_VALUE, NI.NI_RT_NAME, NI_SUPR_CLS_NAME, NI.NI_ORDER, NI_SUPR_CLS_NAME, NI_OMITTED, NI_REQUIRED ");
            sqlBuilder.append("FROM ");
            sqlBuilder.append("NAMING_IDENTIFIERS NI ");
            // A null or empty array leaves out the WHERE clause and returns every identifier;
            // otherwise one marker is written per GUID, so three GUIDs give "IN (?,?,?)".
            if (namingRuleGuids != null && namingRuleGuids.length > 0) {
                sqlBuilder.append("WHERE ");
                sqlBuilder.append("NI.NR_GUID IN (?");
                for (int i = 1; i < namingRuleGuids.length; i++) {
                    sqlBuilder.append(",?");
                }
                sqlBuilder.append(")");
            }
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            // Tests only for null: an empty array runs the loop zero times, which matches the SQL
            // built without markers.
            if (namingRuleGuids != null) {
                for (int i = 1; i <= namingRuleGuids.length; i++) {
                    stmt.setBytes(i, namingRuleGuids[i-1].getBytes());
                }
            }
            // - Execute Query ------------------------------------------------
            ResultSet rs = stmt.executeQuery();
            // Rows are kept in the order the database returns them; no ORDER BY is applied.
            List<HashMap> allIdentifiers = new LinkedList<HashMap>();
            while (rs.next()) {
                HashMap identifier = new HashMap();
                identifier.put("Keyword", rs.getString(1));
                identifier.put("Value", rs.getString(2));
                identifier.put("Order", rs.getInt(5));
                // As with the other flags, only 1 counts as true; NULL or any other value gives
                // false.
                int isOmitted = rs.getInt(7);
                identifier.put("OmittedIdentifier", isOmitted == 1);
                int isRequired = rs.getInt(8);
                identifier.put("Required", isRequired == 1);
                identifier.put("NamingContext", rs
                    .getString(4));
                identifier.put("RelationshipType", rs.getString(3));
                allIdentifiers.add(identifier);
            }
            rs.close();
            // - Close Statement ----------------------------------------------
            stmt.close();
            return allIdentifiers.toArray(new HashMap[allIdentifiers.size()]);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getIdentifiers()",
                false);
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getIdentifiers()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getIdentifiers()", null);
            }
        }
    }

    /**
     * Get the model level from the database. Format is:
     * version.release.modifier
     * 
     * @return String Model Level.
     * @throws NrsDatabaseException Database error ocurred.
     * @throws NrsApiException Invalid CDM metadata found in the DB.
     */
    public String getModelLevel()
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getModelLevel()", "");
        }
        try {
            // A plain Statement is enough because this query takes no parameters.
            Statement stmt = this.connection.createStatement();
            ResultSet rs = stmt.executeQuery(
                "SELECT CV_VERSION, CV_RELEASE, CV_MODIFIER "
                    + "FROM CDM_VERSION");
            // Only the first row is read and any further rows are ignored. The three values are
            // joined with dots, so "7", "2" and "1" give "7.2.1", and a NULL column shows up as
            // the text "null".
            if (rs.next()) {
                String version = rs.getString("CV_VERSION");
                String release = rs.getString("CV_RELEASE");
                String modifier = rs.getString("CV_MODIFIER");
                rs.close();
                stmt.close();
                return version + '.' + release + '.' + modifier;
            } else {
                // Both resources are closed before the exception is created, so this path leaves
                // nothing open.
                rs.close();
                stmt.close();
                // A missing version row is an API error with code 3003, which the NrsApiException
                // catch below passes on unchanged.
                throw this.handleNrsApiException(
                    3003,
                    "getModelLevel()", "There are no model levels.");
            }
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getModelLevel()",
                false);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getModelLevel()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getModelLevel()", null);
            }
        }
    }

    /**
     * Returns the short names of the classes that are derived from the class
     * className.
     * 
     * @param className Input class.
     * @return String[] Derived classes.
     * @throws NrsApiException className is invalid or a database error ocurred.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public String[] getDerivedClasses(
            final String className)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getDerivedClasses(String)", className);
        }
        try {
            // Checked before the name is turned into a GUID.
            if (className == null) {
                throw this.handleNrsApiException(
                    1006, "getDerivedClasses(String)",
                    "className is a required parameter.");
            }
            // The Guid overload validates the class against the cache, so unknown names fail there
            // with 1001.
            Guid classGuid = NrsUtilities.getGuid(3,
                className);
            Guid[] guids = this.getDerivedClasses(classGuid);
            String[] names = new String[guids.length];
            for (int i = 0; i < guids.length; i++) {
                // Each derived GUID is looked up in the cache and the "ShortName" of the first
                // returned map is used, which keeps the names array index-aligned with the GUID
                // array.
                Map classType = this.metadataCache.getClassType(guids[i])[0];
                names[i] = (String) classType.get("ShortName");
            }
            return names;
        } catch (NrsApiException apie) {
            throw apie;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getDerivedClasses(String)", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getDerivedClasses(String)", null);
            }
        }
    }

    /**
     * Returns the classes that are derived from the class with GUID
     * classGuid.
     * 
     * @param classGuid Input class.
     * @return Guid[] Derived classes.
     * @throws NrsApiException classGuid is invalid or a database error ocurred.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public Guid[] getDerivedClasses(
            final Guid classGuid)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getDerivedClasses(Guid)", classGuid == null
                    ? "null"
                    : classGuid.toString());
        }
        try {
            // Validated first, so the cache's byte-array overload, which returns Guid[] directly,
            // only ever sees known classes.
            if (!this.metadataCache.isValidClassType(classGuid)) {
                throw this.handleNrsApiException(1001,
                    "getDerivedClasses()", "Invalid CDM class: " + classGuid);
            }
            return this.metadataCache.getDerivedClasses(classGuid.getBytes());
        } catch (NrsApiException apie) {
            throw apie;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getDerivedClasses(Guid)", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getDerivedClasses(Guid)", null);
            }
        }
    }

    /**
     * Determines if class1 is a descendant of class2 or vice versa.
     * 
     * @param class1 Guid of the first class.
     * @param class2 Guid of the second class.
     * @return int The relation between both classes as computed by the
     *     metadata cache.
     * @throws NrsDatabaseException Database error ocurred.
     * @throws NrsApiException Database error ocurred.
     */
    public int isRelated(
            final Guid class1,
            final Guid class2)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "isRelated()", "");
        }
        try {
            // Both GUIDs are required (1006) and both must be known classes (1001) before the
            // cache computes the relation; the meaning of the returned int is defined by
            // MetadataCache.isRelated.
            if (class1 == null || class2 == null) {
                throw this.handleNrsApiException(
                    1006, "isRelated()",
                    "class1 guid and class2 guid are both required.");
            }
            if (!this.metadataCache.isValidClassType(class1)
                || !this.metadataCache.isValidClassType(class2)) {
                throw this.handleNrsApiException(1001,
                    "isRelated()", "both class1 and class2 should be "
                        + "valid CDM classes.");
            }
            return this.metadataCache.isRelated(class1.getBytes(), class2
                .getBytes());
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "isRelated()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "isRelated()", null);
            }
        }
    }

    /**
     * Determines if className is desired.
     * 
     * @param className Name of the class.
     * @return boolean True if className is desired; false otherwise.
     * @throws NrsApiException ClassName is invalid or a database error ocurred.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public boolean isDesiredClass(
            final String className)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "isDesiredClass()", className);
        }
        try {
            if (className == null) {
                throw this.handleNrsApiException(
                    1006, "isDesiredClass()",
                    "className is required.");
            }
            // Exit is traced before the cache call, so it is logged even if that call throws.
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "isDesiredClass()", null);
            }
            // Answered from the cache, not from CLASS_TYPES; isDesiredClassOnline is the
            // database-backed variant, used where flags written earlier in the same transaction
            // must be seen.
            return this.metadataCache.isDesiredClassType(className);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "isDesiredClass(String)", ex.getMessage());
        }
    }

    /**
     * Registers the relationships (String[]) as desired. If a given
     * relationship has any subclass, then the whole hierarchy is automatically
     * registered.
     * 
     * @param mssGUID
     * @param desiredRelationships String[] The format of each relationship is:
     *     sourceClass:relType:targetClass. Example: Person:works_in:Organization
     * @throws NrsApiException Invalid relationship found or a database error
     *     ocurred.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public void registerDesiredRelationships(
            Guid mssGUID,
            final String[] desiredRelationships)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(mssGUID == null
                ? "mssGUID=null"
                : mssGUID.toString() + '\n');
            if (desiredRelationships != null) {
                for (String str : desiredRelationships) {
                    strBuilder.append(str + ',');
                }
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "registerDesiredRelationships()", strBuilder.toString());
        }
        try {
            // Thrown inside the try, so it goes through the NrsApiException catch below, which
            // rolls back (nothing is pending yet) and rethrows.
            if (desiredRelationships == null
                || desiredRelationships.length == 0) {
                throw this.handleNrsApiException(
                    1006,
                    "registerDesiredRelationship()",
                    "desiredRelationships is a required parameter.");
            }

            mssGUID = null;
            // Every entry is validated before anything is written, so one bad entry rejects the
            // whole call without any update.
            for (String relationship : desiredRelationships) {
                if (relationship == null) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredRelationships()",
                        "Null relationship found.");
                }
                // Each entry must split into exactly three parts: "Person:works_in:Organization"
                // passes, while "Person:works_in" gives two parts and so does "Person:works_in:",
                // because split drops trailing empty strings; both fail with 1001.
                String[] parts = relationship.split(":");
                if (parts.length != 3) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredRelationships()",
                        "Invalid relationship found: " + relationship);
                }
                // Checked with a query on this same connection, so classes flagged desired earlier
                // in the current uncommitted transaction already count; a source or target that is
                // not desired rejects the call.
                if (!this.isDesiredClassOnline(parts[0])
                    || !this.isDesiredClassOnline(parts[2])) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredRelationships()",
                        "It is not possible to register a desired relationship "
                            + "with a non-desired class as source or target."
                            + "Relationship: " + relationship);
                }
            }
            // Collect all relationships, including child relationships
            Collection<String> allRelationships = this
                .getChildRelationships(desiredRelationships);

            // getChildRelationships first expands each entry into every combination of derived
            // source and target classes; the batch update then flags each combination and returns
            // their relationship GUIDs.
            Collection<Guid> relGUIDs = this
                .registerDesiredRelationships(allRelationships);

            // Register mss/dsm guid pairs.
            if (mssGUID != null) {
                this.insertDesiredSupportedMap(mssGUID, relGUIDs,
                    9);
            }

            // Model changed
            this.updateCDMVersion();
            // The version timestamp is bumped in the same transaction as the flags, so one
            // rollback undoes both; commit acts only on an owned connection.
            this.commit();
        } catch (SQLException sqle) {
            // The handler rolls back and then throws the database exception.
            throw this.handleDatabaseException(
                3001, sqle,
                "registerDesiredRelationships()", true);
        } catch (NrsApiException nrsa) {
            // Undoes any partial batch before rethrowing; if the rollback itself fails, its
            // database error replaces the original API error.
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerDesiredRelationships()", false);
            }
            throw nrsa;
        } catch (Throwable ex) {
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerDesiredRelationships()", false);
            }
            // Anything else, such as a runtime error, is rolled back first and then reported under
            // code 1009.
            throw this.handleNrsApiException(1009,
                "registerDesiredRelationship()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "registerDesiredRelationships()",
                    null);
            }
        }
    }

    /**
     * Determines if the specified relationship <code>sourceClass:relType:targetClass</code>, is desired.
     * 
     * @param relType
     * @param sourceClass
     * @param targetClass
     * @return boolean True if it is desired; false otherwise.
     * @throws NrsDatabaseException
     * @throws NrsApiException
     */
    public boolean isDesiredRelationship(
            final String relType,
            final String sourceClass,
            final String targetClass)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "isDesiredRelationships(String, String, String)", sourceClass
                    + ':' + relType + ':' + targetClass);
        }
        try {
            // All three parts are required (1006).
            if (relType == null || sourceClass == null || targetClass == null) {
                throw this.handleNrsApiException(
                    1006,
                    "isDesiredRelationship(String, String, String)",
                    "relType, sourceClass and targetClass are all required parameters.");
            }
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS,
                    "isDesiredRelationships(String, String, String)", null);
            }
            // Builds the same "source:relType:target" key that getDesiredRelationships returns and
            // looks it up in the cache, not in VALID_REL_TYPES; relType "works_in", source
            // "Person" and target "Organization" give "Person:works_in:Organization".
            String rel = sourceClass + ':' + relType + ':' + targetClass;
            return this.metadataCache.isDesiredRelationshipType(rel);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "isDesiredRelationship()", ex.getMessage());
        }
    }

    /**
     * Sets the desired flag of the given relationships.
     * 
     * @param desiredRelationships
     * @return Collection The guids of the relationships that were registered.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    private Collection<Guid> registerDesiredRelationships(
            final Collection<String> desiredRelationships)
        throws NrsApiException,
            NrsDatabaseException {
        try {
            // One prepared UPDATE is reused for every relationship and sent as a single batch.
            String sql = "UPDATE VALID_REL_TYPES "
                + "SET VRT_IS_DESIRED = 1, VRT_MODIFY_TS = ? "
                + "WHERE VRT_GUID = ?";
            PreparedStatement stmt = this.connection.prepareStatement(sql);

            // - Assign Parameter values -----------------------------------
            Timestamp aModifyTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));

            // Both lists follow batch order, so update count rows[i] belongs to names.get(i) when
            // a failure is reported.
            List<Guid> guids = new ArrayList<Guid>(desiredRelationships.size());
            List<String> names = new ArrayList<String>(desiredRelationships
                .size());
            for (String rel : desiredRelationships) {
                // Each string has three colon parts here: the caller validated its input, and the
                // expansion builds three-part strings.
                String[] parts = rel.split(":");
                Guid[] tempGuids = new Guid[parts.length];
                // The GUID comes from the dot-joined name with type 9, so
                // "Person:works_in:Organization" is looked up as "Person.works_in.Organization".
                StringBuilder relBuilder = new StringBuilder();
                relBuilder.append(parts[0]);
                relBuilder.append('.');
                relBuilder.append(parts[1]);
                relBuilder.append('.');
                relBuilder.append(parts[2]);
                Guid vrtGuid = NrsUtilities.getGuid(
                    9, relBuilder.toString());
                // Every row gets the one timestamp captured before the loop.
                stmt.setTimestamp(1, aModifyTS);
                stmt.setBytes(2, vrtGuid.getBytes());
                stmt.addBatch();
                guids.add(vrtGuid);
                names.add(relBuilder.toString());
            }
            // - Execute and close -----------------------------------------
            int[] rows = stmt.executeBatch();
            stmt.close();

            // A count of 0 means no VALID_REL_TYPES row has that GUID, so the combination is not a
            // valid relationship; SUCCESS_NO_INFO (-2) is accepted because a driver may report
            // success without a count. For counts {1, 0}, the second name is reported under 1001.
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] <= 0 && rows[i] != Statement.SUCCESS_NO_INFO) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredRelationship()",
                        "Invalid CDM relationship was found: " + names.get(i));
                }
            }
            // Returned in batch order; if this method throws after earlier rows were updated, the
            // public caller rolls them back.
            return guids;
        } catch (SQLException sqle) {
            // SQL failures roll back inside the handler before the database exception is thrown.
            throw this.handleDatabaseException(
                3001, sqle,
                "registerDesiredRelationship", true);
        }
    }

    /**
     * Registers the specified classes, and all of their derived classes, as
     * desired. Abstract classes can not be registered.
     * 
     * @param mssGUID
     * @param desiredClasses
     * @throws NrsDatabaseException
     * @throws NrsApiException
     */
    public void registerDesiredClasses(
            Guid mssGUID,
            final String[] desiredClasses)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("GUID: ");
            if (mssGUID == null) {
                strBuilder.append("null");
            } else {
                strBuilder.append(mssGUID);
            }
            strBuilder.append("\nDesired Classes: ");
            if (desiredClasses != null) {
                for (String str : desiredClasses) {
                    strBuilder.append(str + ',');
                }
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "registerDesiredClasses()", strBuilder.toString());
        }
        try {
            if (desiredClasses == null || desiredClasses.length == 0) {
                throw this.handleNrsApiException(
                    1006,
                    "registerDesiredClasses()",
                    "desiredClasses is a required parameter.");
            }
            // A set, so a derived class reached from several inputs, for instance a class given
            // together with one of its subclasses, is updated only once.
            Set<Guid> allClasses = new HashSet<Guid>();
            for (String className : desiredClasses) {
                // Any abstract class in the input rejects the whole call before anything is
                // written.
                if (this.isAbstractClass(className)) {
                    throw this.handleNrsApiException(
                        1006,
                        "registerDesiredClasses()",
                        "Can not register an abstract class as desired. "
                            + "Class given: " + className);
                }
                // A class that the cache already lists as desired (and, with a non-null mssGUID,
                // that already has a desired DESIRED_SUPPORTED_MAP row for some mss) is skipped
                // together with its derived classes; otherwise every class from getDerivedClasses
                // is queued.
                if (!this.isDesiredClass(className)
                    || (mssGUID != null && !this
                        .isDesiredClassWithMSS(className))) {
                    Guid classGuid = NrsUtilities.getGuid(
                        3, className);
                    Guid[] guids = this.getDerivedClasses(classGuid);
                    for (Guid guid : guids) {
                        allClasses.add(guid);
                    }
                }
            }
            // Nothing new to flag, so the method returns without touching CDM_VERSION or
            // committing; the finally block still traces exit.
            if (allClasses.isEmpty()) {
                // Already registered
                return;
            }
            // Sets CLS_IS_DESIRED on every queued class in one batch.
            Guid[] classGUIDs = this.registerDesiredClasses(allClasses);

            // - Register mss/dsm guid pairs
            mssGUID = null;
            if (mssGUID != null) {
                if (logger.isEnabled(Level.FINE)) {
                    logger.trace(TraceType.NOTE, Level.FINE,
                        METADATA_SERVICE_CLASS, "registerDesiredClasses()",
                        "Currently the mssGUID is not supported. "
                            + "mssGUID was set to ALL.");
                }
                this.updateOrInsertDesiredSupportedMap(mssGUID, classGUIDs,
                    3);
            }
            // The version bump and commit happen only when at least one class was flagged.
            this.updateCDMVersion();
            this.commit();
        } catch (NrsApiException nrse) {
            // API errors here come from the checks that run before any UPDATE, so nothing is
            // pending and they are rethrown without rollback.
            throw nrse;
        } catch (NrsDatabaseException nrde) {
            // Database errors from the helper lookups were already logged by the handler and are
            // passed on as they are.
            throw nrde;
        } catch (SQLException sqle) {
            // The handler rolls back and throws.
            throw this.handleDatabaseException(
                3001, sqle,
                "registerDesiredClasses()", true);
        } catch (Throwable ex) {
            // Other failures are rolled back and reported under code 1009.
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerDesiredClasses()", false);
            }
            throw this.handleNrsApiException(1009,
                "registerDesiredClasses()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "registerDesiredClasses()", null);
            }
        }
    }

    /**
     * Registers the classes specified by <code>desiredClasses</code> by setting
     * the column CLS_IS_DESIRED to 1 for all of them.
     * 
     * @param desiredClasses GUIDs of the desired classes.
     * @return Guid[] An array of Guids containing the guids of the desired
     *     classes that were registered.
     * @throws SQLException
     * @throws NrsApiException
     */
    private Guid[] registerDesiredClasses(
            final Collection<Guid> desiredClasses)
        throws SQLException,
            NrsApiException {
        try {
            // The array is filled in the collection's iteration order, which for the HashSet
            // passed in by the public method is unspecified.
            Guid[] classGUIDs = new Guid[desiredClasses.size()];
            String sql = "UPDATE CLASS_TYPES "
                + "SET CLS_IS_DESIRED = ?, CLS_MODIFY_TS = ? "
                + "WHERE CLS_GUID = ?";
            Timestamp aModifyTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            int i = 0;
            // One UPDATE is reused in a batch; each row sets CLS_IS_DESIRED to 1 with the shared
            // timestamp, and the update counts are not inspected.
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            for (Guid classGuid : desiredClasses) {
                // - Assign Parameter values
                // -----------------------------------
                stmt.setInt(1, 1);
                stmt.setTimestamp(2, aModifyTS);
                stmt.setBytes(3, classGuid.getBytes());
                stmt.addBatch();
                classGUIDs[i++] = classGuid;
            }
            // - Execute and close -----------------------------------------
            stmt.executeBatch();
            stmt.close();
            return classGUIDs;
        } catch (SQLException ex) {
            throw ex;
        }

    }

    /**
     * First removes from dsmGUIDs, in place, each GUID already mapped for this mss and type, then
     * inserts one row for each remaining GUID, each executed on its own rather than batched. The
     * caller's collection is therefore changed and must support remove;
     * updateOrInsertDesiredSupportedMap passes a one-element list that it reuses.
     */
    private void insertDesiredSupportedMap(
            final Guid mssGUID,
            final Collection<Guid> dsmGUIDs,
            final int type)
        throws SQLException,
            GuidFormatException {
        try {
            // Individual inserts may fail because of dsm guids already
            // registered.
            this.updateGuidsWithOnlyNewOnes(mssGUID, dsmGUIDs, type);
            // New rows are flagged desired (DSM_IS_DESIRED = 1) and all share one creation time;
            // the priority and supported columns are not set here.
            String sql = "INSERT INTO DESIRED_SUPPORTED_MAP("
                + "MSS_GUID, DSM_GUID, DSM_TYPE, DSM_CREATE_TS, DSM_IS_DESIRED) "
                + "VALUES(?, ?, ?, ?, ?)";
            Timestamp aCreateTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            for (Guid classGUID : dsmGUIDs) {
                // - Assign Parameter values ------------------
                stmt.setBytes(1, mssGUID.getBytes());
                stmt.setBytes(2, classGUID.getBytes());
                stmt.setInt(3, type);
                stmt.setTimestamp(4, aCreateTS);
                stmt.setInt(5, 1);
                // - Execute ----------------------------------
                stmt.executeUpdate();
            }
            // - Close Statement --------------------------------------
            stmt.close();
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Removes from dsmGUIDs all GUIDs that are already registered for the given
     * mssGUID.
     * 
     * @param mssGUID
     * @param dsmGUIDs
     * @param type 3=Class; 6=Attribute; 9=Relationship
     * @throws SQLException
     */
    private void updateGuidsWithOnlyNewOnes(
            final Guid mssGUID,
            final Collection<Guid> dsmGUIDs,
            final int type)
        throws SQLException,
            GuidFormatException {
        // Marker numbering: 1 is the mss GUID, 2 the type, and the GUIDs start at 3, so three
        // GUIDs give "IN (?,?,?)" bound as parameters 3, 4 and 5. The first marker is always
        // written, so at least one GUID is expected.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DSM.DSM_GUID FROM DESIRED_SUPPORTED_MAP DSM ");
        sql.append("WHERE DSM.MSS_GUID = ? AND DSM.DSM_TYPE = ? ");
        sql.append("AND DSM.DSM_GUID IN (?");
        for (int i = 1; i < dsmGUIDs.size(); i++) {
            sql.append(",?");
        }
        sql.append(')');
        PreparedStatement stmt = this.connection.prepareStatement(sql
            .toString());
        stmt.setBytes(1, mssGUID.getBytes());
        stmt.setInt(2, type);
        int queryGuidParameter = 3;
        for (Guid guid : dsmGUIDs) {
            stmt.setBytes(queryGuidParameter, guid.getBytes());
            queryGuidParameter++;
        }
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            // Each GUID found is removed from the caller's collection; the match relies on Guid
            // equality between the GUID rebuilt from the row bytes and the one passed in.
            dsmGUIDs.remove(new Guid(rs.getBytes("DSM_GUID")));
        }
        // Under JDBC rules, closing the statement also closes its open result set.
        stmt.close();
    }

    /**
     * Only the map's keys are used; its values are ignored, and registerDesiredAttributesInDSM
     * stores null there. All rows go in one batch, and any update count of 0 or less raises 1009
     * after the batch has run, leaving the rollback to the caller.
     */
    private void insertDesiredSupportedMap(
            final Guid mssGUID,
            final Map<Guid, Guid> dsmGUIDs,
            final int type)
        throws SQLException,
            NrsApiException {
        try {
            String sql = "INSERT INTO DESIRED_SUPPORTED_MAP("
                + "MSS_GUID, DSM_GUID, DSM_TYPE, DSM_CREATE_TS, DSM_IS_DESIRED) "
                + "VALUES(?, ?, ?, ?, ?)";
            Timestamp aCreateTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            for (Guid classGUID : dsmGUIDs.keySet()) {
                // - Assign Parameter values ------------------
                stmt.setBytes(1, mssGUID.getBytes());
                stmt.setBytes(2, classGUID.getBytes());
                stmt.setInt(3, type);
                stmt.setTimestamp(4, aCreateTS);
                stmt.setInt(5, 1);
                stmt.addBatch();
            }
            // - Execute ----------------------------------
            int[] rows = stmt.executeBatch();
            // - Close Statement --------------------------------------
            stmt.close();

            for (int row : rows) {
                if (row <= 0) {
                    throw this.handleNrsApiException(
                        1009,
                        "insertDesiredSupportedMap()",
                        "Could not register the desired attributes because "
                            + "at least one of them was invalid.");
                }
            }
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Inserts the given attributes in the DESIRED_SUPPORTED_ATTRS table. An
     * exception is thrown if an attribute could not be inserted.
     * 
     * @param atts Each map has the attribute name as key and its class name
     *            as value.
     * @param namespace
     * @throws SQLException
     * @throws NrsApiException
     */
    private void insertDesiredSupportedAttrs(
            final Set<Map<String, String>> atts,
            final String namespace)
        throws SQLException,
            NrsApiException {
        // Each map in atts holds attribute-name to class-name entries, one per map as built by
        // registerDesiredSupportedAttributesInDSA. Rows are added per entry, and the batch is
        // executed after each map rather than once at the end.
        try {
            String sql = "INSERT INTO DESIRED_SUPPORTED_ATTRS("
                + "DSA_GUID, CLS_GUID, DSA_CREATE_TS, DSA_IS_DESIRED, DSA_ATTR_NAME, DSA_NAMESPACE) "
                + "VALUES(?, ?, ?, ?, ?, ?)";
            Timestamp aCreateTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            // - Assign Parameter values ------------------
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            for (Map<String, String> attGuids : atts) {
                for (Map.Entry<String, String> entry : attGuids.entrySet()) {
                    // DSA_GUID is the type-6 GUID of "Class.attribute" and CLS_GUID is the type-3
                    // GUID of the class; the entry ("name", "Person") gives the GUIDs of
                    // "Person.name" and "Person".
                    Guid guid = NrsUtilities.getGuid(6,
                        entry.getValue() + '.' + entry.getKey());
                    stmt.setBytes(1, guid.getBytes());
                    guid = NrsUtilities.getGuid(3, entry
                        .getValue());
                    stmt.setBytes(2, guid.getBytes());
                    stmt.setTimestamp(3, aCreateTS);
                    // Inserted rows start with DSA_IS_DESIRED set to 1.
                    stmt.setInt(4, 1);
                    stmt.setString(5, entry.getKey());
                    // The same namespace is stored on every inserted row.
                    stmt.setString(6, namespace);
                    stmt.addBatch();
                }
                // - Execute ----------------------------------
                int[] rows = stmt.executeBatch();
                // A count of 0 rejects the call with 1001; rows already inserted stay in the
                // transaction for the caller to roll back.
                for (int row : rows) {
                    if (row == 0) {
                        throw this.handleNrsApiException(
                            1001,
                            "insertDesiredSupportedAttrs()",
                            "Invalid attribute found.");
                    }
                }
            }
            // - Close Statement --------------------------------------
            stmt.close();
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * @param mssGUID
     * @param dsmGUID
     * @param type
     * @param priority
     * @return The number of inserted rows.
     * @throws SQLException
     */
    private int insertDesiredSupportedMap(
            final Guid mssGUID,
            final Guid dsmGUID,
            final int type,
            final int priority)
        throws SQLException {
        // A single insert that sets DSM_PRIORITY instead of the desired flag; it returns the
        // update count so updateOrInsertDesiredSupportedMap can tell whether a row was created.
        try {
            String sql = "INSERT INTO DESIRED_SUPPORTED_MAP("
                + "MSS_GUID, DSM_GUID, DSM_TYPE, DSM_CREATE_TS, DSM_PRIORITY) "
                + "VALUES(?, ?, ?, ?, ?)";
            Timestamp aCreateTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            // - Assign Parameter values ------------------
            stmt.setBytes(1, mssGUID.getBytes());
            stmt.setBytes(2, dsmGUID.getBytes());
            stmt.setInt(3, type);
            stmt.setTimestamp(4, aCreateTS);
            stmt.setInt(5, priority);
            // - Execute ----------------------------------
            int rows = stmt.executeUpdate();
            // - Close Statement --------------------------------------
            stmt.close();
            return rows;
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * A single insert that marks the element supported (DSM_IS_SUPPORTED = 1) for the mss; the
     * returned count lets the upsert log the case where nothing was inserted.
     */
    private int insertFederatedSupportedMap(
            final Guid mssGUID,
            final Guid dsmGUID,
            final int type)
        throws SQLException {
        try {
            String sql = "INSERT INTO DESIRED_SUPPORTED_MAP("
                + "MSS_GUID, DSM_GUID, DSM_TYPE, DSM_CREATE_TS, DSM_IS_SUPPORTED) "
                + "VALUES(?, ?, ?, ?, ?)";
            Timestamp aCreateTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            // - Assign Parameter values ------------------
            stmt.setBytes(1, mssGUID.getBytes());
            stmt.setBytes(2, dsmGUID.getBytes());
            stmt.setInt(3, type);
            stmt.setTimestamp(4, aCreateTS);
            stmt.setInt(5, 1);
            // - Execute ----------------------------------
            int rows = stmt.executeUpdate();
            // - Close Statement --------------------------------------
            stmt.close();
            return rows;
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Updates the priority of dsmGUID for the given mssGUID with the given
     * priority. If there are no rows in DESIRED_SUPPORTED_MAP to be updated,
     * then a new row is created using mssGUID, dsmGUID, type and priority.
     * 
     * @param mssGUID
     * @param dsmGUID
     * @param type
     * @param priority
     * @throws NrsDatabaseException
     */
    private void updateOrInsertDesiredSupportedMap(
            final Guid mssGUID,
            final Guid dsmGUID,
            final int type,
            final int priority)
        throws NrsDatabaseException {
        // An upsert keyed by mss GUID, element GUID and type: the UPDATE rewrites the priority of
        // an existing row, and a new row with that priority is inserted only when the UPDATE
        // matched none.
        try {
            String sql = "UPDATE DESIRED_SUPPORTED_MAP "
                + "SET DSM_PRIORITY = ?, DSM_MODIFY_TS = ? "
                + "WHERE MSS_GUID = ? AND DSM_GUID = ? AND DSM_TYPE = ?";
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            Timestamp aModifyTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            stmt.setInt(1, priority);
            stmt.setTimestamp(2, aModifyTS);
            stmt.setBytes(3, mssGUID.getBytes());
            stmt.setBytes(4, dsmGUID.getBytes());
            stmt.setInt(5, type);
            int rows = stmt.executeUpdate();
            stmt.close();
            // A count of 0 means no row yet exists for this mss, element and type.
            if (rows == 0) {
                // - Create new record in DESIRED_SUPPORTED_MAP
                // -----------
                rows = this.insertDesiredSupportedMap(mssGUID, dsmGUID, type,
                    priority);
            }
            // Reached with 0 only if the insert also reported no row; that case is only logged at
            // WARNING.
            if (rows == 0 && logger.isEnabled(Level.WARNING)) {
                logger.trace(TraceType.NOTE, Level.WARNING,
                    MetadataService.class, "updateOrInsertDesiredSupportedMap",
                    "Now rows have been inserted(mssGUID:dsmGUID:type:priority) "
                        + mssGUID + " : " + dsmGUID + " : " + type + " : "
                        + priority);
            }
        } catch (SQLException sqle) {
            // Rolls back the whole transaction, including the priorities already written by
            // earlier iterations of setAttributePriorities.
            throw this.handleDatabaseException(
                3001, sqle,
                "updateOrInsertDesiredSupportedMap", true);
        }
    }

    /**
     * Sets the desired flag of each dsmGUID for the given mssGUID. If there
     * are no rows in DESIRED_SUPPORTED_MAP to be updated, then a new row is
     * created.
     * 
     * @param mssGUID
     * @param dsmGUIDs
     * @param type
     * @throws NrsDatabaseException
     */
    private void updateOrInsertDesiredSupportedMap(
            final Guid mssGUID,
            final Guid[] dsmGUIDs,
            final int type)
        throws NrsDatabaseException,
            NrsApiException {
        try {
            String sql = "UPDATE DESIRED_SUPPORTED_MAP "
                + "SET DSM_IS_DESIRED = ?, DSM_MODIFY_TS = ? "
                + "WHERE MSS_GUID = ? AND DSM_GUID = ? AND DSM_TYPE = ?";
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            Timestamp aModifyTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));

            // One list is reused for each insert, cleared and given the single GUID, because
            // insertDesiredSupportedMap filters its collection in place.
            Collection<Guid> guids = new ArrayList<Guid>(1);
            // For each GUID the UPDATE first tries to set DSM_IS_DESIRED on an existing row for
            // this mss and type; when it matched nothing, the insert path creates the row.
            for (Guid guid : dsmGUIDs) {
                stmt.setInt(1, 1);
                stmt.setTimestamp(2, aModifyTS);
                stmt.setBytes(3, mssGUID.getBytes());
                stmt.setBytes(4, guid.getBytes());
                stmt.setInt(5, type);
                int rows = stmt.executeUpdate();
                if (rows == 0) {
                    // - Create new record in DESIRED_SUPPORTED_MAP
                    // -----------
                    guids.clear();
                    guids.add(guid);
                    this.insertDesiredSupportedMap(mssGUID, guids, type);
                }
            }
            stmt.close();
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle,
                "updateOrInsertDesiredSupportedMap", true);
        } catch (GuidFormatException gfe) {
            // Malformed GUID bytes met while filtering are reported under 1101.
            throw this.handleNrsApiException(1101,
                "updateOrInsertDesiredSupportedMap()", gfe.getMessage());
        }
    }

    private void updateOrInsertFederatedSupportedMap(
            final Guid mssGUID,
            final Guid dsmGUID,
            final int type)
        throws SQLException {
        // The same upsert pattern for DSM_IS_SUPPORTED: update the existing row for mss, element
        // and type, or insert a new one. SQLException is rethrown unchanged so that the public
        // register method decides on rollback.
        try {
            String sql = "UPDATE DESIRED_SUPPORTED_MAP "
                + "SET DSM_IS_SUPPORTED = ?, DSM_MODIFY_TS = ? "
                + " WHERE MSS_GUID = ? AND DSM_GUID = ? AND DSM_TYPE = ?";
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            Timestamp aModifyTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));
            stmt.setInt(1, 1);
            stmt.setTimestamp(2, aModifyTS);
            stmt.setBytes(3, mssGUID.getBytes());
            stmt.setBytes(4, dsmGUID.getBytes());
            stmt.setInt(5, type);
            int rows = stmt.executeUpdate();
            stmt.close();
            if (rows == 0) {
                // - Create new record in DESIRED_SUPPORTED_MAP
                // -----------
                rows = this.insertFederatedSupportedMap(mssGUID, dsmGUID, type);
            }
            // An upsert that touched no row is only logged.
            if (rows == 0 && logger.isEnabled(Level.WARNING)) {
                logger.trace(TraceType.NOTE, Level.WARNING,
                    MetadataService.class, "updateOrInsertFederatedSupportedMap",
                    "Now rows have been inserted(mssGUID:dsmGUID:type) "
                        + mssGUID + " : " + dsmGUID + " : " + type);
            }
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    /**
     * Register all attributes in desiredAttributes, including those of the
     * child classes.
     * 
     * @param mssGUID
     * @param desiredAttributes Each attribute should be in the format
     *            <code>className:attName</code>
     * @param nameSpace
     * @throws NrsDatabaseException
     * @throws NrsApiException
     */
    public void registerDesiredAttributes(
            Guid mssGUID,
            final String[] desiredAttributes,
            final String nameSpace)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("GUID: ");
            if (mssGUID == null) {
                strBuilder.append("null");
            } else {
                strBuilder.append(mssGUID);
            }
            strBuilder.append("\nDesiredAttributes: ");
            if (desiredAttributes != null) {
                for (String str : desiredAttributes) {
                    strBuilder.append(str + ',');
                }
            }
            strBuilder.append("nameSpace = " + nameSpace);
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "registerDesiredAttributes()", strBuilder.toString());
        }
        try {
            // A null or empty array is rejected with 1006.
            if (desiredAttributes == null || desiredAttributes.length == 0) {
                throw this.handleNrsApiException(
                    1006,
                    "registerDesiredAttributes()",
                    "desiredAttributes is a required parameter.");
            }
            // Add all children attributes as desired.
            // Determine if the namespace is the default one, if so
            // the attributes should be cross checked with the classes
            mssGUID = null;
            // A null namespace counts as the default one, so the attributes are checked against
            // the class hierarchy in that case too.
            boolean checkHierarchy = false;
            if (nameSpace == null || nameSpace.equals(DEFAULT_NAMESPACE)) {
                checkHierarchy = true;
            }
            Collection<String> allAtts = new HashSet<String>();
            // Entries use "className:attName"; an entry without a colon splits into one part, so
            // reading att[1] fails and lands in the Throwable catch, which rolls back and reports
            // 1009.
            for (String attName : desiredAttributes) {
                String[] att = attName.split(":");
                String className = att[0];
                // Verify if att's class was already registered as desired
                if (!this.isDesiredClassOnline(className)) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredAttributes()",
                        "It is not possible to register a desired attribute "
                            + "in a non-desired class.");
                }
                // Adds the attribute for the class and each of its derived classes; the set merges
                // overlaps, so if Employee derives from Person, giving both "Person:name" and
                // "Employee:name" stores "Employee:name" once.
                allAtts.addAll(this.getChildAttributes(className, att[1]));
            }
            // Empty only if no derived classes came back for any input; then nothing is written or
            // committed.
            if (allAtts.isEmpty()) {
                // Already registered
                return;
            }
            // Flags each attribute desired in DESIRED_SUPPORTED_ATTRS, inserting missing rows with
            // nameSpace, and returns the GUIDs in the set's iteration order.
            Guid[] attGUIDs = this.registerDesiredSupportedAttributesInDSA(
                allAtts, nameSpace, checkHierarchy, false);

            // - If mssGUID is specified (not null), then the attributes are
            // registered for this mss as well
            if (mssGUID != null) {
                this.registerDesiredAttributesInDSM(mssGUID, attGUIDs);
            }
            // The version bump and commit happen only after every attribute was processed.
            this.updateCDMVersion();
            this.commit();
        } catch (GuidFormatException gfe) {
            // Malformed GUIDs roll back and surface as 1101.
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerDesiredRelationships()", false);
            }
            throw this.handleNrsApiException(1101,
                "registerDesiredAttributes()", gfe.getMessage());
        } catch (SQLException sqle) {
            // SQL failures roll back through the handler.
            throw this.handleDatabaseException(
                3001, sqle,
                "registerDesiredClasses()", true);
        } catch (NrsApiException nrse) {
            // API errors from validation or from the inserts roll back before being rethrown.
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerDesiredRelationships()", false);
            }
            throw nrse;
        } catch (Throwable ex) {
            // Any other failure is rolled back and reported under 1009.
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerDesiredRelationships()", false);
            }
            throw this.handleNrsApiException(1009,
                "registerDesiredAttributes()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "registerDesiredAttributes()",
                    null);
            }
        }
    }

    /**
     * Updates DESIRED_SUPPORTED_ATTRS, setting the desired (or supported) flag
     * to 1. Attributes that do not exist yet are inserted.
     * 
     * @param desiredAtts
     * @param namespace
     * @param checkHierarchy If true, then this method verifies if the attribute
     *            exists in the class hierarchy.
     * @param isSupported If true, the supported flag is set; otherwise the
     *            desired flag.
     * @return The guids of the given attributes.
     * @throws SQLException
     */
    private Guid[] registerDesiredSupportedAttributesInDSA(
            final Collection<String> desiredAtts,
            final String namespace,
            final boolean checkHierarchy,
            final boolean isSupported)
        throws SQLException,
            GuidFormatException,
            NrsApiException,
            NrsDatabaseException {
        try {
            // attGUIDs follows the iteration order of desiredAtts and holds every attribute,
            // whether it was updated or inserted.
            Guid[] attGUIDs = new Guid[desiredAtts.size()];
            String sql;
            // isSupported chooses which flag column the UPDATE sets; either way the flag is set to
            // 1.
            if (isSupported) {
                sql = "UPDATE DESIRED_SUPPORTED_ATTRS "
                    + "SET DSA_IS_SUPPORTED = ?, DSA_MODIFY_TS = ? "
                    + "WHERE DSA_GUID = ? ";
            } else {
                sql = "UPDATE DESIRED_SUPPORTED_ATTRS "
                    + "SET DSA_IS_DESIRED = ?, DSA_MODIFY_TS = ? "
                    + "WHERE DSA_GUID = ? ";
            }
            Timestamp aModifyTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));

            int i = 0;
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            // atts always points at the map created last and starts empty, so it is non-empty
            // exactly when at least one attribute has been queued for insertion.
            Map<String, String> atts = new HashMap<String, String>();
            // Each queued attribute gets its own single-entry map keyed by attribute name, because
            // one shared map could not hold the same attribute name for two classes; the
            // LinkedHashSet keeps queue order.
            Set<Map<String, String>> allAtts = new LinkedHashSet<Map<String, String>>();
            for (String attName : desiredAtts) {
                // i counts the attributes processed so far, so it equals the index of the null
                // entry.
                if (attName == null) {
                    throw this.handleNrsApiException(
                        1006,
                        "registerDesiredAttributesInDSA()",
                        "desiredAtts[] must not contain a null attribute, index: "
                            + i);
                }
                // parts[0] is the class name and parts[1] the attribute name.
                String[] parts = attName.split(":");
                // If the attribute's class is not registered as desired, then
                // an exception is thrown.
                Guid classGuid = NrsUtilities.getGuid(3,
                    parts[0]);

                // Desired registration requires the class to be desired in the database, including
                // flags set earlier in this transaction; the supported path skips this check.
                if (!isSupported && !this.isDesiredClassOnline(classGuid)) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredAttributes()",
                        "Attribute's class not desired: " + parts[0]);
                }
                // With checkHierarchy, the attribute must exist on the class, on a parent class or
                // on a related interface.
                if (checkHierarchy && !this.isValidAttribute(attName)) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredSupportedAttributesInDSA()",
                        "Attribute not found in the class hierarchy: "
                            + attName);
                }
                // Verify if it belongs to an Interface
                if (!isSupported
                    && this.metadataCache.isValidInterfaceType(classGuid)) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerDesiredAttributes()",
                        "Operation not supported: register federated attribute "
                            + "from interface. Interface: " + parts[0]);
                }

                // Type-6 GUID of the dotted name, so "Person:name" is looked up as "Person.name".
                Guid attGUID = NrsUtilities.getGuid(6,
                    attName.replace(':', '.'));
                stmt.setInt(1, 1);
                stmt.setTimestamp(2, aModifyTS);
                stmt.setBytes(3, attGUID.getBytes());
                // Update first; a count of 0 means no DESIRED_SUPPORTED_ATTRS row exists yet, so
                // the attribute is queued, and all queued attributes are inserted after the loop.
                int row = stmt.executeUpdate();
                attGUIDs[i++] = attGUID;
                if (row <= 0) {
                    atts = new HashMap<String, String>();
                    atts.put(parts[1], parts[0]);
                    allAtts.add(atts);
                }
            }
            stmt.close();
            // Insert
            if (!atts.isEmpty()) {
                // All inserts share the namespace argument.
                this.insertDesiredSupportedAttrs(allAtts, namespace);
            }
            return attGUIDs;
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Sets the desired flag of the given attributes in DESIRED_SUPPORTED_MAP
     * and inserts the ones that were not updated.
     * 
     * @param mssGUID
     * @param desiredAtts
     * @throws SQLException
     * @throws GuidFormatException
     * @throws NrsApiException
     */
    private void registerDesiredAttributesInDSM(
            final Guid mssGUID,
            final Guid[] desiredAtts)
        throws SQLException,
            GuidFormatException,
            NrsApiException {
        try {
            // The UPDATE matches on DSM_GUID alone, so it sets the desired flag on rows for this
            // attribute under any mss and any type.
            String sql = "UPDATE DESIRED_SUPPORTED_MAP "
                + "SET DSM_IS_DESIRED = ?, DSM_MODIFY_TS = ? "
                + "WHERE DSM_GUID = ?";
            Timestamp aModifyTS = NrsUtilities
                .convertUtilDateToSqlTimestamp(new Date(System
                    .currentTimeMillis()));

            int i = 0;
            Guid[] attGUIDs = new Guid[desiredAtts.length];
            PreparedStatement stmt = this.connection.prepareStatement(sql);
            // Keys are the attributes still needing a row; the values are only placeholders.
            Map<Guid, Guid> atts = new HashMap<Guid, Guid>();
            for (Guid attGUID : desiredAtts) {
                stmt.setInt(1, 1);
                stmt.setTimestamp(2, aModifyTS);
                stmt.setBytes(3, attGUID.getBytes());
                stmt.addBatch();
                attGUIDs[i++] = attGUID;
                atts.put(attGUID, null);
            }
            int[] rows = stmt.executeBatch();
            stmt.close();
            // rows[j] belongs to attGUIDs[j]; every GUID whose update touched a row is dropped,
            // and the rest get a new type-6 row for mssGUID.
            for (int j = 0; j < rows.length; j++) {
                if (rows[j] > 0) {
                    atts.remove(attGUIDs[j]);
                }
            }
            // Create rows for those guids that were not updated
            this.insertDesiredSupportedMap(mssGUID, atts,
                6);
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * 
     * @param className
     * @param attributeName
     * @return True if the attribute is desired; false otherwise.
     * @throws NrsDatabaseException
     * @throws NrsApiException
     */
    public boolean isDesiredAttribute(
            final String className,
            final String attributeName)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "isDesiredAttribute(String, String)", className + ","
                    + attributeName);
        }
        try {
            // Both names are required (1006).
            if (className == null || attributeName == null) {
                throw this.handleNrsApiException(
                    1006,
                    "isDesiredAttribute()",
                    "className and attributeName are both required parameters.");
            }
            // A cache lookup by class and attribute name, so it reflects the state at the last
            // refreshCache.
            boolean isDesired = this.metadataCache.isDesiredAttribute(
                className, attributeName);
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "isDesiredAttribute(String, String)",
                    null);
            }
            return isDesired;
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "isDesiredAttribute()", ex.getMessage());
        }
    }

    /**
     * @param class1
     * @param class2
     * @return The relation between both classes.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public int isRelated(
            final String class1,
            final String class2)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "isRelated()", class1 + ',' + class2);
        }
        try {
            if (class1 == null || class2 == null) {
                throw this.handleNrsApiException(
                    1006, "isRelated()",
                    "class1 and class2 are both required parameters.");
            }
            // The names become type-3 GUIDs; the Guid overload then rejects unknown classes with
            // 1001, which passes through the NrsApiException catch unchanged.
            Guid gClass1 = NrsUtilities.getGuid(3, class1);
            Guid gClass2 = NrsUtilities.getGuid(3, class2);
            int isRelated = this.isRelated(gClass1, gClass2);
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "isRelated()", class1 + ","
                        + class2);
            }
            return isRelated;
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "isRelated()", ex.getMessage());
        }
    }

    /**
     * Commit the metadata's allocated connection (if any).
     * 
     * @throws SQLException
     */
    private void commit()
        throws SQLException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "commit()", "connection allocated by Metadata ? "
                    + this.isMyConnection);
        }
        // With a caller-supplied connection nothing is committed here, so the register methods'
        // writes stay pending until the caller commits.
        if (this.isMyConnection) {
            this.connection.commit();
        }
    }

    /**
     * Rollback the metadata's allocated connection (if any).
     * 
     * @throws SQLException
     */
    private void rollback()
        throws SQLException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "rollback()", "connection allocated by Metadata ? "
                    + this.isMyConnection);
        }
        // Likewise does nothing for a supplied connection; the error paths then leave the caller's
        // transaction as it is, and rolling it back is up to the caller.
        if (this.isMyConnection) {
            this.connection.rollback();
        }
    }

    /**
     * Retrieves the class types whose short name matches className. If
     * className is null, then all class types are returned.
     * 
     * @param className Short name of the class (not the GUID).
     * @return HashMap[] Keys: Guid, ShortName, LongName, ParentClassName,
     *     State, NameSpace, Description. Values: Objects representing values.
     * @throws NrsDatabaseException
     * @throws NrsApiException The class does not exist.
     */
    public HashMap[] getClassTypes(
            final String className)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getClassTypes(String)", className);
        }
        try {
            HashMap[] classes;
            if (className == null) {
                // The cast selects the Guid overload; a bare null would match both overloads and
                // not compile.
                classes = this.getClassTypes((Guid) null);
            } else {
                // The name becomes its type-3 GUID; an unknown name yields no rows and therefore a
                // 1001 from the Guid overload.
                classes = this.getClassTypes(NrsUtilities.getGuid(
                    3, className));
            }
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getClassTypes(String)", null);
            }
            return classes;
        } catch (NrsApiException apie) {
            throw apie;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getClassTypes(String)", ex.getMessage());
        }
    }

    /**
     * Retrieves the class type whose guid is classGuid. If classGuid is null,
     * then all class types are returned.
     * 
     * @param classGuid If null, then all class types are returned.
     * @return HashMap[] Keys: Guid, ShortName, LongName, ParentClassName,
     *     State, NameSpace, Description. Values: Objects representing the values.
     * @throws NrsDatabaseException
     * @throws NrsApiException The class does not exist.
     */
    public HashMap[] getClassTypes(
            final Guid classGuid)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getClassTypes(Guid)", classGuid == null
                    ? "classGuid is null"
                    : classGuid.toString());
        }
        try {
            // A self-join of CLASS_TYPES fetches the parent's name; because it is an inner join, a
            // class whose CLS_PARENT_GUID matches no CLASS_TYPES row is left out.
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");
            sqlBuilder.append("ct.CLS_GUID, ct.CLS_PARENT_GUID, ");
            sqlBuilder.append("ct.CLS_NAMESPACE, ct.NP_GUID, ");
            sqlBuilder.append("ct.CLS_NAME, ct.CLS_STATE, ");
            sqlBuilder.append("ct.CLS_IS_DESIRED, ct.CLS_DESC, ");
            sqlBuilder.append("ct.CLS_STATE, ct.CLS_DESC, ");
            sqlBuilder.append("pt.CLS_NAME as ParentName ");
            sqlBuilder.append("FROM ");
            sqlBuilder.append("CLASS_TYPES pt, ");
            sqlBuilder.append("CLASS_TYPES ct ");
            sqlBuilder.append("WHERE ");
            sqlBuilder.append("ct.CLS_PARENT_GUID = pt.CLS_GUID ");
            if (classGuid != null) {
                sqlBuilder.append("AND ct.CLS_GUID = ?");
            }
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());

            List<HashMap> classTypes;
            if (classGuid != null) {
                // - Parameters -----------------------------------------------
                stmt.setBytes(1, classGuid.getBytes());
                // Capacity hints only: one row is expected for a single GUID, many for all
                // classes.
                classTypes = new ArrayList<HashMap>(1);
            } else {
                classTypes = new ArrayList<HashMap>(1000);
            }
            // - Execute Query --------------------------------------------
            ResultSet rs = stmt.executeQuery();
            boolean found = false;
            while (rs.next()) {
                found = true;
                byte[] classGUID = rs.getBytes("CLS_GUID");
                String name = rs.getString("CLS_NAME");
                Guid objectClassGUID = new Guid(classGUID);
                HashMap classType = new HashMap();
                classType.put("Guid", objectClassGUID);
                // ShortName is derived from CLS_NAME by MetadataCache.buildShortName, while
                // LongName keeps the stored name.
                classType.put("ShortName", MetadataCache
                    .buildShortName(name));
                classType.put("LongName", name);
                classType.put("ParentClassName", MetadataCache
                    .buildShortName(rs.getString("ParentName")));
                classType.put("State", rs.getInt("CLS_STATE"));
                classType.put("NameSpace", rs
                    .getString("CLS_NAMESPACE"));
                classType.put("Description", rs
                    .getString("CLS_DESC"));
                classTypes.add(classType);
            }
            rs.close();
            stmt.close();
            // No rows means an unknown GUID or, when classGuid is null, no qualifying classes at
            // all; the message then reads "Invalid CDM class: null".
            if (!found) {
                throw this.handleNrsApiException(
                    1001, "getClassTypes()",
                    "Invalid CDM class: " + classGuid);
            }
            return classTypes.toArray(new HashMap[classTypes.size()]);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (GuidFormatException gfe) {
            throw this.handleNrsApiException(1101,
                "getClassTypes()", gfe.getMessage());
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(3001,
                sqle, "getClassTypes()", false);
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getClassTypes(Guid)", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getClassTypes(Guid)", null);
            }
        }
    }

    /**
     * Retrieves the attribute types for the input. The type parameter is 3 for
     * a class and 4 for an interface. For a class, both inherited and own
     * attributes are returned. If name is null, then all class/interface
     * attributes are returned.
     * 
     * @param type The numeric type returned by Guid.getType()
     * @param name Name of a class or interface.
     * @return HashMap[] Each HashMap in the array contains a key=the class/interface
     *     name, and value=the attributes of that class/interface. Each value has
     *     type HashMap[], containing attribute elements with the keys: Guid,
     *     Name, Type, Length.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap[] getAttributeTypes(
            final int type,
            final String name)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getAttributeTypes()", type + "," + name);
        }
        try {
            HashMap[] atts = null;
            // Without a name, every class's attributes (or every interface's, for 4) are read
            // straight from the tables.
            if (name == null) {
                atts = this.getAllAttributes(type);
            } else {
                // The GUID is built with the caller's type, so the name and the type must agree.
                Guid guid = NrsUtilities.getGuid(type, name);
                switch (type) {
                    case 3:
                        // An unknown class leaves atts null, and that is reported as 1001 below.
                        if (this.metadataCache.isValidClassType(guid)) {
                            atts = this.getAttributeTypes(guid);
                        }
                        break;
                    case 4:
                        if (this.metadataCache.isValidInterfaceType(guid)) {
                        }
                        // The interface branch relies on getAttributeTypesForInterface, which
                        // validates the interface itself and throws 1001 when it is unknown.
                        atts = this.getAttributeTypesForInterface(guid);
                        break;
                    // Types other than 3 and 4 are rejected with 1001.
                    default:
                        throw this.handleNrsApiException(
                            1001,
                            "getAttributeTypes()",
                            "The type parameter is invalid.");
                }
            }
            if (atts == null) {
                throw this.handleNrsApiException(1001,
                    "getAttributeTypes()", "Invalid CDM class/interface: "
                        + name);
            }
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getAttributeTypes()", null);
            }
            return atts;
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getAttributeTypes()", ex.getMessage());
        }
    }

    /**
     * Retrieves the attribute types for all classes (or all interfaces if type
     * is 4).
     * 
     * @return HashMap[] Each element of the array is an HashMap whose key is the
     *     Interface/Class short name and whose value is an array of HashMaps,
     *     one per attribute, with the keys: Guid, Name, Type, Length.
     * @throws NrsDatabaseException
     */
    private HashMap[] getAllAttributes(
            final int type)
        throws NrsDatabaseException,
            NrsApiException {
        try {
            // - Prepare Select statement -------------------------------------
            StringBuilder sqlBuilder = new StringBuilder();
            // Type 4 joins INTERFACE_TYPES and any other type joins CLASS_TYPES; in both cases
            // MA_FROM_TYPE is bound to the type, so only associations coming from that kind of
            // element are read.
            if (type == 4) {
                sqlBuilder.append("SELECT ");
                sqlBuilder
                    .append("AT.AT_GUID, AT.AT_NAME, AT.AT_DATATYPE, AT.AT_LENGTH, IT.IT_NAME ");
                sqlBuilder.append("FROM ");
                sqlBuilder.append("ATTRIBUTE_TYPES AT, ");
                sqlBuilder.append("METADATA_ASSN MA, INTERFACE_TYPES IT ");
                sqlBuilder.append("WHERE ");
                sqlBuilder
                    .append("IT.IT_GUID = MA.MA_FROM_GUID AND AT.AT_GUID = MA.MA_TO_GUID");
                sqlBuilder.append(" AND MA.MA_FROM_TYPE = ?");
            } else {
                sqlBuilder.append("SELECT ");
                sqlBuilder
                    .append("AT.AT_GUID, AT.AT_NAME, AT.AT_DATATYPE, AT.AT_LENGTH, CT.CLS_NAME ");
                sqlBuilder.append("FROM ");
                sqlBuilder.append("ATTRIBUTE_TYPES AT, ");
                sqlBuilder.append("METADATA_ASSN MA, CLASS_TYPES CT ");
                sqlBuilder.append("WHERE ");
                sqlBuilder
                    .append("CT.CLS_GUID = MA.MA_FROM_GUID AND AT.AT_GUID = MA.MA_TO_GUID");
                sqlBuilder.append(" AND MA.MA_FROM_TYPE = ?");
            }

            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            stmt.setInt(1, type);
            ResultSet rs = stmt.executeQuery();
            int i = 0;
            HashMap<String, List<HashMap>> allAtts = new HashMap<String, List<HashMap>>();
            List<HashMap> someAtts = new LinkedList<HashMap>();
            HashMap currentAtt;
            String className = null;
            while (rs.next()) {
                currentAtt = new HashMap();
                currentAtt.put("Guid", new Guid(rs.getBytes(1)));
                currentAtt.put("Name", rs.getString(2));
                currentAtt.put("Type", rs.getObject(3));
                currentAtt.put("Length", rs.getObject(4));
                className = MetadataCache.buildShortName(rs.getString(5));
                // Groups attributes by the short owner name; each attribute map has Guid, Name,
                // Type and Length, where Type and Length are whatever objects the driver returns
                // for those columns.
                this.updateMap(allAtts, className, currentAtt);
                i++;
            }
            rs.close();
            stmt.close();
            // One single-entry map per owner, such as {"Person": [att1, att2]}.
            return this.convertMapToArray(allAtts);
        } catch (SQLException sqle) {
            // Mapped through handleAllOtherExceptions, so deadlocks and parameter errors get their
            // own codes.
            throw this.handleAllOtherExceptions(sqle, "getAttributeTypes");
        } catch (GuidFormatException gfe) {
            throw this.handleNrsApiException(1101,
                "getAllAttributes()", "Malformed GUID found.");
        }
    }

    /**
     * Retrieves the own and inherited attributes of a class, including the
     * attributes of its interfaces.
     * 
     * @param classTypeGUID
     * @return HashMap[] One HashMap per class/interface name.
     */
    private HashMap[] getAttributeTypes(
            final Guid classTypeGUID)
        throws NrsDatabaseException,
            NrsApiException {
        // Collects the class hierarchy from the cache, adds the interfaces of each of those
        // classes together with their parent interfaces, and then runs two queries over the
        // combined GUID list, one for class-owned and one for interface-owned attributes, grouping
        // both by owner name.
        ArrayList classTypeList = new ArrayList();
        ArrayList interimITList = new ArrayList();
        ArrayList fullCTITList = new ArrayList();
        byte[] aInterfaceType = null;
        byte[] aCTITGuid = null;
        byte[] aGuid = null;
        PreparedStatement aPreparedSelectStmt = null;
        ResultSet rs = null;
        HashMap[] maps;
        try {
            try {
                if (!this.metadataCache.isValidClassType(classTypeGUID)) {
                    throw this.handleNrsApiException(1001,
                        "getAttributeTypes(Guid)", "Invalid CDM class: "
                            + classTypeGUID);
                }

                // - Walk the Class hierarchy until you reach the top -
                classTypeList = this.metadataCache
                    .getParentsOfClass(classTypeGUID);

                // - For each classtype, determine it's interfaces. (If any)
                String sql = "SELECT MA_TO_GUID FROM METADATA_ASSN "
                    + "WHERE MA_FROM_GUID = ? AND MA_TO_TYPE = ? "
                    + "AND MA_FROM_TYPE = ?";
                // For every GUID in the class hierarchy, reads the associated interfaces
                // (MA_TO_TYPE 4, MA_FROM_TYPE 3) and appends each interface with its parent
                // interfaces.
                PreparedStatement stmt = this.connection.prepareStatement(sql);
                for (int i = 0; i < classTypeList.size(); i++) {
                    // - Assign Parameter Values ----------------------------
                    aGuid = (byte[]) classTypeList.get(i);
                    stmt.setBytes(1, aGuid);
                    stmt.setInt(2, 4);
                    stmt.setInt(3, 3);
                    // - Execute Query --------------------------------------
                    ResultSet rs1 = stmt.executeQuery();
                    while (rs1.next()) {
                        aInterfaceType = rs1.getBytes(1);
                        interimITList = this.metadataCache
                            .getParentsOfInterface(aInterfaceType);
                        fullCTITList.addAll(interimITList);
                    }
                    // - Close the ResultSet --------------------------------
                    rs1.close();
                }
                stmt.close();

                // The combined list holds interfaces first, then classes; a GUID can repeat, for
                // instance when two classes share an interface, which only repeats a value inside
                // the IN list.
                fullCTITList.addAll(classTypeList);
                // The SQL always starts with one marker, so the list is expected to hold at least
                // one GUID.
                int noOfCTITGuids = fullCTITList.size();
                try {
                    // - Prepare Select statement -------------------------------------
                    StringBuffer selectStmt = new StringBuffer();
                    selectStmt.append("SELECT ");
                    selectStmt.append("AT.AT_GUID, AT.AT_NAME, AT.AT_DATATYPE, ");
                    selectStmt.append("AT.AT_LENGTH, CT.CLS_NAME ");
                    selectStmt.append("FROM ");
                    selectStmt.append("ATTRIBUTE_TYPES AT, ");
                    selectStmt.append("METADATA_ASSN MA, CLASS_TYPES CT ");
                    selectStmt.append("WHERE ");
                    selectStmt
                        .append("CT.CLS_GUID = MA.MA_FROM_GUID AND ");
                    // Both queries use the same GUID list: joining CLASS_TYPES here keeps only
                    // class GUIDs, and the second query joins INTERFACE_TYPES to keep only
                    // interface GUIDs.
                    selectStmt.append("MA.MA_FROM_GUID IN (?");
                    for (int i = 1; i < noOfCTITGuids; i++) {
                        selectStmt.append(", ?");
                    }
                    selectStmt.append(')');
                    selectStmt
                        .append(" AND MA.MA_TO_GUID = AT.AT_GUID ");
                    selectStmt.append(" ");

                    aPreparedSelectStmt = this.connection
                        .prepareStatement(selectStmt.toString());

                    // - Assign parameter values -------------------------------------
                    for (int i = 0; i < noOfCTITGuids; i++) {
                        aCTITGuid = (byte[]) fullCTITList.get(i);
                        // Markers are 1-based, hence i+1.
                        aPreparedSelectStmt.setBytes(i+1, aCTITGuid);
                    }

                    // - Query the DB -------------------------------------------------
                    rs = aPreparedSelectStmt.executeQuery();
                    int i = 0;
                    HashMap<String, List<HashMap>> allAtts = new HashMap<String, List<HashMap>>();
                    List<HashMap> someAtts = new LinkedList<HashMap>();
                    HashMap currentAtt;
                    String className = null;
                    while (rs.next()) {
                        currentAtt = new HashMap();
                        currentAtt.put("Guid", new Guid(rs
                            .getBytes(1)));
                        currentAtt.put("Name", rs.getString(2));
                        currentAtt.put("Type", rs.getObject(3));
                        currentAtt.put("Length", rs.getObject(4));
                        className = MetadataCache.buildShortName(rs
                            .getString(5));
                        // Both result sets feed the same allAtts, so the final array has one entry
                        // per class name and one per interface name.
                        this.updateMap(allAtts, className, currentAtt);
                        i++;
                    }
                    rs.close();
                    // Closed before the variables are reused for the interface query; the outer
                    // finally closes whatever they refer to at the end, and closing an already
                    // closed JDBC object does nothing.
                    aPreparedSelectStmt.close();

                    selectStmt = new StringBuffer();
                    selectStmt
                        .append("SELECT AT.AT_GUID, AT.AT_NAME, AT.AT_DATATYPE, AT.AT_LENGTH, IT.IT_NAME ");
                    selectStmt
                        .append("FROM ATTRIBUTE_TYPES AT, INTERFACE_TYPES IT, ");
                    selectStmt.append("METADATA_ASSN MA ");
                    selectStmt.append("WHERE IT.IT_GUID = MA.MA_FROM_GUID ");
                    selectStmt.append("AND MA.MA_FROM_GUID IN (?");
                    for (int j = 1; j < noOfCTITGuids; j++) {
                        selectStmt.append(", ?");
                    }
                    selectStmt.append(") AND ");
                    selectStmt.append("MA.MA_TO_GUID = AT.AT_GUID ");
                    aPreparedSelectStmt = this.connection
                        .prepareStatement(selectStmt.toString());
                    for (int j = 0; j < noOfCTITGuids; j++) {
                        aCTITGuid = (byte[]) fullCTITList.get(j);
                        aPreparedSelectStmt.setBytes(j+1, aCTITGuid);
                    }
                    rs = aPreparedSelectStmt.executeQuery();

                    int j = 0;
                    // Reads the interface-owned attributes in the same shape as the class loop
                    // above.
                    while (rs.next()) {
                        currentAtt = new HashMap();
                        currentAtt.put("Guid", new Guid(rs
                            .getBytes(1)));
                        currentAtt.put("Name", rs.getString(2));
                        currentAtt.put("Type", rs.getObject(3));
                        currentAtt.put("Length", rs.getObject(4));

                        className = MetadataCache.buildShortName(rs
                            .getString(5));
                        this.updateMap(allAtts, className, currentAtt);
                        j++;
                    }

                    maps = this.convertMapToArray(allAtts);
                } catch (SQLException sqle) {
                    // SQL errors in either query go through the deadlock-aware mapping.
                    throw this.handleAllOtherExceptions(sqle,
                        "getAttributeTypes()");
                } catch (GuidFormatException gfe) {
                    throw this.handleNrsApiException(1101,
                        "getAttributeTypes(Guid)", "Malformed GUID found.");
                }
            } catch (NrsApiException nre) {
                // Keeps the 1001 raised above from being rewrapped.
                throw nre;
            } catch (SQLException sqle) {
                throw this
                    .handleAllOtherExceptions(sqle, "getAttributeTypes()");
            }
        } finally {
            // Runs on every exit, including after the exceptions above.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (aPreparedSelectStmt != null) {
                    aPreparedSelectStmt.close();
                }
            } catch (SQLException sqle) {
                throw this
                    .handleAllOtherExceptions(sqle, "getAttributeTypes()");
            }

        }
        // Assigned on the only path that does not throw.
        return maps;
    }

    /**
     * Adds value to the list stored in map under key, creating the list if
     * needed.
     * 
     * @param map
     * @param key
     * @param value
     */
    private void updateMap(
            final Map<String, List<HashMap>> map,
            final String key,
            final HashMap value) {
        // Multimap insert: appends to the key's list and creates a LinkedList on first use, so
        // each key keeps insertion order. The updateMap overloads are told apart by the declared
        // map, key and value types at each call.
        List<HashMap> list = map.get(key);
        if (list != null) {
            list.add(value);
        } else {
            list = new LinkedList<HashMap>();
            list.add(value);
            map.put(key, list);
        }
    }

    /**
     * Set-like variant: the value is stored as a key with a null value, so adding the same name
     * twice keeps one entry, for example a class reached directly and again as a parent.
     */
    private void updateMap(
            final Map<Guid, HashMap<String, String>> map,
            final Guid key,
            final String value) {
        HashMap currentValue = map.get(key);
        if (currentValue != null) {
            currentValue.put(value, null);
        } else {
            currentValue = new HashMap<String, String>();
            currentValue.put(value, null);
            map.put(key, currentValue);
        }
    }

    /**
     * Produces one single-entry map per key, each mapping that key to a HashMap[] of its list;
     * {"Person": [a, b]} becomes [{"Person": [a, b]}]. Array order follows the map's key
     * iteration, which is unspecified for a HashMap.
     */
    private HashMap[] convertMapToArray(
            final Map<String,List<HashMap>> map) {
        HashMap[] allAtts = new HashMap[map.keySet().size()];
        int i = 0;
        for (String key : map.keySet()) {
            HashMap att = new HashMap();
            List<HashMap> list = map.get(key);
            HashMap[] values = list.toArray(new HashMap[list.size()]);
            att.put(key, values);
            allAtts[i++] = att;
        }
        return allAtts;
    }
    
    /**
     * The same conversion for maps keyed by Guid.
     */
    private HashMap[] convertGuidMapToArray(Map<Guid, List<HashMap>> map) {
        HashMap[] allAtts = new HashMap[map.keySet().size()];
        int i = 0;
        for (Guid key : map.keySet()) {
            HashMap att = new HashMap();
            List<HashMap> list = map.get(key);
            HashMap[] values = list.toArray(new HashMap[list.size()]);
            att.put(key, values);
            allAtts[i++] = att;
        }
        return allAtts;
    }
    /**
     * Retrieves the attributes for a given interface Guid. Only the attributes
     * of that interface, including the ones of this interface's parents, are
     * returned.
     * 
     * @param classTypeGUID Guid of the interface.
     * @return HashMap[] Each HashMap in the array contains a key=the interface
     *     name, and value=the attributes of that interface. Each value has type
     *     HashMap[], containing attribute elements with the keys: Guid, Name,
     *     Type, Length.
     * @throws NrsDatabaseException
     */
    private HashMap[] getAttributeTypesForInterface(
            final Guid classTypeGUID)
        throws NrsDatabaseException,
            NrsApiException {
        // Validates against the cache's interfaces, takes the interface hierarchy from the cache
        // and reads every attribute owned by those interfaces in one query, grouped by interface
        // short name.
        ArrayList classTypeList = new ArrayList();
        ArrayList interimITList = new ArrayList();
        ArrayList fullCTITList = new ArrayList();
        byte[] aInterfaceType = null;
        byte[] aCTITGuid = null;
        byte[] aGuid = null;

        PreparedStatement aPreparedSelectStmt = null;
        ResultSet rs = null;

        // An unknown interface fails with 1001 before any SQL runs.
        if (!this.metadataCache.isValidInterfaceType(classTypeGUID)) {
            throw this.handleNrsApiException(1001,
                "getAttributeTypesForInterface()", "Invalid CDM interface: "
                    + classTypeGUID);
        }

        // - Walk the interface hierarchy until you reach the top -
        classTypeList = this.metadataCache.getParentsOfInterface(classTypeGUID
            .getBytes());
        // The interface and its parents are the only GUIDs queried; no classes are involved.
        fullCTITList.addAll(classTypeList);

        int noOfCTITGuids = fullCTITList.size();
        HashMap[] maps;
        try {
            // - Prepare Select statement -------------------------------------
            StringBuffer selectStmt = new StringBuffer();
            selectStmt.append("SELECT ");
            selectStmt.append("AT.AT_GUID, AT.AT_NAME, AT.AT_DATATYPE, ");
            selectStmt.append("AT.AT_LENGTH, IT.IT_NAME ");
            selectStmt.append("FROM ");
            selectStmt.append("ATTRIBUTE_TYPES AT, ");
            selectStmt.append("METADATA_ASSN MA, INTERFACE_TYPES IT ");
            selectStmt.append("WHERE ");
            selectStmt.append("IT.IT_GUID = MA.MA_FROM_GUID AND ");
            // One marker per hierarchy GUID, so two GUIDs give "IN (?, ?)".
            selectStmt.append("MA.MA_FROM_GUID IN (?");
            for (int i = 1; i < noOfCTITGuids; i++) {
                selectStmt.append(", ?");
            }
            selectStmt.append(')');
            selectStmt.append(" AND MA.MA_TO_GUID = AT.AT_GUID ");
            selectStmt.append(" ");

            aPreparedSelectStmt = this.connection.prepareStatement(selectStmt
                .toString());

            // - Assign parameter values -------------------------------------
            for (int i = 0; i < noOfCTITGuids; i++) {
                aCTITGuid = (byte[]) fullCTITList.get(i);
                aPreparedSelectStmt.setBytes(i+1, aCTITGuid);
            }

            // - Query the DB -------------------------------------------------
            rs = aPreparedSelectStmt.executeQuery();
            int i = 0;
            HashMap<String, List<HashMap>> allAtts = new HashMap<String, List<HashMap>>();
            List<HashMap> someAtts = new LinkedList<HashMap>();
            HashMap currentAtt;
            String className = null;
            while (rs.next()) {
                currentAtt = new HashMap();
                currentAtt.put("Guid", new Guid(rs.getBytes(1)));
                currentAtt.put("Name", rs.getString(2));
                currentAtt.put("Type", rs.getObject(3));
                currentAtt.put("Length", rs.getObject(4));

                className = MetadataCache.buildShortName(rs.getString(5));
                this.updateMap(allAtts, className, currentAtt);
                i++;
            }

            // One single-entry map per interface name.
            maps = this.convertMapToArray(allAtts);
        } catch (SQLException sqle) {
            throw this.handleAllOtherExceptions(sqle,
                "getAttributeTypesForInterface()");
        } catch (GuidFormatException gfe) {
            throw this.handleNrsApiException(1101,
                "getAttributeTypesForInterface()", "Malformed GUID found.");
        } finally {
            // Closes the result set and statement on every exit.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (aPreparedSelectStmt != null) {
                    aPreparedSelectStmt.close();
                }
            } catch (SQLException sqle) {
                throw this.handleAllOtherExceptions(sqle,
                    "getAttributeTypesForInterface()");
            }
        }
        return maps;
    }

    /**
     * Uses the cache to retrieve the classGuid's parents Guids.
     * 
     * @param classGuid
     * @return Guid[]
     */
    public Guid[] getParentClasses(
            final Guid classGuid)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getParentClassTypes(Guid)", (classGuid != null
                    ? classGuid.toString()
                    : ""));
        }
        try {
            // Validated against the cache (1001) before the hierarchy is read.
            if (!this.metadataCache.isValidClassType(classGuid)) {
                throw this.handleNrsApiException(1001,
                    "getParentClassTypes()", "Invalid CDM class: " + classGuid);
            }
            // The cache returns raw GUID bytes; each is wrapped in a Guid, and a malformed one
            // ends in the Throwable catch as 1009.
            List<byte[]> parents = this.metadataCache
                .getParentsOfClass(classGuid);
            Guid[] guids = new Guid[parents.size()];
            for (int i = 0; i < parents.size(); i++) {
                guids[i] = new Guid(parents.get(i));
            }
            return guids;
        } catch (NrsApiException nrse) {
            throw nrse;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getParentClassTypes(Guid)", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getParentClassTypes(Guid)", null);
            }
        }
    }

    /**
     * Returns the short names of the parent classes of className.
     * 
     * @param className
     * @return String[]
     */
    public String[] getParentClasses(
            final String className)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getParentClassTypes(String)", className);
        }
        try {
            if (className == null) {
                throw this.handleNrsApiException(
                    1006, "getParentClassTypes(String)",
                    "className is a required parameter");
            }
            // The name becomes its type-3 GUID, and the Guid overload validates it.
            Guid classGuid = NrsUtilities.getGuid(3,
                className);
            Guid[] parents = this.getParentClasses(classGuid);
            String[] names = new String[parents.length];
            for (int i = 0; i < parents.length; i++) {
                // Each parent's short name is looked up in the cache, index-aligned with the GUID
                // array.
                Map classType = this.metadataCache.getClassType(parents[i])[0];
                names[i] = (String) classType.get("ShortName");
            }
            return names;
        } catch (NrsApiException apie) {
            throw apie;
        } catch (NrsDatabaseException dbe) {
            throw dbe;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getParentClassTypes(String)", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getParentClassTypes(String)", null);
            }
        }
    }

    /**
     * @param className
     * @return The parent classes, or an empty array for an invalid class.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    private Guid[] getAllParentClassTypes(
            final String className)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getParentClassTypes(String, boolean)", className);
        }
        try {
            Guid classGuid = NrsUtilities.getGuid(3,
                className);
            // Unlike getParentClasses(Guid), an unknown class gives an empty array instead of an
            // exception.
            if (this.metadataCache.isValidClassType(classGuid)) {
                List<byte[]> parents = this.metadataCache
                    .getParentsOfClass(classGuid);
                Guid[] guids = new Guid[parents.size()];
                for (int i = 0; i < parents.size(); i++) {
                    guids[i] = new Guid(parents.get(i));
                }
                return guids;
            } else {
                return new Guid[0];
            }
        } catch (NrsApiException apie) {
            throw apie;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getParentClassTypes(String, boolean)", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS,
                    "getParentClassTypes(String, boolean)", null);
            }
        }
    }

    /**
     * @param className
     * @return The derived classes, or an empty array for an invalid class.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    private Guid[] getChildClassTypes(
            final String className)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getParentClassTypes(String, boolean)", className);
        }
        try {
            Guid classGuid = NrsUtilities.getGuid(3,
                className);
            // Lenient like getAllParentClassTypes: an unknown class returns an empty array, which
            // getValidRelationships and getDesiredRelationships turn into 1001. This cache
            // overload takes a Guid and returns byte arrays, unlike the byte-array overload used
            // by getDerivedClasses(Guid).
            if (this.metadataCache.isValidClassType(classGuid)) {
                List<byte[]> children = this.metadataCache
                    .getDerivedClasses(classGuid);
                Guid[] guids = new Guid[children.size()];
                for (int i = 0; i < children.size(); i++) {
                    guids[i] = new Guid(children.get(i));
                }
                return guids;
            } else {
                return new Guid[0];
            }
        } catch (NrsApiException apie) {
            throw apie;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getParentClassTypes(String, boolean)", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS,
                    "getParentClassTypes(String, boolean)", null);
            }
        }
    }

    /**
     * Set the priorities of a given set of attribute types for MSSs. The
     * priorities are also set for the attributes of the child classes.
     * 
     * @param attributePriorities Keys: attribute names in the format
     *            <code>className:attName</code>. Values: Guid[] arrays of mss
     *            guids. The first guid in the array has greater priority than
     *            the rest. A null value is replaced by mssGuids.
     * @param mssGuids This may be null.
     * @throws NrsApiException Class does not exist for this attribute; invalid
     *             GUID found; invalid value found (both as key and as value).
     * @throws NrsDatabaseException Database error ocurred.
     */
    public void setAttributePriorities(
            final HashMap attributePriorities,
            final Guid[] mssGuids)
        throws NrsApiException,
            NrsDatabaseException {

        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("GUIDs: ");
            if (mssGuids == null) {
                strBuilder.append("null");
            } else {
                for (Guid guid : mssGuids) {
                    strBuilder.append(guid.toString() + ',');
                }
            }
            if (attributePriorities != null) {
                for (final Object key : attributePriorities.keySet()) {
                    strBuilder.append("\n" + key + ": ");
                    Guid[] guids = (Guid[]) attributePriorities.get(key);
                    if (guids == null) {
                        strBuilder.append("null,");
                    } else {
                        for (Guid guid : guids) {
                            strBuilder.append(guid.toString() + ',');
                        }
                    }
                }
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "setAttributePriorities()", strBuilder.toString());
        }
        try {
            // A null or empty map is rejected with 1006.
            if (attributePriorities == null
                || attributePriorities.size() == 0) {
                throw this.handleNrsApiException(
                    1006,
                    "setAttributePriorities()",
                    "attributePriorities is a required parameter");
            }

            // - Fill all child classes and set the attribute
            Map<String, Guid[]> attPriorities = new HashMap<String, Guid[]>();
            // Each key is checked in turn: not null, an existing attribute of the class hierarchy,
            // not owned by an interface, and already desired in the cache; the first failure
            // aborts before anything is written.
            for (final String fullAttName : (Set<String>) attributePriorities
                .keySet()) {
                if (fullAttName == null) {
                    throw this.handleNrsApiException(
                        1006,
                        "setAttributePriorities()",
                        "There is an invalid attribute: null.");
                }
                if (!this.isValidAttribute(fullAttName)) {
                    throw this.handleNrsApiException(
                        1006,
                        "setAttributePriorities()",
                        "There is an invalid attribute: " + fullAttName);
                }
                // Keys use the "className:attName" form.
                String[] parts = fullAttName.split(":");
                String className = parts[0];
                String attName = parts[1];

                // Verify if the class is an interface
                Guid guid = NrsUtilities.getGuid(4,
                    className);
                // The class part is rebuilt as an interface GUID (type 4) so that interface
                // attributes can be rejected.
                if (this.metadataCache.isValidInterfaceType(guid)) {
                    throw this.handleNrsApiException(
                        1001,
                        "setAttributePriorities()",
                        "Interface attributes are not supported. "
                            + "Attribute found: " + fullAttName);
                }
                // The desired flag is read from the cache, not from the tables.
                if (!this.metadataCache.isDesiredAttribute(className, attName)) {
                    throw this.handleNrsApiException(
                        1001,
                        "setAttributePriorities()",
                        "The attribute must be desired to "
                            + "be prioritized. Attribute found: "
                            + fullAttName);
                }
                // Expands to the class and its derived classes, and each child gets the same
                // Guid[] reference. When two keys cover the same child attribute, the key iterated
                // last wins, and HashMap iteration order is unspecified.
                Collection<String> childAtts = this.getChildAttributes(
                    className, attName);
                for (final String childAtt : childAtts) {
                    attPriorities.put(childAtt, (Guid[]) attributePriorities
                        .get(fullAttName));
                }
            }
            // Without default mss GUIDs, any null value is left as it is and rejected with 1006 by
            // the private setAttributePriorities.
            if (mssGuids == null || mssGuids.length == 0) {
                this.setAttributePriorities(attPriorities);
            } else {
                // For all attributes given with null use the specified mssGuids
                for (final String key : attPriorities.keySet()) {
                    // A null value takes the caller's default array, so {"Person:name": null} with
                    // mssGuids [A, B] becomes [A, B].
                    if (attPriorities.get(key) == null) {
                        attPriorities.put(key, mssGuids);
                    }
                }
                this.setAttributePriorities(attPriorities);
            }
            // Committed only after every priority row has been written.
            this.commit();
        } catch (NrsDatabaseException dbe) {
            // Database errors were already logged and, when raised by the upsert, already rolled
            // back.
            throw dbe;
        } catch (SQLException sqle) {
            this.handleDatabaseException(3001,
                sqle, "setAttributePriorities()", true);
        } catch (NrsApiException nre) {
            // Validation and null-value errors roll back before being rethrown.
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "setAttributePriorities()", false);
            }
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "setAttributePriorities()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "setAttributePriorities()", null);
            }
        }
    }

    /**
     * Retrieve the priorities of the given set of attribute types configured
     * for all mss. The key of the returned HashMap is a className:attribute
     * name for which there is a configuration defined. The value is Guid[]
     * which specifies the MSS with high priority first.
     * 
     * @param attributeTypes Attribute names in the format
     *     <code>className:attributeName</code>. Required.
     * @return HashMap The key is <code>className:attributeName</code> and
     *     value is MSSs in order of priority.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap getAttributePriorities(
            final String[] attributeTypes)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            if (attributeTypes != null) {
                for (String str : attributeTypes) {
                    strBuilder.append(str + ',');
                }
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getAttributePriorities()", strBuilder.toString());
        }
        try {
            // A null or empty array is rejected with 1006.
            if (attributeTypes == null || attributeTypes.length == 0) {
                throw this.handleNrsApiException(
                    1006,
                    "getAttributePriorities()",
                    "attributeTypes is a required parameter.");
            }

            StringBuilder sql = new StringBuilder();

            // Fill the atts with guids.
            List<Guid> atts = new ArrayList<Guid>(attributeTypes.length);
            // attNames stays index-aligned with atts, so the index found for a returned GUID maps
            // back to the caller's spelling of the name.
            List<String> attNames = new ArrayList<String>(attributeTypes.length);
            for (int i = 0; i < attributeTypes.length; i++) {
                String att = attributeTypes[i];
                if (att == null) {
                    throw this.handleNrsApiException(
                        1006,
                        "getAttributePriorities()", //NOTRANS
                        "attributeTypes must not contain a null attribute, index: "
                            + i);
                }
                // The class part is rebuilt as an interface GUID (type 4) so that interface
                // attributes can be rejected.
                String[] parts = att.split(":");
                Guid guid = NrsUtilities.getGuid(4,
                    parts[0]);
                if (this.metadataCache.isValidInterfaceType(guid)) {
                    throw this.handleNrsApiException(
                        1001,
                        "getAttributePriorities()",
                        "Interface attributes are not supported. "
                            + "Attribute found: " + att);
                }
                // Type-6 GUID of the dotted name.
                atts.add(NrsUtilities.getGuid(6, att
                    .replace(':', '.')));
                attNames.add(att);
            }

            sql.append("SELECT MSS_GUID, DSA_GUID, PRIORITY "); //NOTRANS
            sql.append("FROM ATTR_PRIORITIES "); //NOTRANS
            // Commas go only between markers, so three attributes give "IN (?,?,?)".
            sql.append("WHERE DSA_GUID IN ("); //NOTRANS
            for (int i = 0; i < atts.size(); i++) {
                sql.append('?');
                if (i != atts.size() - 1) {
                    sql.append(',');
                }
            }
            sql.append(") "); //NOTRANS
            // Rows arrive in ascending PRIORITY and the lists are appended in that order, so index
            // 0 holds the mss with the lowest priority value.
            sql.append("ORDER BY PRIORITY"); //NOTRANS

            PreparedStatement stmt = this.connection.prepareStatement(sql
                .toString());

            int i = 1;
            for (Guid guid : atts) {
                stmt.setBytes(i, guid.getBytes());
                i++;
            }

            ResultSet rs = stmt.executeQuery();
            Map<String, List<Guid>> map = new HashMap<String, List<Guid>>();
            while (rs.next()) {
                Guid mssGuid = new Guid(rs.getBytes(1));
                Guid attGuid = new Guid(rs.getBytes(2));
                // The priority value is not stored; only the ORDER BY above carries it into the
                // list order.
                int priority = rs.getInt(3);
                // Every returned DSA_GUID was bound in the IN list, so the search finds it; when
                // an input name repeats, the first occurrence's spelling becomes the key.
                String key = attNames
                    .get(this.findGuidInGuidArray(attGuid, atts));
                this.updateMap(map, key, mssGuid);
            }

            //- Close
            rs.close();
            // Attributes with no priority row are missing from the result rather than mapped to
            // empty arrays.
            stmt.close();
            // Create resulting collection
            return this.convertGuidMapToArray_2(map);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle,
                "getAttributePriorities", false);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (GuidFormatException gfe) {
            throw this.handleNrsApiException(1101,
                "getAttributePriorities()", /* NOTRANS */"Malformed GUID found.");
        } catch (Throwable ex) {
            throw handleNrsApiException(1009,
                /* NOTRANS */"getAttributePriorities()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger
                    .trace(TraceType.EXIT, Level.FINE, METADATA_SERVICE_CLASS, "getAttributePriorities()", null);
            }
        }
    }

    /**
     * @param guid
     * @param guids
     * @return index of guid in guids if the guid is in that collection. If not,
     *         then -1 is returned.
     */
    private int findGuidInGuidArray(
            final Guid guid,
            final List<Guid> guids) {
        // Linear scan using Guid.equals; the first match wins.
        for (int i = 0; i < guids.size(); i++) {
            if (guid.equals(guids.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends the mss GUID to the attribute's list, keeping the order in which rows arrive.
     */
    private void updateMap(
            final Map<String, List<Guid>> map,
            final String key,
            final Guid value) {
        List<Guid> list = map.get(key);
        if (list != null) {
            list.add(value);
        } else {
            list = new LinkedList<Guid>();
            list.add(value);
            map.put(key, list);
        }
    }

    /**
     * Returns a map of attribute name to a Guid[] built from each list.
     */
    private HashMap convertGuidMapToArray_2(
            final Map<String, List<Guid>> map) {
        HashMap<String, Guid[]> allAtts = new HashMap<String, Guid[]>();
        for (String key : map.keySet()) {
            new HashMap();
            List<Guid> list = map.get(key);
            Guid[] values = list.toArray(new Guid[list.size()]);
            allAtts.put(key, values);
        }
        return allAtts;
    }

    /**
     * Turns each list into a HashMap[] under the same key.
     */
    private HashMap convertMapWithMapToMapWithArray(
            final Map<String, List<HashMap>> map) {
        HashMap<String, HashMap[]> allAtts = new HashMap<String, HashMap[]>();
        for (String key : map.keySet()) {
            new HashMap();
            List<HashMap> list = map.get(key);
            HashMap[] values = list.toArray(new HashMap[list.size()]);
            allAtts.put(key, values);
        }
        return allAtts;
    }

    /**
     * Stores the priorities in DESIRED_SUPPORTED_MAP. The priority of each mss
     * is given by its index in the array, starting with 0.
     * 
     * @param attributePriority Keys: Attribute names in the format
     *            className:attributeName (String). Values: Array of Guids,
     *            must not be null or zero length. The lower the index, the
     *            higher the priority.
     * @throws NrsApiException Invalid value found (both as key and as value).
     * @throws NrsDatabaseException Database error ocurred.
     */
    private void setAttributePriorities(
            final Map<String, Guid[]> attributePriority)
        throws NrsApiException,
            NrsDatabaseException,
            SQLException {
        // For each attribute, every mss in its array gets a DESIRED_SUPPORTED_MAP row of type 6
        // whose priority is its array index, so [A, B, C] gives A 0, B 1 and C 2.
        Set<String> set = attributePriority.keySet();
        for (String key : set) {
            if (key == null) {
                throw this.handleNrsApiException(
                    1006, "setAttributePriorities()", //NOTRANS
                    "attributePriority must not contain null attributes.");
            }
            // Attribute GUID built from the dotted name.
            Guid attGuid = NrsUtilities.getGuid(6, key
                .replace(':', '.'));
            Guid[] mssGuids = (Guid[]) attributePriority.get(key);
            // Rows for keys handled earlier are already written; when this 1006 escapes, the
            // public caller rolls them back.
            if ((mssGuids == null) || (mssGuids.length == 0)) {
                throw this.handleNrsApiException(
                    1006, "setAttributePriorities()", //NOTRANS
                    "attributePriority must not contain null or empty values.");
            }

            // - Update the DSM by setting the attribute type's priority
            // for each mss
            for (int i = 0; i < mssGuids.length; i++) {
                // The index is the priority, so a lower index means a higher priority.
                this.updateOrInsertDesiredSupportedMap(mssGuids[i], attGuid,
                    6, i);
            }
        }
    }

    /**
     * @param enumNames If null or empty, then all enumerations are returned.
     * @return HashMap Keys: enumeration names. Values: HashMap of literal name
     *     to literal value.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap getEnumerations(
            final String[] enumNames)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            if (enumNames != null) {
                for (String str : enumNames) {
                    strBuilder.append(str + ',');
                }
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getEnumerations()", strBuilder.toString());
        }
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ENUM_GUID, ENUM_LITERAL_VALUE, ");
            sql.append("ENUM_NAME, ENUM_LITERAL_NAME ");
            sql.append("FROM ENUMERATIONS ");
            // An IN list is built only for a non-empty array; null or empty returns every
            // enumeration.
            if (enumNames != null && enumNames.length > 0) {
                sql.append("WHERE ENUM_NAME IN (");
                for (int i = 0; i < enumNames.length; i++) {
                    // Checked while the SQL is built, so a null name fails with 1006 before
                    // anything is prepared.
                    if (enumNames[i] == null) {
                        throw this.handleNrsApiException(
                            1006, "getEnumerations()",
                            "enumNames must not contain null values.");
                    }
                    sql.append('?');
                    if (i != enumNames.length - 1) {
                        sql.append(',');
                    }
                }
                sql.append(") ");
            }
            PreparedStatement stmt = this.connection.prepareStatement(sql
                .toString());
            if (enumNames != null && enumNames.length > 0) {
                // Names are bound to markers 1 to n in array order.
                for (int i = 1; i <= enumNames.length; i++) {
                    stmt.setString(i, enumNames[i-1]);
                }
            }
            ResultSet rs = stmt.executeQuery();
            HashMap<String, HashMap<String, Integer>> enums = new HashMap<String, HashMap<String, Integer>>();
            while (rs.next()) {
                int enumLiteralValue = rs.getInt(2);
                String enumName = rs.getString(3);
                String enumLiteralName = rs.getString(4);
                // Groups literal name to value under each enumeration, so rows (Color, RED, 1) and
                // (Color, BLUE, 2) give {Color: {RED: 1, BLUE: 2}}; a repeated literal name within
                // one enumeration keeps the last value read.
                updateMap(enums, enumName, enumLiteralName, enumLiteralValue);
            }
            rs.close();
            stmt.close();
            return enums;
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getEnumerations",
                false);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw handleNrsApiException(1009,
                "getEnumerations()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getEnumerations()", null);
            }
        }
    }

    /**
     * Nested-map variant: creates the inner map for an enumeration on first use and then puts or
     * overwrites the literal.
     */
    private void updateMap(
            final Map<String, HashMap<String, Integer>> map,
            final String enumNameKey,
            final String enumValueKey,
            final int enumValue) {
        HashMap<String, Integer> valueMap = map.get(enumNameKey);
        if (valueMap != null) {
            valueMap.put(enumValueKey, enumValue);
        } else {
            valueMap = new HashMap<String, Integer>();
            valueMap.put(enumValueKey, enumValue);
            map.put(enumNameKey, valueMap);
        }
    }

    /**
     * @param relType
     * @param sourceClass
     * @param targetClass
     * @return HashMap[] One HashMap per valid relationship with the keys:
     *     RelationshipType, SourceClass, TargetClass, SourceCardinality,
     *     TargetCardinality.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap[] getValidRelationships(
            final String relType,
            final String sourceClass,
            final String targetClass)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getValidRelationships()", sourceClass + ':' + relType + ':'
                    + targetClass);
        }
        // Get all the children of these classes
        List<Guid> sourceGuids = new LinkedList<Guid>();
        List<Guid> targetGuids = new LinkedList<Guid>();
        List<Guid> relGuids = new LinkedList<Guid>();
        // Runs outside the try, so exceptions from the class lookups propagate as thrown. A source
        // class is widened to its derived classes; an unknown one yields an empty array and 1001.
        if (sourceClass != null) {
            Guid[] guids = this.getChildClassTypes(sourceClass);
            if (guids.length == 0) {
                throw this.handleNrsApiException(
                    1001, "getValidRelationships()",
                    "Invalid source class.");
            }
            sourceGuids.addAll(Arrays.asList(guids));
        }
        // The target class is widened the same way and rejected the same way.
        if (targetClass != null) {
            Guid[] guids = this.getChildClassTypes(targetClass);
            if (guids.length == 0) {
                throw this.handleNrsApiException(
                    1001, "getValidRelationships()",
                    "Invalid target class.");
            }
            targetGuids.addAll(Arrays.asList(guids));
        }

        // Joins VALID_REL_TYPES to RELATIONSHIP_TYPES and to both class ends; each given filter
        // adds one clause, and the relationship type is matched by name through a subquery.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder
            .append("RT.RT_NAME, CT.CLS_NAME as FromClass, CT2.CLS_NAME as ToClass, ");
        sqlBuilder
            .append("VRT.VRT_FROM_CARDINALITY, VRT.VRT_TO_CARDINALITY ");
        sqlBuilder.append("FROM ");
        sqlBuilder.append("VALID_REL_TYPES VRT, ");
        sqlBuilder.append("RELATIONSHIP_TYPES RT, CLASS_TYPES CT, ");
        sqlBuilder.append("CLASS_TYPES CT2 ");
        sqlBuilder.append("WHERE ");
        sqlBuilder.append("VRT.RT_GUID = RT.RT_GUID ");
        sqlBuilder.append("AND CT.CLS_GUID = VRT.VRT_FROM_GUID ");
        sqlBuilder.append("AND CT2.CLS_GUID = VRT.VRT_TO_GUID ");
        // One marker per source class, so two derived classes give "IN (?,?)".
        if (!sourceGuids.isEmpty()) {
            sqlBuilder.append("AND VRT.VRT_FROM_GUID IN (?");
            for (int i = 1; i < sourceGuids.size(); i++) {
                sqlBuilder.append(",?");
            }
            sqlBuilder.append(") ");
        }
        if (!targetGuids.isEmpty()) {
            sqlBuilder.append("AND VRT.VRT_TO_GUID IN (?");
            for (int i = 1; i < targetGuids.size(); i++) {
                sqlBuilder.append(",?");
            }
            sqlBuilder.append(") ");
        }
        if (relType != null) {
            sqlBuilder
                .append("AND VRT.RT_GUID = (SELECT RT_GUID FROM RELATIONSHIP_TYPES WHERE RT_NAME = ?) ");
        }
        // Sorted by source long name, then by target long name.
        sqlBuilder.append("ORDER BY CT.CLS_NAME, CT2.CLS_NAME ");
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.NOTE, Level.FINE, METADATA_SERVICE_CLASS,
                "SQLQuery", sqlBuilder.toString());
        }
        try {
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            // Parameters must follow the clause order: source GUIDs, then target GUIDs, then the
            // type name. With two source classes, one target class and a type, markers 1 and 2
            // take the sources, 3 the target and 4 the type.
            int i = 1;
            if (!sourceGuids.isEmpty()) {
                for (Guid guid : sourceGuids) {
                    stmt.setBytes(i, guid.getBytes());
                    i++;
                }
            }
            if (!targetGuids.isEmpty()) {
                for (Guid guid : targetGuids) {
                    stmt.setBytes(i, guid.getBytes());
                    i++;
                }
            }
            if (relType != null) {
                stmt.setString(i++, relType);
            }
            ResultSet rs = stmt.executeQuery();
            List<HashMap> rels = new LinkedList<HashMap>();
            while (rs.next()) {
                String relTypeName = rs.getString(1);
                String clsSrcName = rs.getString(2);
                String clsTargetName = rs.getString(3);
                // Cardinalities are read as int and returned as strings, so a NULL column becomes
                // "0".
                int fromCardinal = rs.getInt(4);
                int toCardinal = rs.getInt(5);
                HashMap rel = new HashMap();
                rel.put("RelationshipType", relTypeName);
                // Class names are shortened with MetadataCache.buildShortName.
                rel.put("SourceClass", MetadataCache.buildShortName(clsSrcName));
                rel.put("TargetClass", MetadataCache.buildShortName(clsTargetName));
                rel.put("SourceCardinality", String
                    .valueOf(fromCardinal));
                rel.put("TargetCardinality", String
                    .valueOf(toCardinal));
                rels.add(rel);
            }
            rs.close();
            stmt.close();
            return rels.toArray(new HashMap[rels.size()]);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getValidRelationships()",
                false);
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getValidRelationships()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getValidRelationships()", null);
            }
        }
    }

    /**
     * @param mssGuid Currently ignored; the desired classes of all mss are
     *     returned.
     * @return HashMap Keys: short names of the desired classes.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap getDesiredClasses(
            Guid mssGuid)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getDesiredClasses()", "");
        }
        try {
            mssGuid = MetadataCache.ALL_GUID;
            if (mssGuid == null || mssGuid.equals(MetadataCache.ALL_GUID)) {
                // Served from the cache, so classes flagged in this session appear only after
                // refreshCache.
                return this.metadataCache.getDesiredClasses();
            }
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT CT.CLS_NAME ");
            // DESIRED_SUPPORTED_MAP has an
            // entry for each desired class.
            sqlBuilder.append("FROM CLASS_TYPES CT, DESIRED_SUPPORTED_MAP DSM ");
            sqlBuilder
                .append("WHERE CT.CLS_GUID = DSM.DSM_GUID AND DSM.DSM_IS_DESIRED = 1 ");
            sqlBuilder.append("AND " + "DSM.MSS_GUID = ?");
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            stmt.setBytes(1, mssGuid.getBytes());
            ResultSet rs = stmt.executeQuery();
            HashMap<String, String> desiredClasses = new HashMap<String, String>();
            while (rs.next()) {
                desiredClasses.put(MetadataCache
                    .buildShortName(rs.getString("CLS_NAME")), null);
            }
            rs.close();
            stmt.close();
            return desiredClasses;
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getDesiredClasses()",
                false);
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getDesiredClasses()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getDesiredClasses()", null);
            }
        }
    }

    /**
     * Retrieves the desired attributes of className (or of all classes if
     * className is null). The mssGuid is currently ignored.
     * 
     * @param mssGuid
     * @param className
     * @return HashMap of desired attributes.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap getDesiredAttributes(
            Guid mssGuid,
            final String className)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getDesiredAttributes()", "");
        }
        try {
            if (className != null) {
                // When given, className must be desired according to the cache (1001); null asks
                // for every class.
                if (!this.metadataCache.isDesiredClassType(className)) {
                    throw this.handleNrsApiException(
                        1001, "getDesiredAttributes()", //NOTRANS
                        "Cannot retrieve desired attributes from a non-desired class: "
                            + className); //NOTRANS
                }
            }
            mssGuid = MetadataCache.ALL_GUID;
            if (mssGuid == null || mssGuid == MetadataCache.ALL_GUID) {
                // Also served from the cache, with the same lag after registrations.
                return this.metadataCache.getDesiredAttributes(className);
            }
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT DSA.DSA_ATTR_NAME, CT.CLS_NAME ");
            sqlBuilder
                .append("FROM DESIRED_SUPPORTED_ATTRS DSA, DESIRED_SUPPORTED_MAP DSM, CLASS_TYPES CT "); //NOTRANS
            sqlBuilder
                .append("WHERE DSM.DSM_GUID = DSA.DSA_GUID AND DSM.DSM_IS_DESIRED = 1 "); //NOTRANS
            sqlBuilder.append("AND CT.CLS_GUID = DSA.CLS_GUID "); //NOTRANS
            sqlBuilder.append("AND DSM.MSS_GUID = ? "); //NOTRANS
            if (className != null) {
                sqlBuilder.append("AND DSA.CLS_GUID = ? "); //NOTRANS
            }
            sqlBuilder.append("ORDER BY CT.CLS_NAME ");
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            stmt.setBytes(1, mssGuid.getBytes());
            if (className != null) {
                stmt.setBytes(2, NrsUtilities.getGuid(3,
                    className).getBytes());
            }
            ResultSet rs = stmt.executeQuery();
            HashMap<String, List<HashMap>> desiredAtts = new LinkedHashMap<String, List<HashMap>>();
            while (rs.next()) {
                String actualClassName = MetadataCache
                    .buildShortName(rs.getString("CLS_NAME")); //NOTRANS
                String attName = rs.getString("DSA_ATTR_NAME"); //NOTRANS
                HashMap value = new HashMap();
                value.put(attName, null);
                this.updateMap(desiredAtts, actualClassName, value);
            }

            // Close
            rs.close();
            stmt.close();
            return this.convertMapWithMapToMapWithArray(desiredAtts);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getDesiredAttributes()", //NOTRANS
                false);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getDesiredAttributes()", ex.getMessage()); //NOTRANS
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getDesiredAttributes()", null);
            }
        }
    }

    /**
     * @param mssGuid Currently ignored.
     * @param relType
     * @param sourceClass
     * @param targetClass
     * @return HashMap Keys: desired relationships in the format
     *     sourceClass:relType:targetClass.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap getDesiredRelationships(
            Guid mssGuid,
            final String relType,
            final String sourceClass,
            final String targetClass)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getDesiredRelationships()", sourceClass + ':' + relType + ':'
                    + targetClass);
        }
        // Get all the children of these classes
        List<Guid> sourceGuids = new LinkedList<Guid>();
        List<Guid> targetGuids = new LinkedList<Guid>();
        List<Guid> relGuids = new LinkedList<Guid>();
        // Source and target are widened to their derived classes as in getValidRelationships, with
        // 1001 for unknown classes.
        if (sourceClass != null) {
            Guid[] guids = this.getChildClassTypes(sourceClass);
            if (guids.length == 0) {
                throw this.handleNrsApiException(
                    1001, "getDesiredRelationships()",
                    "Invalid source class.");
            }
            sourceGuids.addAll(Arrays.asList(guids));
        }
        if (targetClass != null) {
            Guid[] guids = this.getChildClassTypes(targetClass);
            if (guids.length == 0) {
                throw this.handleNrsApiException(
                    1001, "getDesiredRelationships()",
                    "Invalid target class.");
            }
            targetGuids.addAll(Arrays.asList(guids));
        }
        mssGuid = MetadataCache.ALL_GUID;
        StringBuilder sqlBuilder = new StringBuilder();
        // DISTINCT together with VRT_IS_DESIRED = 1 keeps one row per desired relationship.
        sqlBuilder.append("SELECT DISTINCT ");
        sqlBuilder
            .append("RT.RT_NAME, CT.CLS_NAME as FromClass, CT2.CLS_NAME as ToClass, ");
        sqlBuilder
            .append("VRT.VRT_FROM_CARDINALITY, VRT.VRT_TO_CARDINALITY ");
        sqlBuilder.append("FROM ");
        sqlBuilder.append("VALID_REL_TYPES VRT, ");
        sqlBuilder.append("RELATIONSHIP_TYPES RT, CLASS_TYPES CT, ");
        sqlBuilder.append("CLASS_TYPES CT2 ");
        if (mssGuid != null && !mssGuid.equals(MetadataCache.ALL_GUID)) {
            sqlBuilder.append(", DESIRED_SUPPORTED_MAP DSM ");
        }
        sqlBuilder.append("WHERE ");
        sqlBuilder.append("VRT.RT_GUID = RT.RT_GUID ");
        sqlBuilder.append("AND CT.CLS_GUID = VRT.VRT_FROM_GUID ");
        sqlBuilder.append("AND CT2.CLS_GUID = VRT.VRT_TO_GUID ");
        sqlBuilder.append("AND VRT.VRT_IS_DESIRED = 1 ");
        if (mssGuid != null && !mssGuid.equals(MetadataCache.ALL_GUID)) {
            sqlBuilder.append("AND DSM.DSM_GUID = ");
            sqlBuilder.append("VRT.VRT_GUID ");
            sqlBuilder.append("AND DSM.MSS_GUID = ? ");
            sqlBuilder.append("AND DSM.DSM_IS_DESIRED = 1 ");
        }
        if (!sourceGuids.isEmpty()) {
            sqlBuilder.append("AND VRT.VRT_FROM_GUID IN (?");
            for (int i = 1; i < sourceGuids.size(); i++) {
                sqlBuilder.append(",?");
            }
            sqlBuilder.append(") ");
        }
        if (!targetGuids.isEmpty()) {
            sqlBuilder.append("AND VRT.VRT_TO_GUID IN (?");
            for (int i = 1; i < targetGuids.size(); i++) {
                sqlBuilder.append(",?");
            }
            sqlBuilder.append(") ");
        }
        if (relType != null) {
            sqlBuilder
                .append("AND VRT.RT_GUID = (SELECT RT_GUID FROM RELATIONSHIP_TYPES WHERE RT_NAME = ?)");
        }
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.NOTE, Level.FINE, METADATA_SERVICE_CLASS,
                "SQLQuery", sqlBuilder.toString());
        }
        try {
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            // Parameters follow the clause order, as in getValidRelationships.
            int i = 1;
            if (mssGuid != null && !mssGuid.equals(MetadataCache.ALL_GUID)) {
                stmt.setBytes(i++, mssGuid.getBytes());
            }
            if (!sourceGuids.isEmpty()) {
                for (Guid guid : sourceGuids) {
                    stmt.setBytes(i, guid.getBytes());
                    i++;
                }
            }
            if (!targetGuids.isEmpty()) {
                for (Guid guid : targetGuids) {
                    stmt.setBytes(i, guid.getBytes());
                    i++;
                }
            }
            if (relType != null) {
                stmt.setString(i++, relType);
            }
            ResultSet rs = stmt.executeQuery();
            HashMap rels = new HashMap();
            while (rs.next()) {
                String relTypeName = rs.getString(1);
                String clsSrcName = MetadataCache.buildShortName(rs.getString(2));
                String clsTargetName = MetadataCache.buildShortName(rs.getString(3));
                // Keys use the "source:relType:target" form with short class names, the same form
                // that isDesiredRelationship and registerDesiredRelationships accept; the values
                // are null.
                rels.put(clsSrcName + ':' + relTypeName + ':' + clsTargetName,
                    null);
            }
            rs.close();
            stmt.close();
            return rels;
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getDesiredRelationships()", //NOTRANS
                false);
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getDesiredRelationships()", ex.getMessage()); //NOTRANS
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getDesiredRelationships()", null);
            }
        }
    }

    /**
     * Return a HashMap defining the naming context of each class type.
     * 
     * @param classTypes
     * @return HashMap The key is the class type name, and the value is an array
     *     of HashMaps with the keys: Role, RelationshipType, ClassType.
     * @throws NrsApiException Class does not exist or invalid GUID found.
     * @throws NrsDatabaseException Database error ocurred.
     */
    public HashMap getNamingContexts(
            final String[] classTypes)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            for (String str : classTypes) {
                strBuilder.append(str + ", ");
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getNamingContexts()", strBuilder.toString());
        }
        try {
            // A null array is rejected with 1006.
            if (classTypes == null) {
                throw this.handleNrsApiException(
                    1006, "getNamingContexts()",
                    "ClassTypes must not be null.");
            }
            HashMap allNamingContexts = new HashMap();
            // Each name is resolved separately, and an invalid name fails with 1001 from
            // getParentClasses. A class with no matching identifiers maps to null, because
            // getNamingContext's map then has no key for it.
            for (int i = 0; i < classTypes.length; i++) {
                if (classTypes[i] == null) {
                    throw this.handleNrsApiException(
                        1006, "getNamingContexts()",
                        "classTypes must not contain null values.");
                }
                HashMap ctx = getNamingContext(classTypes[i]);
                // The result key is the name exactly as the caller gave it.
                allNamingContexts.put(classTypes[i], ctx.get(classTypes[i]));
            }
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getNamingContexts()", null);
            }
            return allNamingContexts;
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getNamingContexts()", ex.getMessage());
        }
    }

    /**
     * Returns a HashMap with the naming context for the given class type and
     * all of its parents.
     * 
     * @param classType
     * @return HashMap The key is (String): classType. The value is an array
     *     of HashMap, 1 HashMap per naming attribute. The keys of each HashMap
     *     are: Role, RelationshipType, ClassType.
     * @throws NrsDatabaseException
     */
    private HashMap getNamingContext(
            final String classType)
        throws NrsApiException,
            NrsDatabaseException {
        try {
            // Collects the class itself followed by its parents, so inherited naming identifiers
            // are included.
            List<Guid> guids = new LinkedList<Guid>();
            Guid classGuid = NrsUtilities.getGuid(3,
                classType);
            guids.add(classGuid);
            // getParentClasses also validates the class and throws 1001 for unknown names.
            guids.addAll(Arrays.asList(this.getParentClasses(classGuid)));

            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder
                .append("SELECT DISTINCT CT.CLS_NAME, ");
            sqlBuilder.append("NI.NI_ATTR_NAME, NI.NI_RT_NAME, NI_SUPR_CLS_NAME ");
            sqlBuilder.append("FROM NAMING_IDENTIFIERS NI, NAMING_RULES NR, ");
            sqlBuilder.append("NAMING_POLICIES NP, CLASS_TYPES CT ");
            sqlBuilder.append("WHERE ");
            if (!guids.isEmpty()) {
                sqlBuilder.append("CT.CLS_GUID IN (?");
                for (int i = 1; i < guids.size(); i++) {
                    sqlBuilder.append(",?");
                }
                sqlBuilder.append(") AND ");
            }
            // Walks from class to naming policy to naming rules to naming identifiers.
            sqlBuilder.append("CT.NP_GUID = NP.NP_GUID AND ");
            sqlBuilder.append("NR.NP_GUID = NP.NP_GUID AND ");
            sqlBuilder.append("NI.NR_GUID = NR.NR_GUID AND ");
            // A reference comparison with the constant init assigned. The DBMS_ORACLE database
            // stores an empty string as NULL, so "!= ''" would match no row there, and IS NOT NULL
            // is used instead.
            if (dbms == DBMS_ORACLE) { // Oracle
                sqlBuilder.append("NI.NI_SUPR_CLS_NAME IS NOT NULL");
            } else {
                sqlBuilder.append("NI.NI_SUPR_CLS_NAME != ''");
            }
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            int i = 0;
            // Binds the GUIDs in list order, the class first.
            for (Guid guid : guids) {
                i++;
                stmt.setBytes(i, guid.getBytes());
            }
            ResultSet rs = stmt.executeQuery();
            HashMap<String, List<HashMap>> contexts = new HashMap<String, List<HashMap>>();
            while (rs.next()) {
                // Rows for parents are stored under the requested class name, so inherited
                // identifiers merge into one array for it.
                String key = classType;
                HashMap<String, String> value = new HashMap<String, String>();
                value.put("Role", rs.getString(2));
                value.put("RelationshipType", rs.getString(3));
                // ClassType is shortened with buildShortDottedName, not buildShortName.
                value.put("ClassType", MetadataCache.buildShortDottedName(rs.getString(4)));
                this.updateMap(contexts, key, value);
            }
            rs.close();
            stmt.close();
            return this.convertMapWithMapToMapWithArray(contexts);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getNamingContexts()",
                false);
        }
    }

    /**
     * @param class1Guid
     * @param class2Guid
     * @return True if class1Guid is derived from class2Guid.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public boolean isDerivedFromClass(
            final Guid class1Guid,
            final Guid class2Guid)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "isDerivedFromClass()", class1Guid.toString() //NOTRANS
                    + ", " + class2Guid.toString()); //NOTRANS
        }
        try {
            // Both GUIDs must be known classes, otherwise 1001.
            if (!this.metadataCache.isValidClassType(class1Guid)
                || !this.metadataCache.isValidClassType(class2Guid)) {
                throw this.handleNrsApiException(1001,
                    "isRelated()", "both class1 and class2 should be "
                        + "valid CDM classes.");
            }
            // The derivation test is answered by the cache.
            boolean isDerived = this.metadataCache.isDerivedClass(class1Guid,
                class2Guid);
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "isDerivedFromClass()", null);
            }
            return isDerived;
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "isDerivedFromClass()", ex.getMessage());
        }
    }

    /**
     * @param class1
     * @param class2
     * @return True if class1 is derived from class2.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public boolean isDerivedClass(
            final String class1,
            final String class2)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "isDerivedClass()", class1 + ", " + class2);
        }
        try {
            if (class1 == null || class2 == null) {
                throw this.handleNrsApiException(
                    1006, "isDerivedClass()",
                    "class1 and class2 are both required parameters.");
            }
            // Both names become type-3 GUIDs; the Guid overload validates them.
            Guid classGuid1 = NrsUtilities.getGuid(3,
                class1);
            Guid classGuid2 = NrsUtilities.getGuid(3,
                class2);
            // Exit is traced before the delegated call runs.
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "isDerivedClass()", null);
            }
            return this.isDerivedFromClass(classGuid1, classGuid2);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "isDerivedClass()", ex.getMessage());
        }
    }

    /**
     * Verifies if the given full attribute name exists in the DB.
     * 
     * @param attName
     * @return True if the attribute exists.
     * @throws NrsApiException
     * @throws SQLException
     */
    private boolean isValidAttributeType(
            final String attName)
        throws NrsApiException,
            SQLException {
        // The name is turned into a type-6 GUID exactly as given, without the ':' to '.'
        // replacement that other callers apply.
        Guid guid = NrsUtilities
            .getGuid(6, attName);
        return this.isValidAttributeType(guid);
    }

    /**
     * @param attGuid
     * @return True if the attribute exists.
     * @throws SQLException
     */
    private boolean isValidAttributeType(
            final Guid attGuid)
        throws SQLException {
        // An existence test: true when any row has that GUID.
        String sql = "SELECT AT_NAME FROM ATTRIBUTE_TYPES WHERE AT_GUID = ?";
        PreparedStatement stmt = this.connection.prepareStatement(sql);
        stmt.setBytes(1, attGuid.getBytes());
        ResultSet rs = stmt.executeQuery();

        boolean isValid = rs.next();
        rs.close();
        stmt.close();
        return isValid;
    }

    private boolean isValidRelationshipType(
            final String fullRelName)
        throws NrsApiException,
            SQLException {
        // The same pattern for relationships: a type-9 GUID of the name as given, checked against
        // VALID_REL_TYPES.
        Guid guid = NrsUtilities.getGuid(9,
            fullRelName);
        return this.isValidRelationshipType(guid);
    }

    private boolean isValidRelationshipType(
            final Guid attGuid)
        throws SQLException {
        String sql = "SELECT VRT_GUID FROM VALID_REL_TYPES WHERE VRT_GUID = ?";
        PreparedStatement stmt = this.connection.prepareStatement(sql);
        stmt.setBytes(1, attGuid.getBytes());
        ResultSet rs = stmt.executeQuery();

        boolean isValid = rs.next();
        rs.close();
        stmt.close();
        return isValid;
    }

    /**
     * Logs a database error, optionally rolls back and throws the resulting
     * exception.
     * 
     * @param sqlException
     * @return NrsDatabaseException
     */
    protected NrsDatabaseException handleDatabaseException(
            final int errorCode,
            final SQLException sqlException,
            final String methodName,
            final boolean rollback)
        throws NrsDatabaseException {
        // Logs the SQL state, vendor code and message at ERROR, then the text for errorCode,
        // optionally rolls back, and always throws. The declared return type lets callers write
        // "throw handleDatabaseException(...)" so the compiler sees the branch end.
        if (logger.isEnabled(Level.ERROR)) {
            String sqlMessageString = null;
            sqlMessageString = "*** SQL State = " + sqlException.getSQLState() //NOTRANS
                + ".   SQL Code  = " + sqlException.getErrorCode() + //NOTRANS
                ".   SQL Message = " + sqlException.getMessage(); //NOTRANS

            logger.trace(TraceType.NOTE, Level.ERROR, MetadataService.class,
                methodName, sqlMessageString);
        }

        NrsDatabaseException anException = new NrsDatabaseException(errorCode);
        if (logger.isEnabled(Level.ERROR)) {
            String errorText = NrsDatabaseException.getErrorText(errorCode);
            logger.trace(TraceType.NOTE, Level.ERROR, MetadataService.class,
                methodName, errorText);
        }
        // The rollback affects only an owned connection; a failed rollback is only logged, so the
        // original error code still reaches the caller.
        if (rollback) {
            try {
                this.rollback();
                if (logger.isEnabled(Level.INFO)) {
                    logger.trace(TraceType.NOTE, Level.INFO,
                        MetadataService.class, methodName, "This transaction "
                            + "has been rolled back.");
                }
            } catch (SQLException ex) {
                if (logger.isEnabled(Level.ERROR)) {
                    logger.trace(TraceType.NOTE, Level.ERROR,
                        MetadataService.class, methodName, "Could not rollback "
                            + "this transaction.");
                }
            }
        }
        // Every path through this method ends here.
        throw anException;
    }

    /**
     * Maps a sqlException to an NrsDatabaseException and throws it:
     * deadlocks (DB2 -911, MS SQL 1205, Oracle 60) and value/parameter
     * errors (DB2 -302, MS SQL 0, Oracle 12899) get their own error codes.
     * If the exception has a next exception, its error code is used.
     * 
     * @param sqlException SQLException
     * @param methodName String
     * @return NrsDatabaseException
     */
    protected NrsDatabaseException handleAllOtherExceptions(
            final SQLException sqlException,
            final String methodName)
        throws NrsDatabaseException {
        // With a chained exception, the vendor code of the next exception in the chain is used
        // instead of the outer one.
        int errorCode = 0;
        if (sqlException.getNextException() != null) {
            errorCode = sqlException.getNextException().getErrorCode();
        } else {
            errorCode = sqlException.getErrorCode();
        }
        // DB2 - Deadlock with rollback.
        if ((this.dbms == DBMS_DB2) && (errorCode == -911)
            || // MS SQL DB
            (this.dbms == DBMS_MSSQL) && (errorCode == 1205)
            || // Oracle DB
            (this.dbms == DBMS_ORACLE) && (errorCode == 60)) {
            // && binds tighter than ||, so each database kind is paired only with its own code:
            // dbms DBMS_DB2 with -911 maps to 2001, while -911 under DBMS_MSSQL does not.
            throw handleDatabaseException(2001,
                sqlException, methodName, false);
        }
        // DB2 - Invalid input host variable or invalid parameter
        // marker number.
        else if ((this.dbms == DBMS_DB2) && (errorCode == -302)
            || // MS SQL DB
            (this.dbms == DBMS_MSSQL) && (errorCode == 0)
            || // Oracle DB
            (this.dbms == DBMS_ORACLE) && (errorCode == 12899)) {
            // The parameter and value errors named in the Javadoc map to 2002.
            throw handleDatabaseException(
                2002, sqlException,
                methodName, false);
        } else {
            // Any other code maps to 3001.
            throw handleDatabaseException(3001,
                sqlException, methodName, false);
        }

    }

    /**
     * Generate a log entry for exception found in the API. This includes all
     * non-sql exception.
     * 
     * @param errorCode
     * @param methodName
     * @param message
     * @return NrsApiException
     */
    protected NrsApiException handleNrsApiException(
            final int errorCode,
            final String methodName,
            final String message) {

        // Logs and returns the exception without throwing it, unlike handleDatabaseException, so
        // callers must throw it themselves.
        String errorText = NrsApiException.getErrorText(errorCode);
        if (logger.isEnabled(Level.ERROR)) {
            logger.trace(TraceType.NOTE, Level.ERROR,
                METADATA_SERVICE_CLASS, methodName, errorText + '\n'
                    + message);
        }
        return new NrsApiException(errorCode, message);
    }

    public void lockCache(final DisReadWriteLock.Usage usage)
        throws NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "lockCache()", usage.toString());
        }
        // Delegates to DisReadWriteLock; init retries when this throws NrsApiException, and every
        // successful lock needs a later unlockCache with the same usage.
        this.locker.lock(usage);
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.EXIT, Level.FINE, METADATA_SERVICE_CLASS,
                "lockCache()", usage.toString());
        }
    }

    public void unlockCache(final DisReadWriteLock.Usage usage)
        throws NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "unlockCache()", usage.toString());
        }
        // Releases the usage taken by the matching lockCache.
        this.locker.unlock(usage);
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.EXIT, Level.FINE, METADATA_SERVICE_CLASS,
                "unlockCache()", usage.toString());
        }
    }

    /**
     * Reloads the metadata cache from the database.
     * 
     * @throws NrsApiException
     */
    public void refreshCache()
        throws NrsApiException,
            NrsDatabaseException {
        try {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.NOTE, Level.FINE, METADATA_SERVICE_CLASS,
                    "refreshCache()", "metadataCache = " + this.metadataCache);
            }
            // Replaces the cache with a MetadataCache instance built from the current connection;
            // no lock is taken here, and init calls this while holding WRITE usage.
            this.metadataCache = MetadataCache.getInstance(this.connection,
                true);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "refreshCache()",
                false);
        }
    }

    /**
     * Checks if fullAttName is valid in the CDM model. This method returns
     * true if the attribute exists in the class or in an interface related to
     * the class.
     * 
     * @param fullAttName
     * @return True if the attribute is valid.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     * @throws SQLException
     */
    private boolean isValidAttribute(
            final String fullAttName)
        throws NrsApiException,
            NrsDatabaseException,
            SQLException,
            GuidFormatException {
        // First look in the local classType
        if (fullAttName.indexOf(':') < 0) {
            // Without a colon there is no class part, so the name is rejected at once.
            return false;
        }
        // Only the first two parts are used: "Person:name" gives class "Person" and attribute
        // "name".
        String[] parts = fullAttName.split(":");
        Guid classGuid = NrsUtilities.getGuid(3, parts[0]);
        HashMap[] allAtts = new HashMap[0];
        // For a class, the class, parent and interface attributes are loaded. If the name is an
        // interface instead, its GUID is rebuilt as type 4 and the interface hierarchy is read. If
        // it is neither, allAtts stays empty.
        if (this.metadataCache.isValidClassType(classGuid)) {
            allAtts = this.getAttributeTypes(classGuid);
        } else if (this.metadataCache.isValidInterfaceType(classGuid)) {
            classGuid = NrsUtilities.getGuid(4, parts[0]);
            allAtts = this.getAttributeTypesForInterface(classGuid);
        }
        Guid attGuid = NrsUtilities.getGuid(6,
            fullAttName.replace(':', '.'));
        String attName = parts[1];
        // Compares each owner's attribute GUIDs with the GUID of "owner.attName", so an inherited
        // attribute matches under the owner that declares it; for "Employee:name" declared on
        // Person, the "Person" group yields GUID("Person.name") and matches.
        for (HashMap att : allAtts) {
            for (String className : (Set<String>) att.keySet()) {
                HashMap[] classAtts = (HashMap[]) att.get(className);
                for (HashMap classAtt : classAtts) {
                    attGuid = NrsUtilities.getGuid(6,
                        className + '.' + attName);
                    Guid guid = (Guid) classAtt.get("Guid");
                    if (guid != null && guid.equals(attGuid)) {
                        return true;
                    }
                }
            }
        }
        // Also checks the interfaces linked directly to classGuid, together with their own
        // hierarchies.
        List<Guid> interfaces = this.getInterfacesForClass(classGuid);
        for (Guid it : interfaces) {
            allAtts = this.getAttributeTypesForInterface(it);
            for (HashMap att : allAtts) {
                for (String interfaceName : (Set<String>) att.keySet()) {
                    HashMap[] classAtts = (HashMap[]) att.get(interfaceName);
                    for (HashMap classAtt : classAtts) {
                        attGuid = NrsUtilities.getGuid(6,
                            interfaceName + '.' + attName);
                        Guid guid = (Guid) classAtt.get("Guid");
                        if (guid != null && guid.equals(attGuid)) {
                            return true;
                        }
                    }
                }
            }
        }
        // The attribute was found in neither search.
        return false;
    }

    /**
     * @param classGuid
     * @return The guids of the interfaces of the class.
     * @throws SQLException
     * @throws GuidFormatException
     */
    private List<Guid> getInterfacesForClass(
            final Guid classGuid)
        throws SQLException,
            GuidFormatException {
        // Reads only the interfaces associated directly with the class (associations from type 3);
        // parent classes are not included.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT IT.IT_GUID ");
        sqlBuilder.append("FROM INTERFACE_TYPES IT, METADATA_ASSN MA ");
        sqlBuilder
            .append("WHERE IT.IT_GUID = MA.MA_TO_GUID AND MA.MA_from_TYPE = ? AND MA.MA_FROM_GUID = ? ");
        PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
            .toString());
        stmt.setInt(1, 3);
        stmt.setBytes(2, classGuid.getBytes());
        List<Guid> interfaces = new ArrayList<Guid>(2);
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            interfaces.add(new Guid(rs.getBytes("IT_GUID")));
        }
        stmt.close();
        return interfaces;
    }

    /**
     * Checks in the database whether the class is desired.
     * 
     * @param classGuid
     * @return True if the class is desired.
     * @throws SQLException
     * @throws NrsApiException
     */
    private boolean isDesiredClassOnline(
            final Guid classGuid)
        throws SQLException,
            NrsApiException {
        // Reads CLASS_TYPES on this connection, so flags set earlier in the same uncommitted
        // transaction are seen, unlike with the cache.
        String sql = "SELECT CLS_IS_DESIRED FROM CLASS_TYPES "
            + "WHERE CLS_GUID = ? AND CLS_IS_DESIRED = 1";
        PreparedStatement stmt = this.connection.prepareStatement(sql);
        stmt.setBytes(1, classGuid.getBytes());
        ResultSet rs = stmt.executeQuery();
        // Any row means the class is desired.
        boolean found = rs.next();
        stmt.close();
        return found;
    }

    /**
     * @param className
     * @return True if the class is desired.
     * @throws SQLException
     * @throws NrsApiException
     */
    private boolean isDesiredClassOnline(
            final String className)
        throws SQLException,
            NrsApiException {
        return this.isDesiredClassOnline(NrsUtilities.getGuid(
            3, className));
    }

    /**
     * @param className
     * @return True if the class is registered as desired for some mss.
     * @throws SQLException
     * @throws NrsApiException
     */
    private boolean isDesiredClassWithMSS(
            final String className)
        throws SQLException,
            NrsApiException {
        // True when any mss has a desired DESIRED_SUPPORTED_MAP row for the class GUID; no mss or
        // type filter is applied.
        String sql = "SELECT MSS_GUID FROM DESIRED_SUPPORTED_MAP "
            + "WHERE DSM_GUID = ? AND DSM_IS_DESIRED = 1";
        PreparedStatement stmt = this.connection.prepareStatement(sql);
        stmt.setBytes(1, NrsUtilities.getGuid(3, className)
            .getBytes());
        ResultSet rs = stmt.executeQuery();
        boolean found = rs.next();
        stmt.close();
        return found;
    }

    /**
     * Verifies if the metadata has been changed since the given date.
     * 
     * @param since
     * @return True if the metadata changed after since.
     * @throws NrsApiException Parameter 'since' was not given or a database
     *             error ocurred.
     * @throws NrsDatabaseException
     */
    public boolean hasMetadataChanged(
            final Date since)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "hasMetadataChanged()", since != null
                    ? since.toString()
                    : "null"); //NOTRANS
        }
        // Checked before the try, so this 1006 is thrown directly.
        if (since == null) {
            throw this.handleNrsApiException(
                1006, "hasMetadataChanged()", //NOTRANS
                "since date is a required parameter."); //NOTRANS 
        }
        try {
            String sql = "SELECT CV_MODIFY_TS, CV_CREATE_TS FROM CDM_VERSION"; //NOTRANS
            Statement stmt = this.connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // No CDM_VERSION row gives 3003, which is not caught by the SQLException catch and so
            // reaches the caller.
            if (!rs.next()) {
                stmt.close();
                throw this.handleNrsApiException(
                    3003,
                    "hasMetadataChanged()", ""); //NOTRANS
            }

            // Falls back to the creation time when the row has never been modified.
            Date lastChange = rs.getTimestamp("CV_MODIFY_TS");
            if (lastChange == null) {
                lastChange = rs.getTimestamp("CV_CREATE_TS");
            }
            stmt.close();
            // Strictly after: a change stamped exactly at since gives false. With modify time
            // NULL, create time T and since one second before T, the result is true.
            return lastChange.after(since);
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "hasMetadataChanged()", //NOTRANS
                false);
        } finally {
            // since cannot be null here, because that case threw before the try.
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "hasMetadataChanged()", since //NOTRANS
                        .toString());
            }
        }
    }

    /**
     * Updates the modification timestamp of the CDM version. Called by the
     * register* methods.
     * 
     * @throws SQLException
     */
    private void updateCDMVersion()
        throws SQLException {
        // There is no WHERE clause, so every CDM_VERSION row gets the timestamp; it runs inside
        // the caller's transaction and is undone by the same rollback.
        String sql = "UPDATE CDM_VERSION SET CV_MODIFY_TS = ?"; //NOTRANS
        PreparedStatement stmt = this.connection.prepareStatement(sql);
        Timestamp aModifyTS = NrsUtilities
            .convertUtilDateToSqlTimestamp(new Date(System.currentTimeMillis()));
        stmt.setTimestamp(1, aModifyTS);
        int rows = stmt.executeUpdate();
        stmt.close();
        // Zero rows updated is only a warning.
        if (rows < 1 && logger.isEnabled(Level.WARNING)) {
            logger.trace(TraceType.NOTE, Level.WARNING, MetadataService.class,
                "updateCDMVersion()", "Could not update the CDM_VERSION " + //NOTRANS
                    "table.");
        }
    }

    // - Methods for federation -----------------------------------------------

    /**
     * Registers the classes as federated ones for the given mss. Abstract
     * classes can not be registered.
     * 
     * @param mssGUID
     * @param federatedClasses
     * @throws NrsDatabaseException
     * @throws NrsApiException
     */
    public void registerFederatedClasses(
            final Guid mssGUID,
            final String[] federatedClasses)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("GUID: ");
            if (mssGUID == null) {
                strBuilder.append("null");
            } else {
                strBuilder.append(mssGUID);
            }
            strBuilder.append("\nFederated Classes: "); //NOTRANS
            for (String str : federatedClasses) {
                strBuilder.append(str + ',');
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "registerFederatedClasses()", strBuilder.toString());
        }
        try {
            // A null or empty array is rejected with 1006.
            if (federatedClasses == null || federatedClasses.length == 0) {
                throw this.handleNrsApiException(
                    1006,
                    "registerFederatedClasses()", //NOTRANS
                    "federatedClasses is a required parameter.");
            }
            // A federated registration always needs an mss GUID (1006).
            if (mssGUID == null) {
                throw this.handleNrsApiException(
                    1006,
                    "registerFederatedClasses()", //NOTRANS
                    "mssGuid is required.");
            }

            List<String> allClasses = new ArrayList<String>(federatedClasses.length * 2);
            for (String className : federatedClasses) {
                // Any abstract class rejects the call before anything is written.
                if (this.isAbstractClass(className)) {
                    throw this.handleNrsApiException(
                        1006,
                        "registerFederatedClasses()", 
                        "Can not register an abstract class as federated. "
                        + "Class given: " + className);
                }
                allClasses.add(className);
                // Derived classes are not registered.
            }
            // Each class is validated and upserted as supported (type 3) for this mss.
            this.registerFederatedElement(mssGUID, allClasses, 3);
            this.updateCDMVersion();
            // Version bump and commit after all classes are upserted.
            this.commit();
        } catch (NrsApiException nre) {
            throw nre;
        } catch (GuidFormatException gfe) {
            // Malformed GUIDs roll back and surface as 1101.
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerFederatedClasses()", false);
            }
            throw this.handleNrsApiException(1101,
                "registerFederatedClasses()", "Malformed GUID found.");
        } catch (SQLException sqle) {
            // SQL failures roll back inside the handler.
            throw this.handleDatabaseException(
                3001, sqle,
                "registerFederatedClasses()", true);
        } catch (Throwable ex) {
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerFederatedClasses()", false);
            }
            throw this.handleNrsApiException(1009,
                "registerFederatedClasses()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "registerFederatedClasses()", null);
            }
        }
    }

    public void registerFederatedAttributes(
            final Guid mssGUID,
            final String[] federatedAttributes,
            final String nameSpace)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("GUID: ");
            if (mssGUID == null) {
                strBuilder.append("null");
            } else {
                strBuilder.append(mssGUID);
            }
            strBuilder.append("\nFederated Attributes: "); //NOTRANS
            if (federatedAttributes != null) {
                for (String str : federatedAttributes) {
                    strBuilder.append(str + ',');
                }
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "registerFederatedAttributes()", strBuilder.toString());
        }
        try {
            // Both the mss GUID and the array are required (1006).
            if (mssGUID == null || federatedAttributes == null) {
                throw this.handleNrsApiException(
                    1006,
                    "registerFederatedAttributes()", //NOTRANS
                    "mssGUID and federatedAttributes are both required.");
            }
            List<String> attNames = new ArrayList<String>(federatedAttributes.length * 3);
            for (String element : federatedAttributes) {
                // Entries use "className:attName"; the class part is rebuilt as an interface GUID
                // (type 4) so that interface attributes can be rejected.
                String[] parts = element.split(":");
                Guid guid = NrsUtilities.getGuid(4,
                    parts[0]);
                if (this.metadataCache.isValidInterfaceType(guid)) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerFederatedElement()", //NOTRANS
                        "Interface attributes are not supported. "
                            + "Attribute found: " + element); //NOTRANS
                }
                // Verify if the attribute's class is registered as federated class
                if (!this.isFederatedClass(parts[0])) {
                    throw this.handleNrsApiException(
                        1001,
                        "registerFederatedElement()", //NOTRANS 
                        "Can not register a federated attribute in a "
                            + "non-federated class. Attribute found: "
                            + element);
                }
                // Collected only after both checks pass, so no entry is written until every entry
                // has been checked here.
                attNames.add(element);
            }
            // - Determine if the namespace is the default one, if so
            // the attributes should be cross checked with the classes
            boolean checkHierarchy = false;
            // The same default-namespace rule as for desired attributes.
            if (nameSpace == null || nameSpace.equals(DEFAULT_NAMESPACE)) {
                checkHierarchy = true;
            }
            // Writes the DESIRED_SUPPORTED_MAP rows first (type 6, checking each entry again),
            // then sets DSA_IS_SUPPORTED on DESIRED_SUPPORTED_ATTRS rows, inserting those that are
            // missing.
            this.registerFederatedElement(mssGUID, attNames, 6);
            this.registerDesiredSupportedAttributesInDSA(attNames, nameSpace,
                checkHierarchy, true);
            this.updateCDMVersion();
            this.commit();
        } catch (NrsApiException nre) {
            throw nre;
        } catch (GuidFormatException gfe) {
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerFederatedAttributes()", false);
            }
            throw this.handleNrsApiException(1101,
                "registerFederatedClasses()", "Malformed GUID found.");
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle,
                "registerFederatedAttributes()", true);
        } catch (Throwable ex) {
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerFederatedAttributes()", false);
            }
            throw this.handleNrsApiException(1009,
                "registerFederatedAttributes()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "registerFederatedAttributes()", null);
            }
        }
    }

    /**
     * Registers the relationships as federated ones for the given mss.
     * @param mssGUID
     * @param federatedRelationships
     * @throws NrsDatabaseException
     * @throws NrsApiException
     */
    public void registerFederatedRelationships(
            Guid mssGUID,
            final String[] federatedRelationships)
        throws NrsDatabaseException,
            NrsApiException {
        if (logger.isEnabled(Level.FINE)) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("GUID: ");
            if (mssGUID == null) {
                strBuilder.append("null");
            } else {
                strBuilder.append(mssGUID);
            }
            strBuilder.append("\nFederated Relationships: "); //NOTRANS
            for (String str : federatedRelationships) {
                strBuilder.append(str + ',');
            }
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                    "registerFederatedAttributes()", strBuilder.toString());
        }
        try {
            // Requires a non-null mss GUID and a non-empty array (1006).
            if (mssGUID == null || federatedRelationships == null || federatedRelationships.length == 0) {
                throw this.handleNrsApiException(
                    1006,
                    "registerFederatedRelationships()", //NOTRANS
                    "mssGUID and federatedRelationships are both required.");
            }
            // Arrays.asList gives a fixed-size view, which is enough because
            // registerFederatedElement only reads the list.
            this.registerFederatedElement(mssGUID, Arrays.asList(federatedRelationships), 9);
            this.updateCDMVersion();
            this.commit();
        } catch (NrsApiException nre) {
            throw nre;
        } catch (GuidFormatException gfe) {
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerFederatedRelationships()", false);
            }
            throw this.handleNrsApiException(1101,
                "registerFederatedRelationships()", "Malformed GUID found.");
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle,
                "registerFederatedRelationships()", true);
        } catch (Throwable ex) {
            try {
                this.rollback();
            } catch (SQLException sqle) {
                throw this.handleDatabaseException(
                    3001, sqle,
                    "registerFederatedRelationships()", false);
            }
            throw this.handleNrsApiException(1009,
                "registerFederatedRelationships()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "registerFederatedRelationships()", null);
            }
        }
    }

    /**
     * Updates or inserts the elements into DESIRED_SUPPORTED_MAP as supported.
     *
     * @param mssGUID GUID used to match elements for federation.
     * @param elements Contains the elements(String) to be used for federation registration.
     * @param type 3=Classes, 6=Attributes, 9=Relationships.
     * @throws SQLException
     * @throws NrsApiException
     * @throws NrsDatabaseException
     * @throws GuidFormatException 
     */
    private void registerFederatedElement(
            final Guid mssGUID,
            final List<String> elements,
            final int type) throws SQLException, GuidFormatException, NrsApiException, NrsDatabaseException {
        // Each element is validated and then upserted straight away, so when a later element
        // fails, the earlier upserts are already pending in the transaction.
        for (final String element : elements) {
            if (element == null) {
                throw this.handleNrsApiException(
                    1006,
                    "registerFederatedElement()", //NOTRANS
                    "elements[] must not contain a null element: " + elements);
            }
            Guid guid;
            switch (type) {
                // Class names map to type-3 GUIDs and must be known to the cache.
                case 3:
                    guid = NrsUtilities.getGuid(type, element);
                    if (!this.metadataCache.isValidClassType(guid)) {
                        throw this.handleNrsApiException(
                            1001,
                            "registerFederatedElement()", //NOTRANS
                            "Invalid CDM class: " + element);
                    }
                    break;
                case 6:
                    // Attribute GUID from the dotted name; the attribute must exist in the
                    // hierarchy, and its class, or one of its parents, must be federated.
                    guid = NrsUtilities.getGuid(type, element.replace(':', '.'));
                    if (!this.isValidAttribute(element)) {
                        throw this.handleNrsApiException(
                            1001,
                            "registerFederatedElement()", //NOTRANS 
                            "Invalid CDM attribute: " + element);
                    }
                    if (!this.isFederatedClass(element.split(":")[0])) {
                        throw this.handleNrsApiException(
                            1001,
                            "registerFederatedElement()", //NOTRANS 
                            "Can not register a federated attribute in a "
                            + "non-federated class. Attribute found: "
                            + element);
                    }
                    break;
                case 9:
                    // The relationship guid is built from the dot separated name.
                    guid = NrsUtilities.getGuid(type, element.replace(':', '.'));
                    // The relationship must exist in VALID_REL_TYPES.
                    if (!this.isValidRelationshipType(guid)) {
                        throw this.handleNrsApiException(
                            1001,
                            "registerFederatedElement()", //NOTRANS
                            "Invalid CDM relationship: " + element);
                    }
                    // Both ends must be federated: "Person:works_in:Organization" needs both
                    // Person and Organization federated.
                    if (!this.isFederatedClass(element.split(":")[0]) ||
                            !this.isFederatedClass(element.split(":")[2])) {
                        throw this.handleNrsApiException(
                            1001,
                            "registerFederatedElement()", //NOTRANS
                            "Can not register a federated relationship in a "
                            + "non-federated class. Relationship found: " + element);
                    }
                    break;
                // Only types 3, 6 and 9 are accepted.
                default:
                    throw this.handleNrsApiException(
                        1001,
                        "registerFederatedElement()", //NOTRANS
                        "Invalid type: " + type);
            }
            // Sets, or creates, a supported row for this mss, element GUID and type.
            this.updateOrInsertFederatedSupportedMap(mssGUID, guid, type);
       }
    }

    /**
     *
     * @param mssGUID If null, the federated classes of all mss are returned.
     * @return Map containing <Mss_GUID, HashMap<ShortClassNames>>.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap getFederatedClasses(
            final Guid mssGUID)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getFederatedClasses()", mssGUID == null
                    ? "mssGuid is null"
                    : mssGUID.toString()); //NOTRANS
        }
        try {
            StringBuilder sql = new StringBuilder();
            // Marker 1 is the type (3, classes) and marker 2 the optional mss GUID; only rows with
            // DSM_IS_SUPPORTED = 1 are read.
            sql.append("SELECT dsm.MSS_GUID, ct.CLS_NAME FROM DESIRED_SUPPORTED_MAP dsm, CLASS_TYPES ct "); //NOTRANS
            sql.append("WHERE DSM_TYPE = ? AND dsm.DSM_GUID = ct.CLS_GUID AND dsm.dsm_is_supported=1 "); //NOTRANS
            if (mssGUID != null) {
                sql.append("AND dsm.MSS_GUID = ? ");
            }
            PreparedStatement stmt = this.connection.prepareStatement(sql.toString());
        
            stmt.setInt(1, 3);
            if (mssGUID != null) {
                stmt.setBytes(2, mssGUID.getBytes());
            }
            ResultSet rs = stmt.executeQuery();
            // Maps each mss GUID to a set of short class names, stored as keys with null values.
            HashMap<Guid, HashMap<String, String>> fedClasses = new HashMap<Guid, HashMap<String, String>>();
            while(rs.next()) {
                Guid currentMssGUID = new Guid(rs.getBytes(1));
                String className = rs.getString(2);
                className = MetadataCache.buildShortName(className);
                this.updateMap(fedClasses, currentMssGUID, className);
                // Non-abstract parents of each federated class are added too, so with Employee
                // federated and a non-abstract parent Person, both appear. Each row costs a parent
                // lookup plus naming-policy queries for every parent.
                String[] parents = this.getParentClasses(className);
                for (String parent : parents) {
                    if (!this.isAbstractClass(parent)) {
                        this.updateMap(fedClasses, currentMssGUID, parent);
                    }
                }
            }
            rs.close();
            stmt.close();
            return fedClasses;
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle,
                "getFederatedClasses()", false);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw this.handleNrsApiException(1009,
                "getFederatedClasses()", ex.getMessage());
        }finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getFederatedRelationship()",
                    mssGUID == null
                        ? "mssGuid is null"
                        : mssGUID.toString()); //NOTRANS
            }
        }
    }

    /**
     * Retrieves all full attribute names that were registered by mssGuid.
     * 
     * @param mssGuid If null, the attributes of all mss are returned.
     * @return HashMap The key is the mss guid. The value is a HashMap whose
     *         keys are the attribute names in the format className.attName.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    public HashMap getFederatedAttributes(
            final Guid mssGuid)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getFederatedAttributes()", mssGuid == null
                    ? "mssGuid is null"
                    : mssGuid.toString());
        }
        try {
            // Joins DESIRED_SUPPORTED_ATTRS to DESIRED_SUPPORTED_MAP on the attribute GUID, with
            // DSM_IS_SUPPORTED = 1, and to CLASS_TYPES for the owner's name; the optional mss
            // filter is marker 1.
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT CT.CLS_NAME, DSA.DSA_ATTR_NAME, DSM.MSS_GUID ");
            sqlBuilder.append("FROM DESIRED_SUPPORTED_ATTRS DSA, DESIRED_SUPPORTED_MAP DSM, CLASS_TYPES CT ");
            sqlBuilder.append("WHERE DSM.DSM_GUID = DSA.DSA_GUID AND DSM.DSM_IS_SUPPORTED = 1 "); //NOTRANS
            sqlBuilder.append("AND CT.CLS_GUID = DSA.CLS_GUID ");
            if (mssGuid != null) {
                sqlBuilder.append("AND DSM.MSS_GUID = ? "); //NOTRANS
            }
            PreparedStatement stmt = this.connection.prepareStatement(sqlBuilder
                .toString());
            if (mssGuid != null) {
                stmt.setBytes(1, mssGuid.getBytes());
            }
            ResultSet rs = stmt.executeQuery();
            HashMap<Guid, HashMap<String, String>> fedAtts = new HashMap<Guid, HashMap<String, String>>();
            while (rs.next()) {
                String className = rs.getString(1);
                String attName = rs.getString(2);
                className = MetadataCache.buildShortName(className);
                // Keys use a dot, "Person.name", unlike the colon form the register methods take.
                String fullAttName = className + '.' + attName;
                Guid currentMssGUID = new Guid(rs.getBytes(3));
                this.updateMap(fedAtts, currentMssGUID, fullAttName);
                // Non-abstract parents get the same attribute name: the row Employee/name adds
                // "Employee.name" and, for a non-abstract parent Person, "Person.name".
                String[] parents = this.getParentClasses(className);
                for (String parent : parents) {
                    if (!this.isAbstractClass(parent)) {
                        this.updateMap(fedAtts, currentMssGUID, parent + '.' + attName);
                    }
                }
            }
            // - Close
            rs.close();
            stmt.close();
            return fedAtts;
        } catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getFederatedAttrributes()",
                false);
        } catch (NrsApiException nre) {
            throw nre;
        } catch (Throwable ex) {
            throw handleNrsApiException(1009,
                "getFederatedAttributes()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getFederatedAttributes()", null);
            }
        }
    }

    public HashMap getFederatedRelationships(
            final Guid mssGuid)
        throws NrsApiException,
            NrsDatabaseException {
        if (logger.isEnabled(Level.FINE)) {
            logger.trace(TraceType.ENTER, Level.FINE, METADATA_SERVICE_CLASS,
                "getFederatedRelationship()", mssGuid == null
                    ? "mssGuid is null"
                    : mssGuid.toString()); //NOTRANS
        }
        try {
            // Marker 1 is the type (9, relationships) and marker 2 the optional mss GUID.
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT CT.CLS_NAME, RT.RT_NAME, CT2.CLS_NAME, DSM.MSS_GUID "); //NOTRANS
            sql.append("FROM "); //NOTRANS
            sql.append("    VALID_REL_TYPES VRT, "); //NOTRANS
            sql.append("    RELATIONSHIP_TYPES RT, "); //NOTRANS
            sql.append("    CLASS_TYPES CT,"); //NOTRANS
            sql.append("\tCLASS_TYPES CT2, "); //NOTRANS
            sql.append("\tDESIRED_SUPPORTED_MAP DSM "); //NOTRANS
            sql.append("WHERE "); //NOTRANS
            sql.append("    DSM.DSM_TYPE = ? AND DSM.DSM_IS_SUPPORTED=1 "); //NOTRANS
            sql.append("\tAND VRT.VRT_GUID = DSM.DSM_GUID ");
            sql.append("    AND VRT.RT_GUID = RT.RT_GUID AND CT.CLS_GUID = VRT.VRT_FROM_GUID "); //NOTRANS
            sql.append("    AND CT2.CLS_GUID = VRT.VRT_TO_GUID "); //NOTRANS
            if (mssGuid != null) {
                sql.append("AND DSM.MSS_GUID = ? ");
            }
            PreparedStatement stmt = this.connection.prepareStatement(sql.toString());
        
            stmt.setInt(1, 9);
            if (mssGuid != null) {
                stmt.setBytes(2, mssGuid.getBytes());
            }
            ResultSet rs = stmt.executeQuery();
            HashMap<Guid, HashMap<String, String>> fedRelationships = new HashMap<Guid, HashMap<String, String>>();
            while(rs.next()) {
                String fromClassName = rs.getString(1);
                String relName = rs.getString(2);
                String toClassName = rs.getString(3);
                // Builds "Source:rel:Target" with short class names.
                String relationship = MetadataCache.buildShortName(fromClassName) + ':' + relName + ':' + MetadataCache.buildShortName(toClassName);
                Guid currentMssGUID = new Guid(rs.getBytes(4));
                // Expanded to every combination of federated derived classes of both ends, each
                // stored under this row's mss; every derived class costs an isFederatedClass call,
                // which queries all federated classes again.
                Collection<String> rels = this.getChildFederatedRelationships(relationship);
                for (String rel : rels) {
                    this.updateMap(fedRelationships, currentMssGUID, rel);
                }
            }
            rs.close();
            stmt.close();
            return fedRelationships;
        }  catch (SQLException sqle) {
            throw this.handleDatabaseException(
                3001, sqle, "getFederatedClasses", //NOTRANS
                false);
        }  catch (Throwable ex) {
            throw handleNrsApiException(1009,
                "getFederatedRelationships()", ex.getMessage());
        } finally {
            if (logger.isEnabled(Level.FINE)) {
                logger.trace(TraceType.EXIT, Level.FINE,
                    METADATA_SERVICE_CLASS, "getFederatedRelationship()", null);
            }
        }
    }

    // - End of federation methods --------------------------------------------

    /**
     * Returns all combinations of the derived classes of the source and target
     * of each relationship.
     * 
     * @param relationships Relationships in the format source:rel:target.
     * @return Combined set of relationships.
     */
    private Collection<String> getChildRelationships(
            final String[] relationships)
        throws NrsApiException,
            NrsDatabaseException {
        // A cross product of derived classes: source classes [A, B] and target classes [C] give
        // "A:rel:C" and "B:rel:C", and the set removes repeats across inputs. Entries must have
        // three colon parts, which the caller has checked.
        Set<String> allChildrenRelationships = new HashSet<String>();
        // - For each given class/relationship/class,
        // add all combinations of children classes
        // Each combination forms a child relationship.
        for (String relationship : relationships) {
            String[] parts = relationship.split(":");
            String source = parts[0];
            String rel = parts[1];
            String target = parts[2];
            // Unknown classes fail here with 1001.
            String[] childrenOfSource = this.getDerivedClasses(source);
            String[] childrenOfTarget = this.getDerivedClasses(target);
            for (String childOfSource : childrenOfSource) {
                for (String childOfTarget : childrenOfTarget) {
                    // Add this combination to the set.
                    allChildrenRelationships.add(childOfSource + ':' + rel
                        + ':' + childOfTarget);
                }
            }
        }
        return allChildrenRelationships;
    }

    /**
     * Builds federated relationships from the federated derived classes of
     * the source and target.
     * 
     * @param relationship
     * @return The child relationships.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    private Collection<String> getChildFederatedRelationships(
            final String relationship)
        throws NrsApiException,
            NrsDatabaseException {
        // Like getChildRelationships for a single relationship, but a combination is kept only
        // when both derived classes pass isFederatedClass.
        Set<String> allChildrenRelationships = new HashSet<String>();
        // - For the given class/relationship/class,
        // add all combinations of federated children classes
        // Each combination forms a child relationship.
        String[] parts = relationship.split(":");
        String source = parts[0];
        String rel = parts[1];
        String target = parts[2];
        String[] childrenOfSource = this.getDerivedClasses(source);
        String[] childrenOfTarget = this.getDerivedClasses(target);
        // The federated check for a source class runs once, while the target checks are repeated
        // for every source class that passed.
        for (String childOfSource : childrenOfSource) {
            if(this.isFederatedClass(childOfSource)){
                for (String childOfTarget : childrenOfTarget) {
                    if(this.isFederatedClass(childOfTarget)) {
                        // Add this combination to the set.
                        allChildrenRelationships.add(childOfSource + ':' + rel
                            + ':' + childOfTarget);
                    }
                }
            }
         }
        return allChildrenRelationships;
    }
    
    /**
     * Returns attName for className and all classes derived from className.
     * 
     * @param className
     * @param attName
     * @return Attribute names in the format className:attName.
     * @throws NrsDatabaseException
     * @throws NrsApiException
     */
    private Collection<String> getChildAttributes(
            final String className,
            final String attName)
        throws NrsDatabaseException,
            NrsApiException {
        // Pairs the attribute with each short name from getDerivedClasses, so derived classes [X,
        // Y] and attribute "name" give "X:name" and "Y:name"; an unknown class fails there with
        // 1001.
        Collection<String> allAtts = new HashSet<String>();
        String[] childClasses = this.getDerivedClasses(className);
        for (String clazz : childClasses) {
            allAtts.add(clazz + ':' + attName);
        }
        return allAtts;
    }

    /**
     * Determines if the class is abstract, i.e. none of the classes returned
     * by getParentClasses has a naming policy.
     * 
     * @param clazz
     * @return true if clazz is an abstract class; false otherwise.
     */
    private boolean isAbstractClass(
            final String clazz)
        throws NrsDatabaseException,
            NrsApiException {

        // Array of parent classes
        String[] classes = this.getParentClasses(clazz);
        // A class counts as abstract when no class returned by getParentClasses has a naming
        // policy, and the loop stops at the first class that has one. An empty parent list
        // therefore counts as abstract, and each candidate costs one query.
        for (String p : classes) {
            // getNamingPolicies also validates each name, raising 1001 for one that is not a known
            // class.
            Map policies = this.getNamingPolicies(p);
            if (!policies.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determine if className, or one of its parents, is a federated class
     * @param className Short class name
     * @return True if the class is federated.
     * @throws NrsApiException
     * @throws NrsDatabaseException
     */
    private boolean isFederatedClass(String className)
    throws NrsApiException,
        NrsDatabaseException {
        // Re-reads the federated classes of every mss on each call. Those sets already contain the
        // non-abstract parents of federated classes, so a parent of a federated class counts as
        // federated too.
        Map<Guid, HashMap> fedClasses = this.getFederatedClasses(null);
        for (Iterator<HashMap> iterator = fedClasses.values().iterator(); iterator.hasNext();){
            Map classes = (HashMap) iterator.next();
            // A direct hit in any mss's set.
            if (classes.containsKey(className)) {
                return true;
            } else {
                // Otherwise a parent of className found in that set also makes it federated; the
                // parents are looked up again for each mss, and an unknown className fails here
                // with 1001.
                String[] parents = this.getParentClasses(className);
                for (String parent : parents) {
                    if (classes.containsKey(parent)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
