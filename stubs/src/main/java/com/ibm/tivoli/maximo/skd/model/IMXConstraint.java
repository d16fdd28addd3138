// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvConstraint;

import java.util.Collection;

/** A dependency between two scheduler activities; LEADLAGHOURS holds its lead (negative) or lag. */
public interface IMXConstraint extends IlvConstraint, IMXPropertyGetterSetter {

	IMXActivity getFromActivityObject();

	IMXActivity getToActivityObject();

	Collection<String> getPropertyNames();
}
