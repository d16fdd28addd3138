/*
 * Defines a symmetric cipher contract: set a shared key from text, then turn clear text into base
 * 64 encoded cipher text and back, with every failure reported as an MXBirtCipherException.
 */
package com.ibm.tivoli.maximo.report.script.security;

public interface Algorithm {

	/**
	 * Set the shared key for the algorithm
	 * 
	 * @param rawKey
	 * @throws MXBirtCipherException
	 */
	public abstract void setKey(String rawKey) throws MXBirtCipherException;

	/**
	 * Encrypt the clear text content
	 * 
	 * @param source
	 * @return
	 * @throws MXBirtCipherException
	 */
	public abstract String encrypt(String source) throws MXBirtCipherException;

	/**
	 * Decrypt the base 64 encoded encrypted string
	 * 
	 * @param secret
	 * @return
	 * @throws MXBirtCipherException
	 */
	public abstract String decrypt(String secret) throws MXBirtCipherException;

}
