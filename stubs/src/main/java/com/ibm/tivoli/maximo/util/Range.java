// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

/** A range from a start to an end (both included). */
public class Range<T extends Comparable<? super T>> {

	private T start;
	private T end;

	public Range(T start, T end) {
		this.start = start;
		this.end = end;
	}

	public T getStart() {
		return start;
	}

	public void setStart(T start) {
		this.start = start;
	}

	public T getEnd() {
		return end;
	}

	public void setEnd(T end) {
		this.end = end;
	}

	/** Whether the point lies within the range. */
	public boolean intersects(T point) {
		return start.compareTo(point) <= 0 && point.compareTo(end) <= 0;
	}

	/** Whether the ranges share a point. */
	public boolean intersects(Range<T> other) {
		return start.compareTo(other.end) <= 0 && other.start.compareTo(end) <= 0;
	}
}
