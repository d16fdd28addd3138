/*
 * Callbacks for a depth-first walk of a JSON4J tree, with the static Visitor class doing the walk.
 * Each value is dispatched by its runtime type to one callback, along with its container and its
 * key: a String for object entries or an Integer index for array elements. Containers are reported
 * before their children are walked, and the root passed to visit is never reported itself.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public interface JSONVisitor {
	public void visitJSONObject(Object parent, Object key, JSONObject val);
	public void visitJSONArray(Object parent, Object key, JSONArray val);
	public void visitNumber(Object parent, Object key, Number val);
	public void visitBoolean(Object parent, Object key, Boolean val);
	public void visitString(Object parent, Object key, String val);
	public void visitNull(Object parent, Object key);
	public void visitObject(Object parent, Object key, Object val);
	
	public static class Visitor {
		public static void visit(JSONObject parent, String key, Object val, JSONVisitor jv) {
			// Null fails every instanceof test, so it reaches visitNull; values of any other type
			// go to visitObject.
			if (val instanceof JSONObject) { jv.visitJSONObject(parent, key, (JSONObject)val); visit((JSONObject)val, jv); }
			else if (val instanceof JSONArray) {jv.visitJSONArray(parent, key, (JSONArray)val); visit((JSONArray)val, jv);}
			else if (val instanceof Number) jv.visitNumber(parent, key, (Number)val);
			else if (val instanceof Boolean) jv.visitBoolean(parent, key, (Boolean)val);
			else if (val instanceof String) jv.visitString(parent, key, (String)val);
			else if (val == null) jv.visitNull(parent, key);
			else jv.visitObject(parent, key, val);
		}

		public static void visit(JSONArray parent, int key, Object val, JSONVisitor jv) {
			if (val instanceof JSONObject) { jv.visitJSONObject(parent, key, (JSONObject)val); visit((JSONObject)val, jv); }
			else if (val instanceof JSONArray) {jv.visitJSONArray(parent, key, (JSONArray)val); visit((JSONArray)val, jv);}
			else if (val instanceof Number) jv.visitNumber(parent, key, (Number)val);
			else if (val instanceof Boolean) jv.visitBoolean(parent, key, (Boolean)val);
			else if (val instanceof String) jv.visitString(parent, key, (String)val);
			else if (val == null) jv.visitNull(parent, key);
			else jv.visitObject(parent, key, val);
		}

		public static void visit(JSONObject object, JSONVisitor jv) {
			// Keys are cast to String, so a non-String key throws ClassCastException; an object
			// nested inside itself would recurse without end.
			for (Object k : object.keySet()) {
				Object val = object.get(k);
				visit(object, (String)k, val, jv);
			}
		}

		public static void visit(JSONArray array, JSONVisitor jv) {
			int s = array.size();
			for (int i=0; i<s; i++) {
				Object val = array.get(i);
				visit(array, i, val, jv);
			}
		}
	}
}
