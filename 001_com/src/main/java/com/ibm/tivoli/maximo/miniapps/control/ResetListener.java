/*
 * Lets a mini-app data bean react when the application bean's structure changes.
 */
package com.ibm.tivoli.maximo.miniapps.control;

/**
 * Databeans that implement this 
 * will get the onReset method called, when the
 * the incoming query is executed.
 *
 */
public interface ResetListener {

	void onReset();
}
