/*
 * Checked exception carrying only a message; Guid throws it for a null array or one of the wrong
 * length.
 */
package com.ibm.tivoli.namereconciliation.guid;

import com.ibm.tivoli.dataintegration.common.IConstants;

/**
 * Thrown when bytes do not form a GUID.
 */
public class GuidFormatException extends Exception {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    private static final long serialVersionUID = 1L;

    public GuidFormatException(String msg) {
        super(msg);
    }
}
