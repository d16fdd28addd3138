// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvReservation;

/** A scheduler activity's hold on a resource, with named properties. */
public interface IMXReservation extends IlvReservation {

	Object getProperty(String property);

	Double getDouble(String property);

	default IMXActivity getMXActivity() {
		return (IMXActivity) getActivity();
	}

	default IMXResource getMXResource() {
		return (IMXResource) getResource();
	}
}
