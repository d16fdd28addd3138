/*
 * Defines an exception for database failures that carries only an integer error code, passed to
 * the NrsException superclass. Codes 2001 to 2005 and 3001 each pair with a fixed message.
 * getErrorText maps a code to its message through a switch, and toString builds the class name,
 * code and message. Unlike NrsApiException, there is no details text.
 */
package com.ibm.tivoli.namereconciliation.common;

import com.ibm.tivoli.dataintegration.common.IConstants;

/**
 * Exceptions thrown by NRS DB calls.
 * 
 */
public class NrsDatabaseException extends NrsException {
    @SuppressWarnings("hiding")
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    private static final long serialVersionUID = 5488887096958109542L;

	// Error codes
	public static final int DATABASE_DEADLOCK = 2001;
	public static final int STRING_TOO_LONG_TRUNCATED = 2002;
    public static final int DATABASE_CONNECTION_ERROR = 2003;
    public static final int DATABASE_CONNECTION_SHUTDOWN_ERROR = 2004;
    public static final int DATABASE_CONNECTION_CLOSED_ERROR = 2005;
	/**
	 * 3001 is also NrsApiException.CACHE_IN_USE; each class's getErrorText reads the number only
	 * against its own constants, so here it means an unexpected database error.
	 */
	public static final int OTHER_DATABASE_ERRORS = 3001;
 
	// Error messages
	public static final String ERROR_TEXT_DATABASE_DEADLOCK = 
			"The database identified a deadlock condition. Please attempt this Request at a later time.";
	public static final String ERROR_TEXT_STRING_TOO_LONG_TRUNCATED = 
			"The length of a string provided has exceeded the maximum length. Shorten the string length and try the request again.";
    public static final String ERROR_TEXT_DATABASE_CONNECTION_ERROR = 
                    "An Error has occurred in establishing a database connection. ";
    public static final String ERROR_TEXT_DATABASE_CONNECTION_SHUTDOWN_ERROR = 
                    "An Error has occurred in closing a database connection. ";
    public static final String ERROR_TEXT_DATABASE_CONNECTION_CLOSED_ERROR = 
    	"A database has been closed. Need to re-establish the connection and/or call init()to refresh the cache"; 
    public static final String ERROR_TEXT_OTHER_DATABASE_ERRORS = 
        "An unexpected database system error has occurred. ";

    /**
     * Constructor.
     * 
     * @param errorCode the error code
     */
    public NrsDatabaseException(int errorCode) {
        // The constructor takes no cause or detail text, so this class carries only the code.
        super(errorCode);
    }
    
    /**
     * Gets the error message for a given error code.
     * 
     * @param errorCode the error code
     * @return the error message for a given error code
     */
    public static String getErrorText(int errorCode) {
        // Stays empty for any code that falls to default, so the method returns the empty string
        // and never null.
        String errorText = "";

        switch (errorCode) {
            case (DATABASE_DEADLOCK): {
                errorText = ERROR_TEXT_DATABASE_DEADLOCK;
                break;
            }
            
        	case (STRING_TOO_LONG_TRUNCATED): {
                errorText = ERROR_TEXT_STRING_TOO_LONG_TRUNCATED;
                break;
            }
            
            case (DATABASE_CONNECTION_ERROR): {
                errorText = ERROR_TEXT_DATABASE_CONNECTION_ERROR;
                break;
            }
            case (DATABASE_CONNECTION_SHUTDOWN_ERROR): {
                errorText = ERROR_TEXT_DATABASE_CONNECTION_SHUTDOWN_ERROR;
                break;
            }    
            
            case (DATABASE_CONNECTION_CLOSED_ERROR): {
                errorText = ERROR_TEXT_DATABASE_CONNECTION_CLOSED_ERROR;
                break;
            } 
            
            case (OTHER_DATABASE_ERRORS): {
                errorText = ERROR_TEXT_OTHER_DATABASE_ERRORS;
                break;
            }
            
            default: break;
            
        }

        return errorText;
    }
    
    /**
     * Returns a String representation of the error.
     * 
     * @return a String representation of the error
     */
    public String toString() {
        // Gives "com.ibm.tivoli.namereconciliation.common.NrsDatabaseException: <code>. <text>";
        // DATABASE_DEADLOCK, for example, yields "...: 2001. The database identified a deadlock
        // condition. Please attempt this Request at a later time."
        StringBuffer s = new StringBuffer();

        s.append("com.ibm.tivoli.namereconciliation.common.NrsDatabaseException: ");
        s.append(super.getErrorCode());
        s.append(". ");
        // For a code without a case the text is empty, so the string ends with the period and a
        // space after the number.
        s.append(NrsDatabaseException.getErrorText(super.getErrorCode()));
        
        return s.toString();
    }
}
