/*
 * Stand-in for the outside logging library (com.ibm.logging.icl), which no registry serves.
 */
package com.ibm.logging.icl;

/**
 * Kind of trace record: method entry, method exit or a plain note.
 */
public enum TraceType {
    ENTER,
    EXIT,
    NOTE
}
