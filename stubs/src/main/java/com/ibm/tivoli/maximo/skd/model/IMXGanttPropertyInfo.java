// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** A column of the scheduler's views: the property it shows, its data type (3 date, 4 date and time) and title. */
public interface IMXGanttPropertyInfo {

	String getPropertyName();

	int getDataType();

	String getTitle();
}
