package com.ibm.tivoli.dataintegration.common;

import com.ibm.tivoli.dataintegration.nls.CommonMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 
 * This class reads the CLI.properties file and get the values necessary to run the CLI commands
 * 
 *
 */
public class CliProperties {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    public static final String DIS_DB_USER = "dis.db.user";
    public static final String DIS_DB_PASSWORD = "dis.db.password";
    public static final String DIS_DB_URL = "dis.db.url";
    public static final String DIS_DB_DRIVER = "dis.db.driver";
    public static final String LOGGING_CONFIG_FILE = "java.util.logging.config.file";

    /**
     * Public and mutable, but it is read only on the first load; changing it after the properties
     * are cached has no effect.
     */
    public static String propsFile = "CLI.properties";
    /**
     * Shared by all instances and loaded at most once per class loader, so a new CliProperties
     * still sees the first values read.
     */
    private static Properties cliProperties;

    /**
     * Reads properties file and returns them in a Properties object
     * 
     * @return a Properties object with the values of the properties file
     */
    protected Properties getCliProperties() {
        // If the file cannot be opened, this stays null and the next call tries again. Because it
        // is assigned before load, an error during load leaves an empty or partial set that is
        // then cached.
        if (cliProperties == null) {
            try {
                // Look for the configuration file on the classpath first
                InputStream is = CliProperties.class.getResourceAsStream("/"+propsFile);
                
                // Not on the classpath: read it from the current directory
                if (is==null){
                    is = new FileInputStream(new File(propsFile));
                }
                
                cliProperties = new Properties();

                cliProperties.load(is);
            } catch (IOException e) {
                // Same wording as NrsApiException.ERROR_TEXT_CANNOT_READ_DB_PROPS_FILE.
                String msg = "Could not read the database properties file. Please, contact the system administrator.";
                // Read failures become the unchecked CliPropertyNotFoundException, so the getters
                // and validateProperties can throw it without declaring it.
                throw new CliPropertyNotFoundException(msg, e);
            }
        }
        return cliProperties;
    }

    /**
     * Validates the properties in the CLI.properties file
     * 
     * @return true if all required properties are set, false otherwise
     */
    public boolean validateProperties() {
        // dis.db.user attribute
        String userName = this.getDisDbUsername();
        // Checks run in a fixed order and stop at the first null or empty value, so one call
        // reports only one problem. A value of only spaces passes.
        if ((userName == null) || (userName.equals(""))) {
            // The literal text is only a fallback for when the bundle has no
            // EMPTY_REQUIRED_PROPERTY entry.
            System.out.println(getMessage("EMPTY_REQUIRED_PROPERTY",
                    "CTGFB0012E Empty required property in CLI.properties file: " + DIS_DB_USER
                            , new String[] { DIS_DB_USER }));
            return false;
        }

        // dis.db.password attribute
        String password = this.getDisDbPassword();
        if ((password == null) || (password.equals(""))) {
            System.out.println(getMessage("EMPTY_REQUIRED_PROPERTY",
                    "CTGFB0012E Empty required property in CLI.properties file: " + DIS_DB_PASSWORD
                            , new String[] { DIS_DB_PASSWORD }));
            return false;
        }

        // dis.db.url attribute
        String url = this.getDisDbUrl();
        if ((url == null) || (url.equals(""))) {
            System.out.println(getMessage("EMPTY_REQUIRED_PROPERTY",
                    "CTGFB0012E Empty required property in CLI.properties file: " + DIS_DB_URL
                            , new String[] { DIS_DB_URL }));
            return false;
        }

        // dis.db.driver attribute
        String driver = this.getDisDbDriver();
        if ((driver == null) || (driver.equals(""))) {
            System.out.println(getMessage("EMPTY_REQUIRED_PROPERTY",
                    "CTGFB0012E Empty required property in CLI.properties file: " + DIS_DB_DRIVER
                            , new String[] { DIS_DB_DRIVER }));
            return false;
        }

        // java.util.logging.config.file attribute
        String logging = this.getLoggingConfigFile();
        if ((logging == null) || (logging.equals(""))) {
            System.out.println(getMessage("EMPTY_REQUIRED_PROPERTY",
                    "CTGFB0012E Empty required property in CLI.properties file: " + LOGGING_CONFIG_FILE
                            , new String[] { LOGGING_CONFIG_FILE }));
            return false;
        }

        return true;
    }

    /**
     * Returns the username attribute
     * 
     * @return the username
     */
    public String getDisDbUsername() {
        return this.getCliProperties().getProperty(DIS_DB_USER);
    }

    /**
     * Returns the password attribute
     * 
     * @return the password
     */
    public String getDisDbPassword() {
        return this.getCliProperties().getProperty(DIS_DB_PASSWORD);
    }

    /**
     * Returns the url attribute
     * 
     * @return the url
     */
    public String getDisDbUrl() {
        return this.getCliProperties().getProperty(DIS_DB_URL);
    }

    /**
     * Returns the driver attribute
     * 
     * @return the driver
     */
    public String getDisDbDriver() {
        return this.getCliProperties().getProperty(DIS_DB_DRIVER);
    }

    /**
     * @return the loggingConfigFile
     */
    public String getLoggingConfigFile() {
        return this.getCliProperties().getProperty(LOGGING_CONFIG_FILE);
    }

    /**
     * @return the property
     */
    public String getCliProperty(String prop) {
        // Returns null when the key is absent; no default is applied.
        return this.getCliProperties().getProperty(prop);
    }

    private String getMessage(String key, String defaultValue, Object[] inserts) {
        String msg;
        String value = null;
        // getBundle is outside the try, so a missing bundle throws MissingResourceException. Only
        // a missing key falls back to the default text.
        ResourceBundle bundle = ResourceBundle.getBundle(CommonMsg.class.getName(), Locale
                .getDefault());

        try {
            value = bundle.getString(key);

        } catch (Exception e) {
            // Any failure of the key lookup uses the caller's English text.
            value = defaultValue;
        }
        // Both bundle and default text go through MessageFormat, so a single quote must be doubled
        // to appear in the output.
        msg = MessageFormat.format(value, inserts);
        return msg;
    }

} // Class
