package com.ibm.tivoli.dataintegration.common;

import java.util.Locale;
import java.util.Properties;

/**
 * This interface consists of signature of methods required to execute a command
 *
 */
public interface ICommand {
    public static final String COPYRIGHT = IConstants.COPYRIGHT;
    
    /**
     * Method to execute a command
     * @param params
     * @return Object
     * @throws Exception
     */
    public Object run(Properties params) throws Exception;
    
    /**
     * Method that returns the short help message of a command
     * @param locale 
     * @return the short help message
     */
    public String getShortHelp(Locale locale);
    
    /**
     * Method that returns the long help message of a command
     * @param locale 
     * @return the long help message
     */
    public String getLongHelp(Locale locale);
}
