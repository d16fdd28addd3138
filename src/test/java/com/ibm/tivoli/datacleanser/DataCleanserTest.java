/*
 * Tests the shared DataCleanser instance after init has loaded its rules once for the class. One
 * test checks that variant spellings become the canonical name, whatever their case and
 * surrounding spaces. The other checks that unknown values, types given in the wrong case and
 * values filed under another type pass through unchanged.
 */
package com.ibm.tivoli.datacleanser;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data cleanser with the shipped /xml/VariantRules.xml.
 */
public class DataCleanserTest {

    @BeforeClass
    public static void load() throws Exception {
        // The instance is a shared singleton, so loading the rules once serves every test.
        DataCleanser.getInstance().init();
    }

    @Test
    public void variantsBecomeTheirNameWhateverTheCase() {
        DataCleanser cleanser = DataCleanser.getInstance();
        assertEquals("1.0", cleanser.getXMLVersion());
        assertEquals("Contoso", cleanser.getData("Manufacturer", "CONTOSO LIMITED"));
        // The padded, lower-case variant still matches, so input is compared after trimming and
        // ignoring case.
        assertEquals("Fabrikam", cleanser.getData("Vendor", " fabrikam inc "));
        assertEquals("Linux", cleanser.getData("OperatingSystem", "gnu/linux"));
    }

    @Test
    public void unknownVariantsAndTypesAreLeftAlone() {
        DataCleanser cleanser = DataCleanser.getInstance();
        assertEquals("Northwind Traders", cleanser.getData("Manufacturer", "Northwind Traders"));
        // The type name is matched case-sensitively: the lower-case type leaves the value
        // unchanged even though it would match under the proper type.
        assertEquals("contoso ltd", cleanser.getData("manufacturer", "contoso ltd"));
        // Rules belong to a type, so a known variant under another type is not replaced.
        assertEquals("Contoso Ltd", cleanser.getData("OperatingSystem", "Contoso Ltd"));
    }
}
