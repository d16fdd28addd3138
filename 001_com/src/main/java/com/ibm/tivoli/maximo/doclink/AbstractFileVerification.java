package com.ibm.tivoli.maximo.doclink;

import psdi.util.MXApplicationException;

/**
 * Base class for verifying the contents of uploaded files. Subclasses
 * implement scanFile, which is called with the file name and the file
 * contents as a byte array, and throw an MXApplicationException to reject
 * the file.
 */
public abstract class AbstractFileVerification {
	/**
	 * fileContents holds the whole file in one array; returning without throwing lets the file
	 * through.
	 */
	public abstract void scanFile(String fileName, byte[] fileContents) throws MXApplicationException;
}
