// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

import com.ibm.tivoli.maximo.skd.util.Log;

/** Times a named piece of work into the scheduler's log. */
public class LogTimeable {

	private final String name;
	private final long start = System.currentTimeMillis();

	public LogTimeable(String name) {
		this.name = name;
	}

	public static LogTimeable start(String name) {
		return new LogTimeable(name);
	}

	public void finish() {
		Log.debug("{} took {} ms", name, System.currentTimeMillis() - start);
	}
}
