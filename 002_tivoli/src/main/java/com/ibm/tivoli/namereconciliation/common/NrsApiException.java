/*
 * Defines an exception for the name reconciliation API that carries an integer error code and
 * free-text details, both handed to the NrsNameException superclass. Each code has a matching
 * fixed message constant. The static getErrorText maps a code to its message with a switch, and
 * toString joins the class name, the code, that message and the details. DisReadWriteLock, for
 * example, throws it with CACHE_IN_USE when a lock cannot be taken.
 */
package com.ibm.tivoli.namereconciliation.common;

import com.ibm.tivoli.dataintegration.common.IConstants;

/**
 * Exceptions thrown by NRS Java API calls.
 * 
 */
public class NrsApiException extends NrsNameException {
    @SuppressWarnings("hiding")
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    private static final long serialVersionUID = 5488887096958109542L;

    //error codes
    /** The class type specified is not a valid CDM class type */
    public static final int INVALID_CLASS = 1001;
    // insufficient information is not given to construct the name based on the naming rules
    public static final int NO_VALID_NAME = 1002;
    /**
     * Codes 1001 to 1015 cover API request and naming failures, and each has an ERROR_TEXT_
     * constant below that getErrorText returns for it.
     */
    public static final int SUPERIOR_NOT_FOUND = 1003;
    public static final int NAME_NOT_FOUND = 1004;
    public static final int NOT_A_MASTER = 1005;
    public static final int MISSING_REQUIRED_PARAMETER = 1006;
    public static final int INVALID_NAMING_RULES_FILE = 1007;
    public static final int INVALID_IDENTIFYING_ATT = 1008;
    public static final int RUNTIME_EXCEPTION = 1009;
    public static final int INVALID_GRAPH = 1010;
    public static final int UPDATING_IDENTIFYING_ATTRIBUTE = 1011;
    public static final int NON_IDENTIFYING_ATTRIBUTE_NOT_PROVIDED = 1012;
    public static final int MANAGED_ELEMENT_NOT_FOUND = 1013;
    public static final int MSS_NOT_FOUND = 1014;
	/**
	 * A new code needs its own case in getErrorText, or its text comes back empty.
	 */
	public static final int UNSUPPORTED_CDM_VERSION = 1015;

    // typemanager error code
    public static final int GUID_FORMAT_EXCEPTION = 1101;
    
    // nrs limitations
    public static final int CACHE_IN_USE = 3001;
    /**
     * The 3000 range continues after CACHE_IN_USE (3001). NrsDatabaseException reuses 3001 for
     * OTHER_DATABASE_ERRORS, so a bare 3001 only has a meaning together with the exception class
     * that carries it.
     */
    public static final int REFRESH_METADATA_CACHE=3002;
    public static final int METADATA_NO_MODEL_LEVELS=3003;
        
    //error messages
    /** The class type specified is not a valid CDM class type */
    public static final String ERROR_TEXT_INVALID_CLASS = "The class type specified is not a valid CDM class type";
    // insufficient information is not given to construct the name based on the naming rules
    public static final String ERROR_TEXT_NO_VALID_NAME = "Insufficient identifying attributes were provided to construct a valid name based on the naming rule. ";
    public static final String ERROR_TEXT_NAMING_CONTEXT_NOT_FOUND = "The provided naming context does not exist in the Naming and Reconciliation database. ";
    public static final String ERROR_TEXT_NAME_NOT_FOUND = "The provided alias or master does not exist in the Naming and Reconciliation database. ";
    public static final String ERROR_TEXT_NOT_A_MASTER = "The provided name or GUID is not that of a master. ";
    public static final String ERROR_TEXT_MISSING_REQUIRED_PARAMETER = "A required parameter is not provided in the call. ";
    public static final String ERROR_TEXT_INVALID_NAMING_RULES_FILE = "Could not load the NamingRules XML file.";
    public static final String ERROR_TEXT_INVALID_IDENTIFYING_ATT = "A null identifying attribute was passed.";
    public static final String ERROR_TEXT_RUNTIME_EXCEPTION = "A Java runtime exception has been thrown or a underline component has thrown an exception.";
    public static final String ERROR_TEXT_INVALID_GRAPH = "There are errors or cycles in the input graphs.";
    public static final String ERROR_TEXT_UPDATING_IDENTIFYING_ATTRIBUTE = "Attempt to update an identifying attribute";
    public static final String ERROR_TEXT_NON_IDENTIFYING_ATTRIBUTE_NOT_PROVIDED = "At least one non-identifying attribute must be provided.";
    public static final String ERROR_TEXT_MANAGED_ELEMENT_NOT_FOUND = "The specified managed element does not exist in the databas.";
    public static final String ERROR_TEXT_MSS_NOT_FOUND = "The specified MSS does not exist in the database";
	public static final String ERROR_TEXT_UNSUPPORTED_CDM_VERSION = "Either the CDM verion is not supported or the CDM version.release.modifier of this MSS is newer than that of the DIS database.  Please upgrade the CDM metadata stored in the DIS database.  ";
    
    //error messages for typemanager error codes
    public static final String ERROR_TEXT_GUID_FORMAT_EXCEPTION = "A Guid format exception has occurred. ";
    
    //error messages for nrs limitations
    public static final String ERROR_TEXT_CACHE_IN_USE =
                        "The metadata chache is being used by another DIS service. Try again later.";
    public static final String ERROR_TEXT_REFRESH_METADATA_CACHE = 
    					"CDM metadata stored in the DIS database has been updated." +
    					"Call init() method to refresh the metadata caches with the latest CDM metadata."; 
    public static final String ERROR_TEXT_NO_MODEL_LEVELS="No model levels found in the database."; 
       
    // command line and database properties file errors
    public static final int NULL_ARGUMENTS = 5001;      
    /**
     * Codes 5001, 5002 and 6001 to 6010, for command-line and properties-file errors, have texts
     * here but no case in getErrorText, so getErrorText and toString give an empty text for them.
     */
    public static final String ERROR_TEXT_NULL_ARGUMENTS = "ERROR: Unable to get the arguments from command line. Please, contact system administrator.";

    public static final int MISSING_DRIVER = 5002;
    public static final String ERROR_TEXT_MISSING_DRIVER = "ERROR: Unable to find driver for the database.";
     
    public static final int NULL_DB_PROPS_FILE = 6001;
    public static final String ERROR_TEXT_NULL_DB_PROPS_FILE = "The configuration file to the database was not found. Please, contact the system administrator.";

    public static final int CANNOT_READ_DB_PROPS_FILE = 6002;
    /**
     * Same wording as the message CliProperties uses when it cannot read CLI.properties, though
     * that class throws CliPropertyNotFoundException and does not use this code.
     */
    public static final String ERROR_TEXT_CANNOT_READ_DB_PROPS_FILE = "Could not read the database properties file. Please, contact the system administrator.";

    public static final int NULL_USERNAME = 6003;
    public static final String ERROR_TEXT_NULL_USERNAME = "ERROR: Parameter 'username' for the database was not found!";

    public static final int ERROR_USERNAME = 6004;
    public static final String ERROR_TEXT_ERROR_USERNAME = "ERROR: The database username property is not set correctly.";

    public static final int NULL_PASSWORD = 6005;
    public static final String ERROR_TEXT_NULL_PASSWORD = "ERROR: Parameter 'password' for the database was not found!";

    public static final int ERROR_PASSWORD = 6006;
    public static final String ERROR_TEXT_ERROR_PASSWORD = "ERROR: The database password property is not set correctly.";

    public static final int NULL_URL = 6007;
    public static final String ERROR_TEXT_NULL_URL = "ERROR: Parameter 'url' for the database was not found!";

    public static final int ERROR_URL = 6008;
    public static final String ERROR_TEXT_ERROR_URL = "ERROR: The url property is not set correctly.";

    public static final int NULL_DRIVER = 6009;
    public static final String ERROR_TEXT_NULL_DRIVER = "ERROR: Parameter 'driver' for the database was not found!";

    public static final int ERROR_DRIVER = 6010;
    public static final String ERROR_TEXT_ERROR_DRIVER = "ERROR: The driver property is not set correctly.";
    
    /**
     * Constructor.
     * 
     * @param errorCode the error code
     * @param errorDetails additional error details not included in the error message
     */
    public NrsApiException(int errorCode,
                           String errorDetails) {
        // Hands the code and details to the superclass without checking that the code is one of
        // the constants above; toString later reads them back through getErrorCode and
        // getErrorDetails.
        super(errorCode,
              errorDetails);
    }

    /**
     * Returns the error details.
     * 
     * @return the error details
     */
    @Override
    public String getErrorDetails() {
        // Adds no behavior of its own; it returns whatever the superclass holds.
        return super.getErrorDetails();
    }

    /**
     * Gets the error message for a given error code.
     * 
     * @param errorCode the error code
     * @return the error message for a given error code
     */
    public static String getErrorText(int errorCode) {
        // Starts as the empty string and the switch has no default, so any code without a case,
        // including zero and negative codes, returns empty rather than null.
        String errorText = "";

        switch (errorCode) {
        case (INVALID_CLASS): {
            errorText = ERROR_TEXT_INVALID_CLASS;
            break;
        }
        
        case (NO_VALID_NAME): {
            errorText = ERROR_TEXT_NO_VALID_NAME;
            break;
        }

        // CACHE_IN_USE is the code DisReadWriteLock.lock throws when a read or write lock cannot
        // be taken.
        case (CACHE_IN_USE): {
            errorText = ERROR_TEXT_CACHE_IN_USE;
            break;
        }
        
        case (METADATA_NO_MODEL_LEVELS): {
            errorText = ERROR_TEXT_NO_MODEL_LEVELS;
            break;
        }
        
        // SUPERIOR_NOT_FOUND is paired with the naming-context text, because no constant bears its
        // own name.
        case (SUPERIOR_NOT_FOUND): {
            errorText = ERROR_TEXT_NAMING_CONTEXT_NOT_FOUND;
            break;
        }

        case (NAME_NOT_FOUND): {
            errorText = ERROR_TEXT_NAME_NOT_FOUND;
            break;
        }
        
        case (NOT_A_MASTER): {
            errorText = ERROR_TEXT_NOT_A_MASTER;
            break;
        }

        case (MISSING_REQUIRED_PARAMETER): {
            errorText = ERROR_TEXT_MISSING_REQUIRED_PARAMETER;
            break;
        }

        case (INVALID_NAMING_RULES_FILE): {
            errorText = ERROR_TEXT_INVALID_NAMING_RULES_FILE;
            break;
        }
        
        case (INVALID_IDENTIFYING_ATT): {
            errorText = ERROR_TEXT_INVALID_IDENTIFYING_ATT;
            break;
        }
        
        case (RUNTIME_EXCEPTION): {
            errorText = ERROR_TEXT_RUNTIME_EXCEPTION;
            break;
        }
        
        case (INVALID_GRAPH): {
            errorText = ERROR_TEXT_INVALID_GRAPH;
            break;
        }
        
        case (UPDATING_IDENTIFYING_ATTRIBUTE): {
            errorText = ERROR_TEXT_UPDATING_IDENTIFYING_ATTRIBUTE;
            break;
        }
        
        case (NON_IDENTIFYING_ATTRIBUTE_NOT_PROVIDED): {
            errorText = ERROR_TEXT_NON_IDENTIFYING_ATTRIBUTE_NOT_PROVIDED;
            break;
        }
        
        case (MANAGED_ELEMENT_NOT_FOUND): {
            errorText = ERROR_TEXT_MANAGED_ELEMENT_NOT_FOUND;
            break;
        }
        
        case (MSS_NOT_FOUND): {
            errorText = ERROR_TEXT_MSS_NOT_FOUND;
            break;
        }
        
        // GUID_FORMAT_EXCEPTION (1101) is the only code in the type-manager range.
        case (GUID_FORMAT_EXCEPTION): {
            errorText = ERROR_TEXT_GUID_FORMAT_EXCEPTION;
            break;
        }
        
        case (REFRESH_METADATA_CACHE): {
        	errorText = ERROR_TEXT_REFRESH_METADATA_CACHE;
            break;
        }
        
        // UNSUPPORTED_CDM_VERSION (1015) is listed last, but the order of the cases has no effect
        // on the lookup.
        case (UNSUPPORTED_CDM_VERSION): {
        	errorText = ERROR_TEXT_UNSUPPORTED_CDM_VERSION;
            break;
        }
        
        }

        return errorText;
    }
    
    /**
     * Returns a String representation of the error.
     * 
     * @return a String representation of the error
     */
    @Override
    public String toString() {
        // Joins the parts in a fixed order: class name, code, ". ", text, a space, details. For
        // example, new NrsApiException(CACHE_IN_USE, "Could not acquire the lock.") gives
        // "com.ibm.tivoli.namereconciliation.common.NrsApiException: 3001. The metadata chache is
        // being used by another DIS service. Try again later. Could not acquire the lock."
        StringBuffer s = new StringBuffer();

        s.append("com.ibm.tivoli.namereconciliation.common.NrsApiException: ");
        s.append(super.getErrorCode());
        s.append(". ");
        // Looks the text up through this class's own getErrorText. A code without a case gives an
        // empty text, so two spaces follow the period.
        s.append(NrsApiException.getErrorText(super.getErrorCode()));
        s.append(" ");
        // StringBuffer writes a null details value as the four characters null.
        s.append(super.getErrorDetails());
        
        return s.toString();
    }
   
}
