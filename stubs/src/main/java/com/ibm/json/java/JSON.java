// Stand-in for the outside JSON library's class of the same name (the library is served by no
// registry); parsing and writing are handed on to gson.
package com.ibm.json.java;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

public class JSON
{
	/**
	 * Parses a JSON text; an object gives a JSONObject, an array a JSONArray. Whole numbers come
	 * back as Long, other numbers as Double.
	 */
	public static JSONArtifact parse(String str) throws IOException
	{
		Object o = toJava(read(str));
		if (o instanceof JSONArtifact)
		{
			return (JSONArtifact) o;
		}
		throw new IOException("Not a JSON object or array: " + str);
	}

	static JsonElement read(String str) throws IOException
	{
		if (str == null)
		{
			throw new IOException("No JSON text");
		}
		try
		{
			return JsonParser.parseString(str);
		}
		catch (JsonParseException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	static Object toJava(JsonElement e)
	{
		if (e == null || e.isJsonNull())
		{
			return null;
		}
		if (e.isJsonObject())
		{
			JSONObject o = new JSONObject();
			for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet())
			{
				o.put(en.getKey(), toJava(en.getValue()));
			}
			return o;
		}
		if (e.isJsonArray())
		{
			JSONArray a = new JSONArray();
			for (JsonElement c : (JsonArray) e)
			{
				a.add(toJava(c));
			}
			return a;
		}
		JsonPrimitive p = (JsonPrimitive) e;
		if (p.isBoolean())
		{
			return p.getAsBoolean();
		}
		if (p.isNumber())
		{
			String num = p.getAsString();
			if (num.indexOf('.') < 0 && num.indexOf('e') < 0 && num.indexOf('E') < 0)
			{
				try
				{
					return Long.valueOf(num);
				}
				catch (NumberFormatException tooLong)
				{
				}
			}
			return Double.valueOf(num);
		}
		return p.getAsString();
	}

	/** Writes maps as objects and lists as arrays; verbose indents the output. */
	static String write(Object value, boolean verbose) throws IOException
	{
		StringWriter sw = new StringWriter();
		JsonWriter w = new JsonWriter(sw);
		w.setLenient(true);
		w.setSerializeNulls(true);
		if (verbose)
		{
			w.setIndent("   ");
		}
		write(w, value);
		w.flush();
		return sw.toString();
	}

	private static void write(JsonWriter w, Object value) throws IOException
	{
		if (value == null)
		{
			w.nullValue();
		}
		else if (value instanceof Map)
		{
			w.beginObject();
			for (Map.Entry<?, ?> en : ((Map<?, ?>) value).entrySet())
			{
				w.name(String.valueOf(en.getKey()));
				write(w, en.getValue());
			}
			w.endObject();
		}
		else if (value instanceof List)
		{
			w.beginArray();
			for (Object o : (List<?>) value)
			{
				write(w, o);
			}
			w.endArray();
		}
		else if (value instanceof Boolean)
		{
			w.value((Boolean) value);
		}
		else if (value instanceof Number)
		{
			w.value((Number) value);
		}
		else
		{
			w.value(value.toString());
		}
	}
}
