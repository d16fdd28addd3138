/*
 * Collects row changes in a lazily created "Changes" array, one entry per row, found by its "id"
 * or "NewId" field; a second change for a known row merges into the existing entry instead of
 * adding another.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Map;

public class ChangesBuilder  extends UIBuilder
{
	public ChangesBuilder()
	{
		super();
	}

	public ChangesBuilder(Map m)
	{
		super(m);
	}
	
	/**
	 * getter for the Changes array
	 * @return the Changes array
	 */
	public JSONArray Changes()
	{
		return array("Changes");
	}
		
	public JSONObject addDeleted(String id)
	{
		return addDeleted(id, false);
	}
	
	public JSONObject addDeleted(String id, boolean newRow)
	{
		JSONObject o = addChange(id);
		o.put("Deleted", 1);
		return o;
	}
	
	public JSONObject addChange(String id)
	{
		return addChange(id, new JSONObject());
	}
	
	public JSONObject addChange(String id, String name, Object value)
	{
		JSONObject o = new JSONObject();
		o.put(name, value);
		return addChange(id, o);
	}

	/**
	 * Merges o2 into the first entry found for id, or else appends o2 itself; the returned object
	 * is the stored one, so after a merge it is not o2. Example: addChange("R1","A",5) then
	 * addChange("R1","B",6) leaves one entry {id:R1, A:5, B:6}.
	 */
	public JSONObject addChange(String id, JSONObject o2)
	{
		o2.put("id", id);
		JSONObject o = findChange(id);
		if (o != null)
		{
			o.putAll(o2);
		}
		else
		{
			Changes().add(o2);
		}
		return o != null ? o : o2;
	}

	public JSONObject addNewRow(String newId, JSONObject o2)
	{
		o2.put("NewId", newId);

	      JSONObject o = findChange(newId);
	      if (o != null)
	        o.putAll(o2); else {
	        Changes().add(o2);
	      }
	      return o != null ? o : o2;
	}

	public JSONObject addNewRow(String newId, boolean forceNewRow)
	{
		// Appends a fresh entry without looking for an existing one, so the array can then hold
		// two entries for the same id.
		if (forceNewRow)
		{
			JSONObject o = new JSONObject();
			o.put("id", newId);
			Changes().add(o);
			return o;
		}
		return addNewRow(newId);
	}

	public JSONObject addNewRow(String newId)
	{
		return addNewRow(newId, new JSONObject());
	}

	public JSONObject findChange(String id)
	{
		if (id == null)
			return null;
		  
	    JSONArray changeArr = Changes();
	    JSONObject o = null;
	    for (int i = 0; i < changeArr.size(); i++) 
	    {
	      o = (JSONObject) changeArr.get(i);
	      if (id.equals(o.get("id")) || (id.equals(o.get("NewId"))))
	      {
	        return o;
	      }	      
	    }
	    return null;
	}
}
