/*
 * Pluggable writer that turns an event result into the HTTP response body; event_fetch uses one
 * when the event info names it, instead of its built-in output.
 */
package com.ibm.tivoli.maximo.miniapps.control;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This interface provides an abstraction for serializers
 * implementers of this class should permit serialization
 * for a particular content type
 *
 * @param <IN> the type of the data to serialize
 */
public interface Serializer<IN> {
	
	/**
	 * Writes nothing, so a result routed to it produces an empty body.
	 */
	public static class NullSerializer implements Serializer<Object>
	{

		@Override
		public void serialize(Object in, HttpServletRequest request, HttpServletResponse resp) throws Exception
		{
		}
	}

	public void serialize(IN in, HttpServletRequest request, HttpServletResponse resp) throws Exception;

}
