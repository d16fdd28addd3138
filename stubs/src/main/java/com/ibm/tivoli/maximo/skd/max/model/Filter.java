// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

/** A filter of the paged schedule's grid. */
public class Filter {

	/** The grid's filter operators, in the order of its operator numbers (0 off, 1 equal ...). */
	public enum Operation {
		Off, Equal, NotEqual, LessThan, LessThanEqual, GreaterThan, GreaterThanEqual, BeginsWith, NotBeginsWith,
		EndsWith, NotEndsWith, Contains, NotContains
	}
}
