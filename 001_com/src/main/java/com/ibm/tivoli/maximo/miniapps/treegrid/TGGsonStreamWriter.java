/*
 * Adapts Gson's streaming JsonWriter to TGJsonWriter, forwarding each call and returning itself so
 * calls can be chained.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.PrintWriter;

public class TGGsonStreamWriter implements TGJsonWriter {

	/**
	 * Configures the writer leniently, which lets it accept NaN and infinite doubles, drops
	 * name/value pairs whose value is null, and indents by three spaces. Nothing here flushes or
	 * closes pw; that is left to its owner.
	 */
	public static TGGsonStreamWriter create(PrintWriter pw)
	{
		JsonWriter writer = new JsonWriter(pw);
		writer.setLenient(true);
		writer.setSerializeNulls(false);
		writer.setIndent("   ");
		 
		return new TGGsonStreamWriter(writer);
	}
	
	JsonWriter writer = null;
	/**
	 * The constructor keeps the given writer's own settings; only create applies the ones above.
	 */
	public TGGsonStreamWriter(JsonWriter writer)
	{
		this.writer = writer;
	}
	@Override
	public TGJsonWriter beginArray() throws IOException {
		writer.beginArray();
		return this;
	}

	@Override
	public TGJsonWriter beginObject() throws IOException {
		writer.beginObject();
		return this;
	}

	@Override
	public TGJsonWriter endArray() throws IOException {
		writer.endArray();
		return this;
	}

	@Override
	public TGJsonWriter endObject() throws IOException {
		writer.endObject();
		return this;
	}

	@Override
	public TGJsonWriter name(String name) throws IOException {
		writer.name(name);
		return this;
	}

	@Override
	public TGJsonWriter value(boolean value) throws IOException {
		writer.value(value);
		return this;
	}

	@Override
	public TGJsonWriter value(double value) throws IOException {
		writer.value(value);
		return this;
	}

	@Override
	public TGJsonWriter value(long value) throws IOException {
		writer.value(value);
		return this;
	}

	@Override
	public TGJsonWriter value(Number value) throws IOException {
		writer.value(value);
		return this;
	}

	@Override
	public TGJsonWriter value(String value) throws IOException {
		writer.value(value);
		return this;
	}

}
