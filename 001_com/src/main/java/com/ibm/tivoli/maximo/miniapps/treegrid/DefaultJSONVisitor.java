/*
 * A JSONVisitor whose callbacks all do nothing, so a subclass overrides only the value kinds it
 * cares about. JSONVisitor.Visitor still recurses into nested objects and arrays whichever
 * callbacks are overridden.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class DefaultJSONVisitor implements JSONVisitor {

	@Override
	public void visitJSONObject(Object parent, Object key, JSONObject val) {	
	}

	@Override
	public void visitJSONArray(Object parent, Object key, JSONArray val) {
	}

	@Override
	public void visitNumber(Object parent, Object key, Number val) {
	}

	@Override
	public void visitBoolean(Object parent, Object key, Boolean val) {
	}

	@Override
	public void visitString(Object parent, Object key, String val) {
	}

	@Override
	public void visitNull(Object parent, Object key) {
	}

	@Override
	public void visitObject(Object parent, Object key, Object val) {
	}

}
