/*
 * Stand-in for the outside logging library (com.ibm.logging.icl), which no registry serves.
 * Its levels map onto java.util.logging levels.
 */
package com.ibm.logging.icl;

/**
 * Trace levels.
 */
public enum Level {
    FINE(java.util.logging.Level.FINE),
    INFO(java.util.logging.Level.INFO),
    WARNING(java.util.logging.Level.WARNING),
    ERROR(java.util.logging.Level.SEVERE);

    private final java.util.logging.Level jul;

    Level(java.util.logging.Level jul) {
        this.jul = jul;
    }

    java.util.logging.Level toJul() {
        return jul;
    }
}
