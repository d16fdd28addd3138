/*
 * Root of the NRS checked exceptions. It records only an integer code, and the implicit super()
 * call leaves the message and the cause null.
 */
package com.ibm.tivoli.namereconciliation.common;

import com.ibm.tivoli.dataintegration.common.IConstants;

/**
 * Base of the NRS exceptions: a checked exception carrying an error code.
 */
public class NrsException extends Exception {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    /**
     * Constructor.
     * 
     * @param errorCode the error code
     */
    public NrsException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @return the error code
     */
    public int getErrorCode() {
        return errorCode;
    }
}
