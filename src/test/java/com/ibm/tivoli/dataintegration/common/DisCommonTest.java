/*
 * Tests CliProperties validation and DisReadWriteLock. Validation reports a failure by printing a
 * message to System.out, so one test captures standard output to check the exact text. The lock
 * tests show that a writer excludes everyone else, that several readers may hold the lock together
 * and that a writer is refused while readers hold it. Every refusal throws NrsApiException at once
 * instead of waiting.
 */
package com.ibm.tivoli.dataintegration.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.namereconciliation.common.NrsApiException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Test;

/**
 * CLI properties check, the read/write lock and the error texts.
 */
public class DisCommonTest {

    @Test
    public void shippedCliPropertiesPassTheCheck() {
        CliProperties props = new CliProperties();
        assertTrue(props.validateProperties());
        assertTrue(props.getDisDbUrl().startsWith("jdbc:h2:"));
    }

    @Test
    public void emptyRequiredPropertyIsReported() {
        final Properties values = new Properties();
        // The shipped values are copied and one required value is blanked; the anonymous subclass
        // feeds them to validation through getCliProperties.
        values.putAll(new CliProperties().getCliProperties());
        values.setProperty(CliProperties.DIS_DB_PASSWORD, "");
        CliProperties props = new CliProperties() {
            @Override
            protected Properties getCliProperties() {
                return values;
            }
        };
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is redirected to capture the message, and the finally restores it even
        // if the assertion fails, so later output is not lost.
        System.setOut(new PrintStream(printed, true));
        try {
            assertFalse(props.validateProperties());
        } finally {
            System.setOut(out);
        }
        assertEquals("CTGFB0012E Empty required property in CLI.properties file: dis.db.password",
            printed.toString().trim());
    }

    @Test
    public void lockRefusesASecondWriterAndWritersBesideReaders() throws Exception {
        DisReadWriteLock lock = new DisReadWriteLock();
        lock.lock(DisReadWriteLock.Usage.WRITE);
        // A second WRITE from the same lock holder is refused too, with error code 3001.
        assertEquals(3001, assertThrows(NrsApiException.class,
            () -> lock.lock(DisReadWriteLock.Usage.WRITE)).getErrorCode());
        assertThrows(NrsApiException.class, () -> lock.lock(DisReadWriteLock.Usage.READ));
        lock.unlock(DisReadWriteLock.Usage.WRITE);
        lock.lock(DisReadWriteLock.Usage.READ);
        // Two READ locks in a row are both granted, so readers share the lock.
        lock.lock(DisReadWriteLock.Usage.READ);
        assertThrows(NrsApiException.class, () -> lock.lock(DisReadWriteLock.Usage.WRITE));
    }
}
