// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** Something whose fields are named properties. */
public interface IMXPropertyGetterSetter {

	Object getProperty(String property);

	void setProperty(String property, Object value);
}
