// Stand-in for the platform's appointment-book model loader interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.appt.model;

import java.util.Date;

public interface ModelLoader {

	void loadAppointments(ApptBook book, Date start, Date end);
}
