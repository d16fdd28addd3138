/*
 * Immutable value type for 16-byte identifiers: the constructor checks the length and copies the
 * array, getBytes hands out copies, and equals and hashCode both compare content.
 */
package com.ibm.tivoli.namereconciliation.guid;

import com.ibm.tivoli.dataintegration.common.IConstants;

import java.util.Arrays;

/**
 * A 16-byte globally unique identifier of a metadata element. Two Guids are equal when their
 * bytes are equal, so they can serve as keys of maps and sets.
 */
public final class Guid {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    private static final int LENGTH = 16;

    private final byte[] bytes;

    /**
     * @param bytes the 16 bytes of the GUID
     * @throws GuidFormatException if bytes is null or not 16 bytes long
     */
    public Guid(byte[] bytes) throws GuidFormatException {
        if (bytes == null || bytes.length != LENGTH) {
            throw new GuidFormatException("A GUID needs " + LENGTH + " bytes, found: "
                + (bytes == null ? "null" : String.valueOf(bytes.length)));
        }
        // Copying here and in getBytes keeps outside code from changing the bytes after hashCode
        // has placed a Guid in a map.
        this.bytes = bytes.clone();
    }

    /**
     * @return a copy of the 16 bytes
     */
    public byte[] getBytes() {
        return bytes.clone();
    }

    /**
     * @return the bytes as 32 upper-case hex digits
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(2 * LENGTH);
        for (byte b : bytes) {
            // Masking with 0xF drops the sign bits of a negative byte: for -1, (b >> 4) & 0xF is
            // 15, written F, so the byte prints as FF.
            s.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            s.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return s.toString();
    }

    @Override
    public boolean equals(Object o) {
        // null is never an instance, so equals(null) is false.
        return o instanceof Guid && Arrays.equals(bytes, ((Guid) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
