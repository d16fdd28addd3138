// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** The percent complete (0-100) of an activity without children. */
public interface IPercentCompleteMethod {

	int getPercentComplete(IMXActivity activity);
}
