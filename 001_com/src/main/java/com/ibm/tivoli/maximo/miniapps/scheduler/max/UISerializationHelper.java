/*
 * An interface, so any object holding a base layout, properties and a user time zone can feed the
 * layout serializer.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONObject;

import java.util.TimeZone;

/** What the paged schedule's layout is built from: the base layout, the view's properties and the user's zone. */
public interface UISerializationHelper extends HasProperties {

	JSONObject getBaseUIJson();

	TimeZone getUserTimeZone();
}
