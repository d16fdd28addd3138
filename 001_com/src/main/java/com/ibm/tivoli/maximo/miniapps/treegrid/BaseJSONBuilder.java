/*
 * A JSON4J object with get-or-create helpers for nested objects and arrays, so callers can write
 * into a key without first checking that it exists, plus untyped get and set shortcuts.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Map;

public class BaseJSONBuilder extends JSONObject
{
	private static final long serialVersionUID = 1L;
	
	public BaseJSONBuilder()
	{
		super();
	}
	
	public BaseJSONBuilder(Map m)
	{
		super();
		this.putAll(m);
	}
	
	protected JSONObject object(String v)
	{
		return object(this, v);
	}
	
	/**
	 * Get-or-create: an empty object is stored under v when it is absent, and a non-object value
	 * already stored there throws ClassCastException.
	 */
	protected JSONObject object(JSONObject src, String v)
	{
		JSONObject o = (JSONObject) src.get(v);
		if (o == null)
		{
			o = new JSONObject();
			src.put(v, o);
		}
		return o;
	}
	
	protected JSONArray array(String v)
	{
		return array(this, v);
	}
	
	protected JSONArray array(JSONObject src, String v)
	{
		JSONArray o = (JSONArray) src.get(v);
		if (o == null)
		{
			o = new JSONArray();
			src.put(v, o);
		}
		return o;
	}
	
	public JSONObject newArrayObject(JSONArray src)
	{
		JSONObject o = new JSONObject();
		src.add(o);
		return o;
	}
	
	public <T> T getAsType(String name)
	{
		return (T) get(name);
	}
	  
	public void setValue(String name, Object value)
	{
		this.put(name, value);
	}	
}
