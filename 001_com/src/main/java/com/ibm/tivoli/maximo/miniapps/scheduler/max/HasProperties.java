/*
 * Exposes lookup of a property value by its name.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

public interface HasProperties {
    Object getProperty(String prop);
}
