/*
 * Builds tree-grid replies with the toolkit's builders, writes them as JSON text and parses that
 * text back, checking the structure the grid reads. DataBuilder nests rows under Body and Items
 * and keeps Changes beside them. ReplyBuilder carries an IO block and a Changes list merged by id.
 * StreamingDataBuilder writes the same structure through a writer: either a streaming one onto a
 * PrintWriter or one that fills a JSONObject in memory. Dates and field filtering go through
 * HELPER, which supplies the user's time zone and drops the field "secret".
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.security.UserInfo;

/** The tree-grid toolkit's replies as the grid reads them: built, written to JSON text, read back. */
public class TreeGridToolkitTest
{
	/**
	 * Its summer offset is two hours, and the date assertions add exactly that to the raw epoch
	 * value.
	 */
	private static final TimeZone BERLIN = TimeZone.getTimeZone("Europe/Berlin");

	/** A helper that keeps every field except "secret". */
	private static final TreeGridUtil.ITGSerializationHelper HELPER = new TreeGridUtil.ITGSerializationHelper()
	{
		public TimeZone getUserTimeZone() { return BERLIN; }
		public UserInfo getUserInfo() { return null; }
		public boolean isSerializable(String field, Object val) { return !"secret".equals(field); }
		public boolean isModelRefresh() { return false; }
		public void setModelRefresh(boolean modelRefresh) { }
	};

	/**
	 * Serializing and parsing again makes the assertions see what the grid would see. Numbers come
	 * back as Long, hence the 0L, 2L and 3L literals below.
	 */
	private static JSONObject roundTrip(JSONObject o) throws Exception
	{
		return JSONObject.parse(o.serialize(true));
	}

	private static JSONObject at(JSONArray a, int i)
	{
		return (JSONObject) a.get(i);
	}

	@Test
	public void dataReplyNestsRowsUnderPagesAndCarriesChanges() throws Exception
	{
		// A row added to the builder becomes a page in Body. Rows added to that row land in its
		// Items array, one level deeper per addRow.
		DataBuilder data = new DataBuilder();
		DataRow page = data.addRow();
		page.setValue("id", "ROOT");
		DataRow child = page.addRow();
		child.put("id", "ROOT--work");
		child.addRow().put("id", "ROOT--work--wo");
		data.addChange("INFO").put("INFO", "3 rows");

		JSONObject out = roundTrip(data);
		JSONObject p = at((JSONArray) out.get("Body"), 0);
		assertEquals("ROOT", p.get("id"));
		JSONObject c = at((JSONArray) p.get("Items"), 0);
		assertEquals("ROOT--work", c.get("id"));
		assertEquals("ROOT--work--wo", at((JSONArray) c.get("Items"), 0).get("id"));
		JSONObject change = at((JSONArray) out.get("Changes"), 0);
		assertEquals("INFO", change.get("id"));
		assertEquals("3 rows", change.get("INFO"));
	}

	@Test
	public void changesReplyMergesEntriesById() throws Exception
	{
		ReplyBuilder reply = new ReplyBuilder();
		// Two changes to A1 merge into one entry. The later change to N1 merges into the entry
		// that holds N1's NewId, so it becomes the second of the four entries.
		reply.addChange("A1", "name", "first");
		reply.addChange("A1", "Duration", 2);
		reply.addNewRow("N1").put("name", "new");
		reply.addChange("N1", "name", "renamed");
		reply.addDeleted("D1");
		// Adding a new row under an id that already has changes makes a separate fourth entry. It
		// does not merge into A1's first entry and carries none of A1's fields.
		reply.addNewRow("A1", true);

		JSONObject out = roundTrip(reply);
		// Result 0 marks a reply without error.
		assertEquals(0L, ((JSONObject) out.get("IO")).get("Result"));
		JSONArray changes = (JSONArray) out.get("Changes");
		assertEquals(4, changes.size());
		assertEquals("first", at(changes, 0).get("name"));
		assertEquals(2L, at(changes, 0).get("Duration"));
		assertEquals("N1", at(changes, 1).get("NewId"));
		assertEquals("renamed", at(changes, 1).get("name"));
		assertEquals(1L, at(changes, 2).get("Deleted"));
		assertEquals("A1", at(changes, 3).get("id"));
		assertNull(at(changes, 3).get("name"));
	}

	@Test
	public void errorReplyCarriesMessageAndStackTraceOnlyWhenGiven() throws Exception
	{
		JSONObject io = (JSONObject) roundTrip(ReplyBuilder.newErrorReply("<b>Failed</b>", new IllegalStateException("boom"))).get("IO");
		// Result -10 marks the error reply. The message comes back exactly as given, and the stack
		// trace begins with the exception's class and message.
		assertEquals(-10L, io.get("Result"));
		assertEquals("<b>Failed</b>", io.get("HtmlMessage"));
		assertTrue(((String) io.get("JavaStackTrace")).startsWith("java.lang.IllegalStateException: boom"));

		// Without a throwable, the IO block has no JavaStackTrace key at all, not even an empty
		// one.
		JSONObject plain = (JSONObject) ReplyBuilder.newErrorReply("Failed").get("IO");
		assertFalse(plain.containsKey("JavaStackTrace"));
	}

	@Test
	public void streamedRowsAreValidJsonWithUserDatesAndFilteredFields() throws Exception
	{
		// 2024-07-01 10:00 UTC is 12:00 in Berlin (summer time).
		Date d = new Date(1719828000000L);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Calls open and close in nested order, with the body around rows and the items around
		// child rows, mirroring the JSON arrays and objects being written.
		StreamingDataBuilder b = new StreamingDataBuilder(TGGsonStreamWriter.create(pw), HELPER);
		b.beingBody();
		b.beginRow();
		b.set("id", "W1");
		b.beginItems();
		b.beginRow();
		b.set("id", "W1-1");
		b.set("avail", 3);
		b.set("start", d);
		// A null date writes nothing, and isSerializable rejects "secret", so neither key is in
		// the parsed row. The casts choose the set overload that takes a Date or an Object.
		b.set("none", (Date) null);
		b.set("secret", (Object) "hidden");
		b.set("done", (Object) Boolean.TRUE);
		b.endRow();
		b.endItems();
		b.endRow();
		b.endBody();
		// Pushes everything written through the stream writer into sw before its text is parsed.
		pw.flush();

		JSONObject out = JSONObject.parse(sw.toString());
		JSONObject row = at((JSONArray) at((JSONArray) out.get("Body"), 0).get("Items"), 0);
		assertEquals("W1-1", row.get("id"));
		assertEquals(3L, row.get("avail"));
		// The date is written as epoch milliseconds moved into the user's zone: the instant plus 2
		// × 3,600,000 ms for Berlin summer time.
		assertEquals(d.getTime() + 2 * 3600000L, row.get("start"));
		assertEquals(Boolean.TRUE, row.get("done"));
		assertFalse(row.containsKey("none"));
		assertFalse(row.containsKey("secret"));

		// The same calls into a row held in memory fill that row.
		JSONObject tree = new JSONObject();
		// With no beingBody call, the builder writes straight into tree as its current row.
		// beginItems adds the Items array, and after endItems the next set lands on tree again.
		StreamingDataBuilder m = new StreamingDataBuilder(new TGIBMJsonWriter(tree), HELPER);
		m.set("id", "W1");
		m.beginItems();
		m.beginRow();
		m.set("start", d);
		m.endRow();
		m.endItems();
		m.set("name", "window");
		assertEquals("window", tree.get("name"));
		assertEquals(d.getTime() + 2 * 3600000L, at((JSONArray) tree.get("Items"), 0).get("start"));
	}
}
