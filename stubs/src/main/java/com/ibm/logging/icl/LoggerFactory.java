/*
 * Stand-in for the outside logging library (com.ibm.logging.icl), which no registry serves.
 * It hands every logger on to java.util.logging.
 */
package com.ibm.logging.icl;

/**
 * Hands out loggers by name.
 */
public class LoggerFactory {

    private LoggerFactory() {
    }

    /**
     * Returns a logger bound to the java.util.logging logger of the same name.
     */
    public static Logger getLogger(String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }
}
