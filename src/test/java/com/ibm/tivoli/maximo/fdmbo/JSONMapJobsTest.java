/*
 * Drives the JSON map application through its testjson event on data reloaded before each test,
 * and reads each result from the current record's OUTPUTDATA. The first record maps inbound JSON
 * to an object-structure XML document. The second maps records out to JSON. Once that record's
 * MAPTYPE and INPUTDATA are changed, it maps an XML document back to JSON. Malformed input must
 * end in the invalidjson error rather than a result.
 */
package com.ibm.tivoli.maximo.fdmbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Testing JSON maps (app JSONMAP over JSONMAP) as the start runs it on stubs/data/appt.sql. */
public class JSONMapJobsTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		session = new WebClientSession();
		app = new AppInstance(session, "JSONMAP", "JSONMAP", JSONMapAppBean.class.getName());
	}

	@Test
	public void inboundJsonBecomesAnObjectStructureDocument() throws Exception {
		// The tests expect fireEvent to return 1 when the event was handled.
		assertEquals(1, session.fireEvent("testjson"));
		String out = app.getAppBean().getMbo().getString("OUTPUTDATA");
		// Compared as an exact string, so element order counts. The first ASSET lists DESCRIPTION,
		// FLOWRATE, then ASSETNUM, and the second ASSET carries no FLOWRATE.
		assertEquals("<SyncMXASSET><MXASSETSet><ASSET><DESCRIPTION>Feed pump</DESCRIPTION><FLOWRATE>12.5</FLOWRATE>"
				+ "<ASSETNUM>P-101</ASSETNUM></ASSET><ASSET><DESCRIPTION>Spare pump</DESCRIPTION><ASSETNUM>P-102</ASSETNUM></ASSET>"
				+ "</MXASSETSet></SyncMXASSET>", out);
	}

	@Test
	public void outboundRecordsBecomeJsonAndTheStructureComesBack() throws Exception {
		// Row 1 holds the outbound map; the other tests stay on the default current record.
		app.getAppBean().moveTo(1);
		assertEquals(1, session.fireEvent("testjson"));
		String crews = app.getAppBean().getMbo().getString("OUTPUTDATA");
		JSONArray list = (JSONArray) JSON.parse(crews);
		// Two crew records come out as a JSON array of two objects, each with a nested crew
		// object.
		assertEquals(2, list.size());
		assertEquals("Meter crew A", ((JSONObject) ((JSONObject) list.get(0)).get("crew")).get("name"));

		MboRemote map = app.getAppBean().getMbo();
		// Changing MAPTYPE and INPUTDATA on the same record makes the next testjson run go the
		// other way, from XML to JSON. AMCREW ends up as id and DESCRIPTION as name.
		map.setValue("MAPTYPE", "Object Structure");
		map.setValue("INPUTDATA", "<SyncMXAMCREW><AMCREW><AMCREW>CREW-B</AMCREW><DESCRIPTION>Meter crew B</DESCRIPTION></AMCREW></SyncMXAMCREW>");
		session.fireEvent("testjson");
		JSONObject crew = (JSONObject) ((JSONObject) JSON.parse(map.getString("OUTPUTDATA"))).get("crew");
		assertEquals("CREW-B", crew.get("id"));
		assertEquals("Meter crew B", crew.get("name"));
	}

	@Test
	public void badJsonIsRefused() throws Exception {
		// Truncated input: the value after "tag" is missing, so parsing cannot finish.
		app.getAppBean().getMbo().setValue("INPUTDATA", "{\"tag\": ");
		try {
			session.fireEvent("testjson");
			// Reached only if the event accepts the bad input.
			fail();
		} catch (MXApplicationException e) {
			assertEquals("invalidjson", e.getErrorKey());
		}
	}
}
