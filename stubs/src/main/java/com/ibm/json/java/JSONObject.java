// Stand-in for the outside JSON library's class of the same name (the library is served by no
// registry); parsing and writing are handed on to gson.
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;

/** A JSON object: a map of member names to values. */
public class JSONObject extends HashMap implements JSONArtifact
{
	private static final long serialVersionUID = 1L;

	public JSONObject()
	{
		super();
	}

	/** Throws IOException when the text is no JSON object. */
	public static JSONObject parse(String str) throws IOException
	{
		Object o = JSON.toJava(JSON.read(str));
		if (o instanceof JSONObject)
		{
			return (JSONObject) o;
		}
		throw new IOException("Not a JSON object: " + str);
	}

	public String serialize() throws IOException
	{
		return serialize(false);
	}

	public String serialize(boolean verbose) throws IOException
	{
		return JSON.write(this, verbose);
	}

	/** The JSON text of this object. */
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
