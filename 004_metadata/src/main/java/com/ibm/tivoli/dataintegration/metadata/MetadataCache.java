/*
 * Holds the CDM metadata as maps that load builds in one pass, and answers type, hierarchy and
 * desirability questions from memory without going back to the database. getInstance is the only
 * way in, and it builds a complete new cache before publishing it. Class ancestry walks
 * classParents upward with a guard against loops, and descendants walk classChildren, the inverse
 * of classParents built at the end of the class pass. Callers pass GUIDs either as Guid or as raw
 * bytes, and the raw forms go through guidOf first.
 */
package com.ibm.tivoli.dataintegration.metadata;

import com.ibm.tivoli.dataintegration.common.IConstants;
import com.ibm.tivoli.namereconciliation.guid.Guid;
import com.ibm.tivoli.namereconciliation.guid.GuidFormatException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * In-memory copy of the CDM metadata that MetadataService consults on every call: the class and
 * interface hierarchies (CLASS_TYPES, INTERFACE_TYPES) and the desired classes, attributes and
 * relationships (CLASS_TYPES.CLS_IS_DESIRED, DESIRED_SUPPORTED_ATTRS.DSA_IS_DESIRED,
 * VALID_REL_TYPES.VRT_IS_DESIRED). It is read from the database by getInstance; rows written
 * afterwards are seen only after the next reload.
 * <p>
 * Class names come in two forms: the long name stored in CLS_NAME, such as
 * "cdm:sys.ComputerSystem" (namespace, package path, name), and the short name
 * "ComputerSystem" from which the class GUID is built. A class whose CLS_PARENT_GUID is null
 * or its own GUID is a root.
 */
public class MetadataCache {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    /** Stands for "all MSS" where an mss GUID is expected: sixteen zero bytes. */
    public static final Guid ALL_GUID;

    static {
        // The Guid constructor declares a checked exception, which a static initializer cannot
        // throw, so it is rethrown as ExceptionInInitializerError.
        try {
            ALL_GUID = new Guid(new byte[16]);
        } catch (GuidFormatException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Read and written only inside the synchronized getInstance, so every caller sees the last
     * completed cache.
     */
    private static MetadataCache instance;

    /** Class GUID to its class type (keys Guid, ShortName, LongName). */
    private final Map<Guid, HashMap> classTypes = new HashMap<Guid, HashMap>();
    /**
     * Only classes with a real parent have an entry; a root, whose parent is null or itself, has
     * none.
     */
    private final Map<Guid, Guid> classParents = new HashMap<Guid, Guid>();
    /**
     * Parent GUID to the GUIDs of its direct children, filled from classParents after all class
     * rows are read; a leaf has no entry.
     */
    private final Map<Guid, List<Guid>> classChildren = new HashMap<Guid, List<Guid>>();
    /** Interface GUID to its parent interface GUID (null for a root). */
    private final Map<Guid, Guid> interfaceParents = new HashMap<Guid, Guid>();
    /**
     * Short names of the classes whose CLS_IS_DESIRED is 1.
     */
    private final Set<String> desiredClasses = new HashSet<String>();
    /** Short class name to the names of its desired attributes. */
    private final Map<String, Set<String>> desiredAttributes = new TreeMap<String, Set<String>>();
    /** Desired relationships as "Source:relType:Target" (short names). */
    private final Set<String> desiredRelationships = new HashSet<String>();

    private MetadataCache() {
    }

    /**
     * Returns the cache, reading it from the database first when reload is true or when it was
     * never read.
     * 
     * @param connection connection to the database holding the CDM metadata
     * @param reload true to read the metadata again
     * @return the cache
     * @throws SQLException the metadata could not be read
     */
    public static synchronized MetadataCache getInstance(
            final Connection connection,
            final boolean reload)
        throws SQLException {
        // The new cache is loaded before it replaces instance, so an SQLException leaves the
        // previous cache in use, and callers holding an older reference keep reading its data.
        if (instance == null || reload) {
            MetadataCache cache = new MetadataCache();
            cache.load(connection);
            instance = cache;
        }
        return instance;
    }

    private void load(
            final Connection connection)
        throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(
            "SELECT CLS_GUID, CLS_PARENT_GUID, CLS_NAME, CLS_IS_DESIRED FROM CLASS_TYPES");
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            Guid guid = toGuid(rs.getBytes(1));
            byte[] parent = rs.getBytes(2);
            String name = rs.getString(3);
            HashMap classType = new HashMap();
            classType.put("Guid", guid);
            classType.put("ShortName", buildShortName(name));
            classType.put("LongName", name);
            this.classTypes.put(guid, classType);
            // Comparing as Guid, by content, makes a row that names itself as parent a root
            // instead of a one-class loop.
            if (parent != null && !guid.equals(toGuid(parent))) {
                this.classParents.put(guid, toGuid(parent));
            }
            if (rs.getInt(4) == 1) {
                this.desiredClasses.add(buildShortName(name));
            }
        }
        rs.close();
        stmt.close();
        // Children are collected only now because a child's row may come before its parent's row;
        // the children of one parent come in HashMap order, not row order.
        for (Map.Entry<Guid, Guid> entry : this.classParents.entrySet()) {
            List<Guid> children = this.classChildren.get(entry.getValue());
            if (children == null) {
                children = new ArrayList<Guid>();
                this.classChildren.put(entry.getValue(), children);
            }
            children.add(entry.getKey());
        }

        stmt = connection.prepareStatement("SELECT IT_GUID, IT_PARENT_GUID FROM INTERFACE_TYPES");
        rs = stmt.executeQuery();
        while (rs.next()) {
            byte[] parent = rs.getBytes(2);
            // A root interface is stored with a null value, so containsKey still finds it in
            // isValidInterfaceType.
            this.interfaceParents.put(toGuid(rs.getBytes(1)), parent == null ? null : toGuid(parent));
        }
        rs.close();
        stmt.close();

        stmt = connection.prepareStatement("SELECT CT.CLS_NAME, DSA.DSA_ATTR_NAME "
            + "FROM DESIRED_SUPPORTED_ATTRS DSA, CLASS_TYPES CT "
            + "WHERE CT.CLS_GUID = DSA.CLS_GUID AND DSA.DSA_IS_DESIRED = ?");
        stmt.setInt(1, 1);
        rs = stmt.executeQuery();
        // Attributes are grouped by short class name, so two long names with the same short name
        // share one entry; the LinkedHashSet keeps query order and drops repeated names.
        while (rs.next()) {
            String className = buildShortName(rs.getString(1));
            Set<String> atts = this.desiredAttributes.get(className);
            if (atts == null) {
                atts = new LinkedHashSet<String>();
                this.desiredAttributes.put(className, atts);
            }
            atts.add(rs.getString(2));
        }
        rs.close();
        stmt.close();

        stmt = connection.prepareStatement("SELECT CT.CLS_NAME, RT.RT_NAME, CT2.CLS_NAME "
            + "FROM VALID_REL_TYPES VRT, RELATIONSHIP_TYPES RT, CLASS_TYPES CT, CLASS_TYPES CT2 "
            + "WHERE VRT.RT_GUID = RT.RT_GUID AND CT.CLS_GUID = VRT.VRT_FROM_GUID "
            + "AND CT2.CLS_GUID = VRT.VRT_TO_GUID AND VRT.VRT_IS_DESIRED = ?");
        stmt.setInt(1, 1);
        rs = stmt.executeQuery();
        while (rs.next()) {
            // Example: a row from "cdm:sys.ComputerSystem" with relationship R to target long name
            // T is stored as "ComputerSystem:R:" followed by the short name of T.
            this.desiredRelationships.add(buildShortName(rs.getString(1)) + ':'
                + rs.getString(2) + ':' + buildShortName(rs.getString(3)));
        }
        rs.close();
        stmt.close();
    }

    /**
     * Used for GUIDs read from the database: a null or wrong-length value fails load with an
     * SQLException.
     */
    private static Guid toGuid(
            final byte[] bytes)
        throws SQLException {
        try {
            return new Guid(bytes);
        } catch (GuidFormatException e) {
            throw new SQLException("Malformed GUID in the CDM metadata: " + e.getMessage(), e);
        }
    }

    /**
     * Used for GUIDs passed by callers: a null or wrong-length array throws the unchecked
     * IllegalArgumentException.
     */
    private static Guid guidOf(
            final byte[] bytes) {
        try {
            return new Guid(bytes);
        } catch (GuidFormatException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * The short name is the part after the namespace and package path, e.g.
     * "cdm:sys.ComputerSystem" gives "ComputerSystem". A null name gives null.
     */
    public static String buildShortName(
            final String longName) {
        if (longName == null) {
            return null;
        }
        String name = buildShortDottedName(longName);
        // With no dot the whole string is kept: lastIndexOf gives -1, so substring starts at 0 and
        // "Name" stays "Name".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * The short dotted name drops only the namespace, e.g. "cdm:sys.ComputerSystem" gives
     * "sys.ComputerSystem". A null name gives null.
     */
    public static String buildShortDottedName(
            final String longName) {
        if (longName == null) {
            return null;
        }
        // Only the part after the last colon is kept, so "a:b:C" gives "C"; a name without a colon
        // comes back whole.
        return longName.substring(longName.lastIndexOf(':') + 1);
    }

    public boolean isValidClassType(
            final Guid classGuid) {
        return classGuid != null && this.classTypes.containsKey(classGuid);
    }

    public boolean isValidInterfaceType(
            final Guid interfaceGuid) {
        return interfaceGuid != null && this.interfaceParents.containsKey(interfaceGuid);
    }

    /**
     * @return one class type (keys Guid, ShortName, LongName), or none for an unknown class
     */
    public HashMap[] getClassType(
            final Guid classGuid) {
        HashMap classType = this.classTypes.get(classGuid);
        // The map is copied so callers cannot change the cached class type; an unknown or null
        // GUID yields an empty array.
        return classType == null ? new HashMap[0] : new HashMap[] {new HashMap(classType)};
    }

    /**
     * @return the class itself followed by all classes derived from it, at any depth
     */
    public Guid[] getDerivedClasses(
            final byte[] classGuid) {
        List<Guid> derived = this.derivedClasses(guidOf(classGuid));
        return derived.toArray(new Guid[derived.size()]);
    }

    /**
     * @return the class itself followed by all classes derived from it, at any depth
     */
    public List<byte[]> getDerivedClasses(
            final Guid classGuid) {
        List<byte[]> derived = new ArrayList<byte[]>();
        // Each GUID is returned as its own copy of the bytes.
        for (Guid guid : this.derivedClasses(classGuid)) {
            derived.add(guid.getBytes());
        }
        return derived;
    }

    private List<Guid> derivedClasses(
            final Guid classGuid) {
        List<Guid> derived = new ArrayList<Guid>();
        // An unknown class, or null, has no descendants and is not listed itself.
        if (!this.isValidClassType(classGuid)) {
            return derived;
        }
        derived.add(classGuid);
        // The list doubles as a breadth-first queue, with i walking it while children are
        // appended. Example: A with children B and C, and B with child D, gives A, B, C, D.
        for (int i = 0; i < derived.size(); i++) {
            List<Guid> children = this.classChildren.get(derived.get(i));
            if (children != null) {
                for (Guid child : children) {
                    // This check keeps each class once even if the parent links form a loop.
                    if (!derived.contains(child)) {
                        derived.add(child);
                    }
                }
            }
        }
        return derived;
    }

    /**
     * @return the class itself followed by its parent, grandparent and so on up to the root
     */
    public ArrayList<byte[]> getParentsOfClass(
            final Guid classGuid) {
        // Only GUIDs found in CLASS_TYPES are listed, so a parent GUID missing from that table
        // ends the walk.
        return ancestors(this.classParents, this.classTypes.keySet(), classGuid);
    }

    /**
     * @return the interface itself followed by its parent interfaces up to the root
     */
    public ArrayList<byte[]> getParentsOfInterface(
            final byte[] interfaceGuid) {
        return ancestors(this.interfaceParents, this.interfaceParents.keySet(),
            guidOf(interfaceGuid));
    }

    private static ArrayList<byte[]> ancestors(
            final Map<Guid, Guid> parents,
            final Set<Guid> known,
            final Guid start) {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        Set<Guid> seen = new HashSet<Guid>();
        // Example: C with parent B, and B with root A, gives C, B, A. The walk ends at a null
        // parent, at an unknown GUID, or at a GUID already listed, which seen.add reports by
        // returning false, so a loop cannot run forever; an unknown start gives an empty list.
        for (Guid guid = start; guid != null && known.contains(guid) && seen.add(guid);
                guid = parents.get(guid)) {
            list.add(guid.getBytes());
        }
        return list;
    }

    /**
     * @return keys: short names of the desired classes; values: null
     */
    public HashMap getDesiredClasses() {
        HashMap classes = new HashMap();
        for (String name : this.desiredClasses) {
            classes.put(name, null);
        }
        return classes;
    }

    /**
     * @param className short class name, or null for all classes
     * @return keys: short class names; values: HashMap[] holding one map {attributeName: null}
     *     per desired attribute
     */
    public HashMap getDesiredAttributes(
            final String className) {
        HashMap atts = new HashMap();
        for (Map.Entry<String, Set<String>> entry : this.desiredAttributes.entrySet()) {
            // An unknown class name gives an empty map. Example: class X with desired attributes a
            // and b maps X to an array of {a: null} and {b: null}, in query order.
            if (className == null || className.equals(entry.getKey())) {
                List<HashMap> values = new ArrayList<HashMap>();
                for (String att : entry.getValue()) {
                    HashMap value = new HashMap();
                    value.put(att, null);
                    values.add(value);
                }
                atts.put(entry.getKey(), values.toArray(new HashMap[values.size()]));
            }
        }
        return atts;
    }

    public boolean isDesiredClassType(
            final String className) {
        // Expects the short name; a long name such as "cdm:sys.ComputerSystem" is never found.
        return this.desiredClasses.contains(className);
    }

    public boolean isDesiredAttribute(
            final String className,
            final String attributeName) {
        // A class with no desired attributes gives false.
        Set<String> atts = this.desiredAttributes.get(className);
        return atts != null && atts.contains(attributeName);
    }

    /**
     * @param relationship "Source:relType:Target" with short class names
     */
    public boolean isDesiredRelationshipType(
            final String relationship) {
        // Matching is exact and case-sensitive over the whole string.
        return this.desiredRelationships.contains(relationship);
    }

    /**
     * @return 1 if class1 is class2 or derived from it, -1 if class2 is derived from class1,
     *     0 if neither is derived from the other
     */
    public int isRelated(
            final byte[] class1,
            final byte[] class2) {
        Guid guid1 = guidOf(class1);
        Guid guid2 = guidOf(class2);
        // The first test also covers equal classes, so isRelated(x, x) is 1.
        if (this.isDerivedClass(guid1, guid2)) {
            return 1;
        }
        return this.isDerivedClass(guid2, guid1) ? -1 : 0;
    }

    /**
     * @return true if class1 is class2 or derived from it
     */
    public boolean isDerivedClass(
            final Guid class1,
            final Guid class2) {
        // Walks class1's ancestors, itself included; an unknown class1 has none, so the result is
        // false.
        for (byte[] parent : this.getParentsOfClass(class1)) {
            // Each parent's bytes are wrapped again so the comparison is by content.
            if (guidOf(parent).equals(class2)) {
                return true;
            }
        }
        return false;
    }
}
