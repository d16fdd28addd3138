// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

/** The direction of a sort of the paged schedule. */
public enum SortOrder {
	ASCENDING, DESCENDING
}
