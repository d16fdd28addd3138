/*
 * Stand-in for the outside logging library (com.ibm.logging.icl), which no registry serves.
 * It hands every trace on to java.util.logging.
 */
package com.ibm.logging.icl;

/**
 * A named logger writing through java.util.logging.
 */
public class Logger {

    private final java.util.logging.Logger target;

    Logger(java.util.logging.Logger target) {
        this.target = target;
    }

    /**
     * True if a trace at this level would be written.
     */
    public boolean isEnabled(Level level) {
        return target.isLoggable(level.toJul());
    }

    /**
     * Writes one trace record: the trace type tags the message, the class and method name its
     * source.
     */
    public void trace(TraceType type, Level level, Class source, String method, String msg) {
        if (!isEnabled(level)) {
            return;
        }
        String text = type == TraceType.NOTE ? String.valueOf(msg) : type + (msg == null ? "" : " " + msg);
        target.logp(level.toJul(), source == null ? null : source.getName(), method, text);
    }
}
