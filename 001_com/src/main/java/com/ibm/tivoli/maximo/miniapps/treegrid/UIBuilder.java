/*
 * Assembles the grid's layout JSON through named section accessors built on the base builder's
 * object, array and newArrayObject helpers. Filter, Gantt and getSolid search their section first
 * and append a new entry only when nothing matches, so calling them again returns the same entry.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Map;

/**
 * Builds the grid layout: each section getter returns the member of the same name, creating it on
 * first use, so repeated calls share one instance. Rows added with addRow go straight into Body,
 * one object per page.
 */
public class UIBuilder extends BaseJSONBuilder
{
	private static final long serialVersionUID = 1L;

	public UIBuilder()
	{
		super();
	}

	/**
	 * Starts from the members of m (a base layout); nested objects are shared, not copied.
	 */
	public UIBuilder(Map m)
	{
		super(m);
	}

	public JSONObject Cfg()
	{
		return object("Cfg");
	}

	public JSONArray Cols()
	{
		return array("Cols");
	}

	public JSONObject Header()
	{
		return object("Header");
	}

	public JSONObject Toolbar()
	{
		return object("Toolbar");
	}

	public JSONArray Def()
	{
		return array("Def");
	}

	public JSONArray Zoom()
	{
		return array("Zoom");
	}

	public JSONArray Body()
	{
		return array("Body");
	}

	/**
	 * Format settings live in Lang.Format.
	 */
	public JSONObject Format()
	{
		// Both Lang and its Format member are created on demand, so this call also makes Lang
		// exist.
		return object(object("Lang"), "Format");
	}

	/**
	 * The filter row is the Head row of Kind "Filter"; it is added to Head when missing.
	 */
	public JSONObject Filter()
	{
		// Unlike Gantt, this creates Head when it is absent, since the filter row must live there.
		JSONArray head = array("Head");
		for (Object o : head)
		{
			if (o instanceof JSONObject && "Filter".equals(((JSONObject) o).get("Kind")))
			{
				return (JSONObject) o;
			}
		}
		JSONObject filter = newArrayObject(head);
		filter.put("Kind", "Filter");
		return filter;
	}

	/**
	 * The first column of Type "Gantt" in LeftCols, Cols or RightCols; when there is none, a
	 * Gantt column "G" is added.
	 */
	public JSONObject Gantt()
	{
		for (String section : new String[] {"LeftCols", "Cols", "RightCols"})
		{
			// get is used rather than array, so searching adds no empty column sections to the
			// layout.
			JSONArray cols = (JSONArray) get(section);
			if (cols == null)
				continue;
			for (Object o : cols)
			{
				if (o instanceof JSONObject && "Gantt".equals(((JSONObject) o).get("Type")))
				{
					return (JSONObject) o;
				}
			}
		}
		// Reached only when no section holds a Gantt column, so a second call finds this new one
		// in RightCols.
		return addGantt("G");
	}

	/**
	 * Appends a column named name to Cols.
	 */
	public JSONObject addCol(String name)
	{
		// There is no check for an existing column of that name; calling twice appends two
		// columns.
		JSONObject col = newArrayObject(Cols());
		col.put("Name", name);
		return col;
	}

	/**
	 * Appends a Gantt column named name to RightCols; its cell keys are then "name" + attribute,
	 * e.g. GGanttRun for column G.
	 */
	public JSONObject addGantt(String name)
	{
		JSONObject col = newArrayObject(array("RightCols"));
		col.put("Name", name);
		col.put("Type", "Gantt");
		return col;
	}

	/**
	 * Appends a new page row to Body.
	 */
	public DataRow addRow()
	{
		DataRow row = new DataRow();
		Body().add(row);
		return row;
	}

	/**
	 * The Solid row with this id; it is added to Solid when missing.
	 */
	public JSONObject getSolid(String id)
	{
		JSONArray solid = array("Solid");
		for (Object o : solid)
		{
			// Matching uses exact equals on the id member, so an id stored as a number never
			// matches the string.
			if (o instanceof JSONObject && id.equals(((JSONObject) o).get("id")))
			{
				return (JSONObject) o;
			}
		}
		JSONObject row = newArrayObject(solid);
		row.put("id", id);
		return row;
	}
}
