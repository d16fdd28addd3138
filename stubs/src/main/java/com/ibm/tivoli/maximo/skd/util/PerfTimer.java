// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.util;

/** Times steps of a named piece of work into the scheduler's debug log. */
public class PerfTimer {

	private final String name;
	private final long start = System.currentTimeMillis();
	private long last = start;
	private int ticks;

	private PerfTimer(String name) {
		this.name = name;
	}

	public static PerfTimer create(String name) {
		return new PerfTimer(name);
	}

	/** Logs the time since the last tick. */
	public void tick() {
		logDelta("tick " + ++ticks);
	}

	public void logDelta(String step) {
		long now = System.currentTimeMillis();
		Log.debug("{}: {} +{} ms", name, step, now - last);
		last = now;
	}

	public void done() {
		Log.debug("{}: done in {} ms", name, System.currentTimeMillis() - start);
	}
}
