// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.applet.views.otherresources;

/** A period on the availability bar of an asset or location. */
public class AvailabilityActivity {

	public enum ActivityType { WorkPeriod, Maintenance, Operational }
}
