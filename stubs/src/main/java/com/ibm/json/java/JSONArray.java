// Stand-in for the outside JSON library's class of the same name (the library is served by no
// registry); parsing and writing are handed on to gson.
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

/** A JSON array: a list of values. */
public class JSONArray extends ArrayList implements JSONArtifact
{
	private static final long serialVersionUID = 1L;

	public JSONArray()
	{
		super();
	}

	public JSONArray(int initialCapacity)
	{
		super(initialCapacity);
	}

	/** Throws IOException when the text is no JSON array. */
	public static JSONArray parse(String str) throws IOException
	{
		Object o = JSON.toJava(JSON.read(str));
		if (o instanceof JSONArray)
		{
			return (JSONArray) o;
		}
		throw new IOException("Not a JSON array: " + str);
	}

	public String serialize(boolean verbose) throws IOException
	{
		return JSON.write(this, verbose);
	}

	/** The JSON text of this array. */
	public String toString()
	{
		try
		{
			return serialize(false);
		}
		catch (IOException e)
		{
			return super.toString();
		}
	}
}
