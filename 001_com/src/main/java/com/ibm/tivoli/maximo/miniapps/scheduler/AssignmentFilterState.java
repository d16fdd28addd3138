/*
 * Holds one user's assignment filter as a JSON object with three fields: an on/off state, a filter
 * array and an update timestamp. The object is kept in step with a model that it gets from a
 * supplier. Each state and filter getter and setter first calls initialize, which pulls in the
 * model's fields when the model's timestamp is newer. store stamps the current time and hands this
 * object to the model. With a null supplier, initialize and store do nothing, and the object acts
 * as a plain in-memory map.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.util.JSON;
import com.ibm.tivoli.maximo.util.Supplier;

public class AssignmentFilterState extends JSONObject {

	private static final long serialVersionUID = 1L;

	public interface Model {
		JSONObject getModel();

		void storeModel(JSONObject model);
	}

	final public static String FIELD_STATE = "state";
	final public static String FIELD_FILTER = "filter";
	final public static String FIELD_UPDATED = "updated";

	// Retreives the Assignment Filter State from the User Session and
	// makes a copy that this asyncbean can work on. Once changes are made
	// the data will be stored back to the session
	private Supplier<Model> modelSupplier;

	public AssignmentFilterState(final Supplier<Model> modelSupplier) {
		this.modelSupplier = modelSupplier;
	}

	void safeInit() {
		initialize();
	}

	public boolean getState() {
		safeInit();
		return JSON.getBoolean(this, FIELD_STATE);
	}

	public void setState(final boolean state) {
		safeInit();
		put(FIELD_STATE, state);
	}

	/**
	 * The timestamp is in milliseconds since the epoch. initialize compares it with the model's
	 * timestamp to decide whether to copy.
	 */
	void setUpdated() {
		put(FIELD_UPDATED, System.currentTimeMillis());
	}

	/**
	 * A missing timestamp reads as 0, so the first initialize copies any model whose timestamp is
	 * positive.
	 */
	public long lastUpdated() {
		return JSON.getLong(this, FIELD_UPDATED, 0L);
	}

	public JSONArray getFilter() {
		safeInit();
		return (JSONArray) get(FIELD_FILTER);
	}

	/**
	 * A new empty array is put into this object, so later additions to the returned array show up
	 * here. They reach the model only after store.
	 */
	public JSONArray getNonNullFilter() {
		JSONArray arr = getFilter();

		if (arr == null) {
			arr = new JSONArray();
			setFilter(arr);
		}

		return arr;
	};

	public void setFilter(final JSONArray arr) {
		safeInit();
		put(FIELD_FILTER, arr);
	}

	/**
	 * An empty array counts as no filter, the same as a missing one.
	 */
	public boolean hasFilter() {
		JSONArray arr = getFilter();
		return arr != null && arr.size() > 0 ? true : false;
	}

	public boolean isFilterEnabled() {
		return getState() && hasFilter() ? true : false;
	}

	public void initialize() {
		if (modelSupplier != null) {
			JSONObject o = modelSupplier.get().getModel();
			// If the model's timestamp is 500 and the local one is 400, the fields are copied; at
			// 500 against 500, nothing is copied. putAll overwrites keys the model has and leaves
			// other local keys in place.
			if (o != null && JSON.getLong(o, FIELD_UPDATED, 0l) > lastUpdated()) {
				this.putAll(o);
			}
		}
	}

	public void store() {
		if (modelSupplier != null) {
			// The time is stamped before storeModel, so the stored copy carries it. A later
			// initialize on this object then sees equal timestamps and skips the copy.
			setUpdated();
			modelSupplier.get().storeModel(this);
		}
	}
}
