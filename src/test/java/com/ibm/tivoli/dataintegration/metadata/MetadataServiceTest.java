/*
 * Tests MetadataService against a fresh in-memory H2 database per test, built from the schema and
 * sample scripts on the classpath. Most tests use a service initialised with the test's own
 * connection. Some start a second service from a driver and URL, which opens its own connection to
 * the same named database, so the test connection only sees what that service has committed. The
 * tests cover the model level and change detection, naming rules, the class hierarchy, attributes,
 * enumerations and relationships, desired and federated registration, attribute priorities and the
 * error codes that invalid input gets.
 */
package com.ibm.tivoli.dataintegration.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.namereconciliation.common.NrsApiException;
import com.ibm.tivoli.namereconciliation.common.NrsDatabaseException;
import com.ibm.tivoli.namereconciliation.common.NrsUtilities;
import com.ibm.tivoli.namereconciliation.guid.Guid;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The metadata service on an H2 database built from the shipped schema and sample metadata.
 */
public class MetadataServiceTest {
    /**
     * The static counter gives every test a different database name, so no test sees another
     * test's data.
     */
    private static int databases;

    private String url;
    private Connection conn;
    private MetadataService service;

    @Before
    public void setUp() throws Exception {
        url = "jdbc:h2:mem:metadata" + (++databases);
        // The connection stays open for the whole test, so the in-memory database exists while
        // second services connect to it by URL.
        conn = DriverManager.getConnection(url, "sa", "");
        Statement stmt = conn.createStatement();
        stmt.execute("RUNSCRIPT FROM 'classpath:/sql/MetadataSchema.sql'");
        stmt.execute("RUNSCRIPT FROM 'classpath:/sql/MetadataSample.sql'");
        stmt.close();
        service = new MetadataService();
        // Passing a connection with null driver, URL, user and password makes the service work on
        // that connection.
        service.init(conn, null, null, null, null);
    }

    @After
    public void tearDown() throws Exception {
        conn.close();
    }

    /**
     * Returns the error code of the NrsApiException the call must throw, and fails the test if
     * none is thrown.
     */
    private static int apiError(ThrowingRunnable call) {
        return assertThrows(NrsApiException.class, call).getErrorCode();
    }

    private static Set<Object> keys(Map map) {
        // Copying the keys into a HashSet lets tests compare them regardless of map type and
        // order.
        return new HashSet<Object>(map.keySet());
    }

    private static Set<Object> set(Object... values) {
        return new HashSet<Object>(Arrays.asList(values));
    }

    @Test
    public void ownConnectionIsCommittedAndClosedCallerConnectionIsNot() throws Exception {
        MetadataService own = new MetadataService();
        own.init(null, "org.h2.Driver", url, "sa", "");
        // The registration is seen through the test's own connection, which shows the service
        // committed on the connection it opened itself.
        own.registerDesiredClasses(null, new String[] {"Organization"});
        ResultSet rs = conn.createStatement().executeQuery(
            "SELECT COUNT(*) FROM CLASS_TYPES WHERE CLS_IS_DESIRED = 1");
        rs.next();
        assertEquals(1, rs.getInt(1));
        own.shutdown();
        // After shutdown the service refuses database work with NrsDatabaseException code 3001.
        assertEquals(3001, assertThrows(NrsDatabaseException.class, own::getModelLevel).getErrorCode());

        service.shutdown();
        // Shutting down the service that was given the caller's connection leaves that connection
        // open.
        assertFalse(conn.isClosed());
    }

    @Test
    public void modelLevelAndChangeDetection() throws Exception {
        assertEquals("2.1.0", service.getModelLevel());
        // The cutoff is one second before now; the fresh sample counts as unchanged since then,
        // and a registration counts as a change.
        Date since = new Date(System.currentTimeMillis() - 1000);
        assertFalse(service.hasMetadataChanged(since));
        service.registerDesiredClasses(null, new String[] {"Organization"});
        assertTrue(service.hasMetadataChanged(since));

        conn.createStatement().execute("DELETE FROM CDM_VERSION");
        // With the CDM_VERSION rows deleted, getModelLevel fails with code 3003.
        assertEquals(3003, apiError(service::getModelLevel));
    }

    @Test
    public void namingRulesOfAClassAndItsParents() throws Exception {
        HashMap policies = service.getNamingPolicies("ComputerSystem");
        assertEquals(set("ComputerSystemPolicy"), keys(policies));
        HashMap[] rules = service.getNamingRules((Guid) policies.get("ComputerSystemPolicy"));
        // The rules come back in a fixed order, so the index identifies each rule.
        assertEquals("ComputerSystemBySerial", rules[0].get("NamingRuleName"));
        assertEquals("ComputerSystemByOwner", rules[1].get("NamingRuleName"));
        assertEquals(Boolean.TRUE, rules[1].get("NamingRuleRequiresSuperior"));

        // getIdentifiers takes the rule's Guid and describes what names it: the keyword, the
        // relationship to the superior and the naming context.
        HashMap[] ids = service.getIdentifiers(new Guid[] {(Guid) rules[1].get("NamingRuleGuid")});
        assertEquals(1, ids.length);
        assertEquals("name", ids[0].get("Keyword"));
        assertEquals("ownedBy", ids[0].get("RelationshipType"));
        assertEquals("cdm:core.Organization", ids[0].get("NamingContext"));

        // getNamingContexts maps each requested class to an array of context descriptions.
        HashMap[] contexts = (HashMap[]) service.getNamingContexts(new String[] {"Server"}).get("Server");
        assertEquals(1, contexts.length);
        assertEquals("core.Organization", contexts[0].get("ClassType"));
    }

    @Test
    public void classHierarchy() throws Exception {
        // getDerivedClasses lists the class itself first, then its subclasses; getParentClasses
        // starts at the class and walks up to the root.
        assertArrayEquals(new String[] {"ComputerSystem", "Server"},
            service.getDerivedClasses("ComputerSystem"));
        assertArrayEquals(new String[] {"Server", "ComputerSystem", "ManagedElement"},
            service.getParentClasses("Server"));
        assertTrue(service.isDerivedClass("Server", "ComputerSystem"));
        assertFalse(service.isDerivedClass("ComputerSystem", "Server"));
        // isRelated returns a number, and it is 0 for this pair.
        assertEquals(0, service.isRelated("Organization", "Server"));
        HashMap server = service.getClassTypes("Server")[0];
        assertEquals("ComputerSystem", server.get("ParentClassName"));
        assertEquals("cdm:sys.Server", server.get("LongName"));

        // An unknown class is refused with 1001 by both the hierarchy and the class-type lookups.
        assertEquals(1001, apiError(() -> service.getDerivedClasses("Printer")));
        assertEquals(1001, apiError(() -> service.getClassTypes("Printer")));
    }

    @Test
    public void attributeEnumerationAndRelationshipTypes() throws Exception {
        Map<Object, Object> owners = new HashMap<Object, Object>();
        // Each element maps an owning class to its attribute descriptions; flattening them into
        // owner-to-names shows Server's inherited attributes grouped under the class that declares
        // them.
        for (HashMap owner : service.getAttributeTypes(3, "Server")) {
            for (Object name : owner.keySet()) {
                Set<Object> atts = new HashSet<Object>();
                for (HashMap att : (HashMap[]) owner.get(name)) {
                    atts.add(att.get("Name"));
                }
                owners.put(name, atts);
            }
        }
        assertEquals(set("role"), owners.get("Server"));
        assertEquals(set("name", "serialNumber"), owners.get("ComputerSystem"));
        assertEquals(set("address"), owners.get("Addressable"));

        HashMap roles = (HashMap) service.getEnumerations(new String[] {"ServerRole"}).get("ServerRole");
        // An enumeration comes back as a map from each literal's name to its integer value.
        assertEquals(2, roles.get("database"));

        // With a null third argument, both ownedBy relationships valid for ComputerSystem are
        // returned, and the second targets Organization with cardinality "1".
        HashMap[] rels = service.getValidRelationships("ownedBy", "ComputerSystem", null);
        assertEquals(2, rels.length);
        assertEquals("Organization", rels[1].get("TargetClass"));
        assertEquals("1", rels[1].get("TargetCardinality"));
    }

    @Test
    public void registeredDesiredModelIsReadBackAfterRefresh() throws Exception {
        service.registerDesiredClasses(null, new String[] {"ComputerSystem", "Organization"});
        service.registerDesiredRelationships(null, new String[] {"ComputerSystem:ownedBy:Organization"});
        service.registerDesiredAttributes(null, new String[] {"ComputerSystem:serialNumber"}, null);
        // The reads below happen only after refreshCache, so they see the registrations just
        // written.
        service.refreshCache();

        // Registering ComputerSystem also makes its subclass Server desired, and its relationship
        // and attribute are inherited by Server in the same way.
        assertEquals(set("ComputerSystem", "Server", "Organization"), keys(service.getDesiredClasses(null)));
        assertTrue(service.isDesiredRelationship("ownedBy", "Server", "Organization"));
        assertTrue(service.isDesiredAttribute("Server", "serialNumber"));
        assertFalse(service.isDesiredAttribute("Server", "name"));
        assertEquals(set("Server"), keys(service.getDesiredAttributes(null, "Server")));
        // Filtering on Organization as the last argument returns the relationship under both
        // ComputerSystem and Server.
        assertEquals(set("ComputerSystem:ownedBy:Organization", "Server:ownedBy:Organization"),
            keys(service.getDesiredRelationships(null, null, null, "Organization")));
    }

    @Test
    public void attributePrioritiesCoverDerivedClassesAndCanBeReordered() throws Exception {
        // Two source Guids are made from fixed names, so the order in which they come back can be
        // checked.
        Guid first = NrsUtilities.getGuid(11, "AssetDatabase");
        Guid second = NrsUtilities.getGuid(11, "InventoryScanner");
        service.registerDesiredClasses(null, new String[] {"ComputerSystem"});
        service.registerDesiredAttributes(null, new String[] {"ComputerSystem:name"}, null);
        service.refreshCache();

        HashMap priorities = new HashMap();
        priorities.put("ComputerSystem:name", new Guid[] {first, second});
        service.setAttributePriorities(priorities, null);
        // Priorities set on ComputerSystem:name are read back under its subclass Server.
        assertArrayEquals(new Guid[] {first, second},
            (Guid[]) service.getAttributePriorities(new String[] {"Server:name"}).get("Server:name"));

        priorities.put("ComputerSystem:name", null);
        // With the attribute's own list set to null, the second argument's order is what
        // getAttributePriorities returns afterwards.
        service.setAttributePriorities(priorities, new Guid[] {second, first});
        assertArrayEquals(new Guid[] {second, first},
            (Guid[]) service.getAttributePriorities(new String[] {"ComputerSystem:name"})
                .get("ComputerSystem:name"));
    }

    @Test
    public void attributePrioritiesRefusedHalfWayLeaveNothingForALaterCommit() throws Exception {
        MetadataService own = new MetadataService();
        own.init(null, "org.h2.Driver", url, "sa", "");
        own.registerDesiredClasses(null, new String[] {"ComputerSystem"});
        own.registerDesiredAttributes(null, new String[] {"ComputerSystem:name", "ComputerSystem:serialNumber"}, null);
        own.refreshCache();

        HashMap priorities = new HashMap();
        priorities.put("ComputerSystem:name", new Guid[] {NrsUtilities.getGuid(11, "AssetDatabase")});
        priorities.put("ComputerSystem:serialNumber", new Guid[0]);
        // The second entry's empty list makes the whole call fail with 1006, possibly after the
        // first entry was handled.
        assertEquals(1006, apiError(() -> own.setAttributePriorities(priorities, null)));
        // This registration commits on the second service's connection, so any priority left
        // pending by the refused call would be committed now.
        own.registerDesiredClasses(null, new String[] {"Organization"}); // commits
        // The test connection sees no priorities at all, so the refused call left nothing behind.
        assertEquals(set(), keys(service.getAttributePriorities(new String[] {"ComputerSystem:name", "Server:name"})));
        own.shutdown();
    }

    @Test
    public void federationNeedsFederatedClasses() throws Exception {
        Guid mss = NrsUtilities.getGuid(11, "InventoryScanner");
        service.registerFederatedClasses(mss, new String[] {"ComputerSystem"});
        assertEquals(set("ComputerSystem"), keys((Map) service.getFederatedClasses(mss).get(mss)));
        service.registerFederatedAttributes(mss, new String[] {"Server:role"}, null);
        // Listed under the non-abstract parents of its class too.
        assertEquals(set("Server.role", "ComputerSystem.role"),
            keys((Map) service.getFederatedAttributes(mss).get(mss)));

        String[] rel = {"ComputerSystem:ownedBy:Organization"};
        // A relationship cannot be federated until both of its classes are federated for that
        // source; it is refused with 1001 until Organization is added.
        assertEquals(1001, apiError(() -> service.registerFederatedRelationships(mss, rel)));
        service.registerFederatedClasses(mss, new String[] {"Organization"});
        service.registerFederatedRelationships(mss, rel);
        assertEquals(set("ComputerSystem:ownedBy:Organization", "Server:ownedBy:Organization"),
            keys((Map) service.getFederatedRelationships(mss).get(mss)));
    }

    @Test
    public void registrationRulesRefuseInvalidInput() throws Exception {
        // Registering ManagedElement as desired is refused with 1006, and attributes of
        // Organization, which is not desired at that point, with 1001.
        assertEquals(1006, apiError(() -> service.registerDesiredClasses(null, new String[] {"ManagedElement"})));
        assertEquals(1001, apiError(() -> service.registerDesiredAttributes(null,
            new String[] {"Organization:name"}, null)));

        service.registerDesiredClasses(null, new String[] {"ComputerSystem"});
        // The relationship is refused while Organization is not yet desired, even though
        // ComputerSystem now is.
        assertEquals(1001, apiError(() -> service.registerDesiredRelationships(null,
            new String[] {"ComputerSystem:ownedBy:Organization"})));
        // An attribute unknown to the model is refused in the default namespace.
        assertEquals(1001, apiError(() -> service.registerDesiredAttributes(null,
            new String[] {"ComputerSystem:owner"}, null)));
        // Outside the default namespace an attribute need not be in the model.
        service.registerDesiredAttributes(null, new String[] {"ComputerSystem:owner"}, "site:");
        service.refreshCache();
        // The attribute registered on ComputerSystem is inherited by Server after refreshCache.
        assertTrue(service.isDesiredAttribute("Server", "owner"));

        HashMap priorities = new HashMap();
        priorities.put("ComputerSystem:serialNumber", new Guid[] {NrsUtilities.getGuid(11, "AssetDatabase")});
        // A priority for an attribute that was never registered as desired is refused with 1001.
        assertEquals(1001, apiError(() -> service.setAttributePriorities(priorities, null)));
    }
}
