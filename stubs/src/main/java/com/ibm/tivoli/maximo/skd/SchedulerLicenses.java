// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd;

/** The scheduler's licences: none is present, and nothing turns one on. */
public final class SchedulerLicenses {

	private static final SchedulerLicenses INSTANCE = new SchedulerLicenses();

	private SchedulerLicenses() {
	}

	public static SchedulerLicenses get() {
		return INSTANCE;
	}

	public boolean hasWeatherAPI() {
		return false;
	}

	public boolean isSchedulerPlusEnabled() {
		return false;
	}

	public boolean isSchedulerPlusWeatherEnabled() {
		return false;
	}
}
