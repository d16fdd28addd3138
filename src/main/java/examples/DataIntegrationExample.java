/*
 * Exercises the metadata and cleansing libraries in order. The setup connection creates and fills
 * the database, and the metadata service starts on the same URL. Desired classes and attributes
 * are registered, then made visible by a cache refresh under the write lock. Attribute priorities
 * are written and read back, with each source's GUID mapped back to its name. The service shuts
 * down before the setup connection closes, and last the data cleanser normalizes sample values.
 */
package examples;

import com.ibm.tivoli.datacleanser.DataCleanser;
import com.ibm.tivoli.dataintegration.common.CliProperties;
import com.ibm.tivoli.dataintegration.common.DisReadWriteLock;
import com.ibm.tivoli.dataintegration.common.IConstants;
import com.ibm.tivoli.dataintegration.metadata.MetadataService;
import com.ibm.tivoli.namereconciliation.common.NrsUtilities;
import com.ibm.tivoli.namereconciliation.guid.Guid;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Short example of the data-integration libraries (parts 002-004). It creates the H2 database
 * named in CLI.properties from the shipped schema and sample metadata, opens the metadata
 * service on it, registers and reads back desired classes, attributes and attribute
 * priorities, and cleanses a few names with the data cleanser.
 */
public class DataIntegrationExample {

    public static void main(String[] args) throws Exception {
        CliProperties props = new CliProperties();
        // Invalid properties end the program before any database work.
        if (!props.validateProperties()) {
            return;
        }
        // The in-memory database lives while this connection is open.
        Connection setup = DriverManager.getConnection(props.getDisDbUrl(),
            props.getDisDbUsername(), props.getDisDbPassword());
        Statement stmt = setup.createStatement();
        // Schema comes before sample, since the sample script fills the tables the first script
        // creates.
        stmt.execute("RUNSCRIPT FROM 'classpath:/sql/MetadataSchema.sql'");
        stmt.execute("RUNSCRIPT FROM 'classpath:/sql/MetadataSample.sql'");
        stmt.close();

        // No connection given: the service opens (and commits and closes) its own.
        MetadataService service = new MetadataService();
        // The service gets the same driver, URL and credentials as the setup connection, so it
        // sees the tables just created.
        service.init(null, props.getDisDbDriver(), props.getDisDbUrl(),
            props.getDisDbUsername(), props.getDisDbPassword());
        System.out.println("Model level: " + service.getModelLevel());
        System.out.println("Derived from ComputerSystem: "
            + Arrays.toString(service.getDerivedClasses("ComputerSystem")));

        service.registerDesiredClasses(null, new String[] {"ComputerSystem", "Organization"});
        service.registerDesiredAttributes(null, new String[] {"ComputerSystem:name"}, null);
        // Registrations reach the metadata cache when it is refreshed.
        service.lockCache(DisReadWriteLock.Usage.WRITE);
        try {
            service.refreshCache();
        } finally {
            service.unlockCache(DisReadWriteLock.Usage.WRITE);
        }
        // A TreeSet sorts the class names, so the printed order does not depend on the map.
        System.out.println("Desired classes: "
            + new TreeSet(service.getDesiredClasses(null).keySet()));
        // A TreeMap orders the classes by name. Each class maps to an array of maps, whose keys
        // are merged into one sorted set below.
        Map<String, HashMap[]> atts = new TreeMap(service.getDesiredAttributes(null, null));
        for (Map.Entry<String, HashMap[]> entry : atts.entrySet()) {
            TreeSet names = new TreeSet();
            for (HashMap att : entry.getValue()) {
                names.addAll(att.keySet());
            }
            System.out.println("Desired attributes of " + entry.getKey() + ": " + names);
        }

        // Two source systems (MSS); the first one listed wins.
        Map<Guid, String> mss = new HashMap<Guid, String>();
        // Both GUIDs are derived from a type and a name, and mss maps them back to readable names
        // for printing.
        Guid assets = NrsUtilities.getGuid(IConstants.TYPE_MANAGED_ELEMENT, "AssetDatabase");
        Guid scanner = NrsUtilities.getGuid(IConstants.TYPE_MANAGED_ELEMENT, "InventoryScanner");
        mss.put(assets, "AssetDatabase");
        mss.put(scanner, "InventoryScanner");
        HashMap priorities = new HashMap();
        // The order of the array is the priority order, with assets first.
        priorities.put("ComputerSystem:name", new Guid[] {assets, scanner});
        service.setAttributePriorities(priorities, null);
        // Server:name is asked for as well, though no priority was set for it; whatever the
        // service returns for it is printed the same way.
        Map<String, Guid[]> read = new TreeMap(service.getAttributePriorities(
            new String[] {"ComputerSystem:name", "Server:name"}));
        for (Map.Entry<String, Guid[]> entry : read.entrySet()) {
            StringBuilder order = new StringBuilder();
            for (Guid guid : entry.getValue()) {
                // The separator goes before every name but the first, giving A, B; a GUID missing
                // from mss prints as null.
                order.append(order.length() == 0 ? "" : ", ").append(mss.get(guid));
            }
            System.out.println("Priority of " + entry.getKey() + ": " + order);
        }
        // Shutdown comes first, while the database still exists.
        service.shutdown();
        setup.close();

        DataCleanser cleanser = DataCleanser.getInstance();
        // init runs before any getData call.
        cleanser.init();
        String[][] samples = {{"Manufacturer", "contoso ltd."}, {"Vendor", "FABRIKAM, INC."},
            {"OperatingSystem", "gnu/linux"}, {"Manufacturer", "Northwind Traders"}};
        for (String[] sample : samples) {
            // Each sample is a category and a raw value, passed to getData in that order.
            System.out.println("Cleansed " + sample[0] + " '" + sample[1] + "': '"
                + cleanser.getData(sample[0], sample[1]) + "'");
        }
    }
}
