/*
 * The streaming JSON output calls shared by the Gson writer and the in-memory JSON4J writer;
 * inside an object, name must precede each value or begin, and every method returns the writer for
 * chaining.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.io.IOException;

public interface TGJsonWriter {
	public TGJsonWriter beginArray() throws IOException;
	public TGJsonWriter beginObject() throws IOException;
	public TGJsonWriter endArray() throws IOException;
	public TGJsonWriter endObject() throws IOException;
	public TGJsonWriter name(String name) throws IOException;
	public TGJsonWriter value(boolean value) throws IOException;
	public TGJsonWriter value(double value) throws IOException;
	public TGJsonWriter value(long value) throws IOException;
	public TGJsonWriter value(Number value) throws IOException;
	public TGJsonWriter value(String value) throws IOException;
}
