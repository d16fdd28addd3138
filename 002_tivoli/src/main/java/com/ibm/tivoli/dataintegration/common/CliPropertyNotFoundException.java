package com.ibm.tivoli.dataintegration.common;

/** 
 * Unchecked exception thrown when the CLI properties cannot be read.
 */
public class CliPropertyNotFoundException extends RuntimeException {

    /**
     * Keep this fixed so that serialized forms stay compatible.
     */
    private static final long serialVersionUID = 3443845992728793068L;

    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    /**
     * Default constructor
     */
    public CliPropertyNotFoundException() {
        super();
    }

    /**
     * Public constructor accepting detail message
     * 
     * @param msg
     */
    public CliPropertyNotFoundException(String msg) {
        super(msg);
    }

    /**
     * Public constructor accepting nested <code>Throwable</code>
     * 
     * @param t the <code>Throwable</code> to nest
     */
    public CliPropertyNotFoundException(Throwable t) {
        super(t);
    }
    
    /**
     * Public constructor accepting detail message and nested
     * <code>Throwable</code>
     * 
     * @param msg detail message
     * @param t the <code>Throwable</code> to nest
     */
    public CliPropertyNotFoundException(String msg,
                                            Throwable t) {
        // The IOException from reading the file arrives here as the cause, so its detail stays in
        // the stack trace.
        super(msg,
              t);
    }
}
