// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

/** Gives the text of a named value. */
public interface MapResolver {

	String resolve(String name);
}
