/*
 * A checked exception that wraps key, cipher and encoding failures from Algorithm implementations,
 * so callers handle one type and keep the original cause attached.
 */
package com.ibm.tivoli.maximo.report.script.security;

public class MXBirtCipherException extends Exception {

	private static final long serialVersionUID = 7986319391873180770L;
	
	public MXBirtCipherException() {
		super();
	}

	public MXBirtCipherException(String message) {
		super(message);
	}

	public MXBirtCipherException(Throwable cause) {
		super(cause);
	}

	public MXBirtCipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
