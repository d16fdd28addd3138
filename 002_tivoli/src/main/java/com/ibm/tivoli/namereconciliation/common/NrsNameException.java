/*
 * Adds a details string to the NRS error code. Like its base it passes no message, so the details
 * are read only through getErrorDetails.
 */
package com.ibm.tivoli.namereconciliation.common;

import com.ibm.tivoli.dataintegration.common.IConstants;

/**
 * An NRS exception that carries free-form details beside its error code.
 */
public class NrsNameException extends NrsException {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    private static final long serialVersionUID = 1L;

    private final String errorDetails;

    /**
     * Constructor.
     * 
     * @param errorCode the error code
     * @param errorDetails additional error details not included in the error message
     */
    public NrsNameException(int errorCode, String errorDetails) {
        super(errorCode);
        // Stored as given; null is accepted.
        this.errorDetails = errorDetails;
    }

    /**
     * @return the error details
     */
    public String getErrorDetails() {
        return errorDetails;
    }
}
