package com.ibm.tivoli.dataintegration.common;

/**
 * Holds the copyright statement referenced by the other classes.
 */
public class Copyright {
    /**
     * Private so the class is never instantiated and only holds the constant.
     */
    private Copyright() {
        
    }

    /** Main copyright statement string. */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
            + "IBM Tivoli Data Inegration Service\n"
            + "Copyright IBM Corp. 2007 - 2010 All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
}
