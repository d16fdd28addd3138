/*
 * Static helpers with no state: one turns a metadata element's type and name into a GUID that is
 * always the same for the same input, the other converts a java.util.Date to a SQL Timestamp.
 */
package com.ibm.tivoli.namereconciliation.common;

import com.ibm.tivoli.dataintegration.common.IConstants;
import com.ibm.tivoli.namereconciliation.guid.Guid;
import com.ibm.tivoli.namereconciliation.guid.GuidFormatException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Helpers shared by the NRS and DIS services.
 */
public class NrsUtilities {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    /**
     * Private, so the class is never instantiated.
     */
    private NrsUtilities() {
    }

    /**
     * Builds the GUID of a named metadata element. The GUID is the MD5 digest of
     * "type:name" (UTF-8), so the same type and name always give the same 16 bytes, and the
     * same name under two types gives two GUIDs. For example getGuid(3, "Person") is the GUID
     * of the class Person and getGuid(6, "Person.name") that of its attribute name.
     * 
     * @param type one of the IConstants.TYPE_* values
     * @param name the element name
     * @return the GUID
     * @throws NrsApiException the name is null
     */
    public static Guid getGuid(int type, String name) throws NrsApiException {
        if (name == null) {
            throw new NrsApiException(NrsApiException.MISSING_REQUIRED_PARAMETER,
                "A name is required to build a GUID.");
        }
        try {
            // A new MessageDigest is made on each call, since a digest instance holds state
            // between updates.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The type is written in decimal before the colon: getGuid(3, "Person") digests the
            // characters "3:Person", and MD5 turns them into the 16 bytes that the Guid
            // constructor requires.
            byte[] bytes = md5.digest((type + ":" + name).getBytes(StandardCharsets.UTF_8));
            return new Guid(bytes);
        } catch (NoSuchAlgorithmException | GuidFormatException e) {
            // MD5 is always present and its 16-byte digest always makes a valid Guid.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param date a date, or null
     * @return the same instant as a SQL timestamp, or null for a null date
     */
    public static Timestamp convertUtilDateToSqlTimestamp(Date date) {
        // The Timestamp keeps the date's millisecond value.
        return date == null ? null : new Timestamp(date.getTime());
    }
}
