// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;

/** One page of a schedule's top-level rows. */
public class Page {

	private final int number;
	private final JSONArray items;

	public Page(int number, JSONArray items) {
		this.number = number;
		this.items = items;
	}

	public int getNumber() {
		return number;
	}

	public JSONArray getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}
}
