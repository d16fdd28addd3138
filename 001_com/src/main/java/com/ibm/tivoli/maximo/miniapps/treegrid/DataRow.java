/*
 * A JSON object for one grid row; addRow nests a fresh row under Items and returns it, so callers
 * build a tree by calling addRow again on the returned rows.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

/**
 * One grid row (or a Body page); child rows go into its "Items" array.
 */
public class DataRow extends BaseJSONBuilder
{
	private static final long serialVersionUID = 1L;

	public DataRow()
	{
		super();
	}

	/**
	 * Appends a new empty row to Items, creating the array on first use.
	 */
	public DataRow addRow()
	{
		DataRow row = new DataRow();
		array("Items").add(row);
		return row;
	}
}
