// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.util;

import psdi.util.MXSystemException;

/** A failure of the scheduler. */
public class SchedulerException extends MXSystemException {

	public SchedulerException(String message, Throwable cause) {
		super("scheduler", message, cause);
	}
}
