// Stand-in for the platform's report logger factory (the platform is not in the repository).
package com.ibm.tivoli.maximo.report.birt.logging;

/** Hands out the report component's loggers by name. */
public class ReportLoggerFactory {

	public static ReportLogger getLogger(String name) {
		return new ReportLogger(name);
	}
}
