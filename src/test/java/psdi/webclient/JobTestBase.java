/*
 * Gives each test the web-client data freshly loaded into the database and a new WebClientSession
 * on it, then drops every table the data file creates once the test ends. Before a test starts,
 * the journal of written rows is taken once, so journal() later shows only what the test itself
 * wrote. Subclasses open an AppInstance on the session and fire events through it. They read back
 * what was written with journal() and what was displayed with shown(). Both calls take their
 * buffer, so each call sees only what happened since the previous one.
 */
package psdi.webclient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;

import host.Start;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The web-client jobs' data (stubs/data/webclient.sql), reloaded before each test, and a session on it. */
public abstract class JobTestBase {

	/**
	 * An empty map that cannot be changed, for events that take no parameters; one shared instance
	 * is enough because no caller can add to it.
	 */
	protected static final Map<String, String> NONE = Collections.emptyMap();

	private static final Path DATA = Paths.get("stubs/data/webclient.sql");

	protected WebClientSession session;

	@Before
	public void loadData() throws Exception {
		Start.loadData(DATA);
		// Empties the journal of the load's own inserts, so a test that writes nothing finds
		// journal() equal to "".
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
	}

	/** The tables of the data file go again, so that tests of other areas in the same database find none of them. */
	@After
	public void dropData() throws Exception {
		// Table names come from scanning the SQL text for "CREATE TABLE" followed by a word,
		// case-sensitively, so a table created with a lower-case keyword or a quoted name is not
		// dropped.
		Matcher table = Pattern.compile("CREATE TABLE (\\w+)").matcher(new String(Files.readAllBytes(DATA)));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// IF EXISTS lets a table that is already gone pass without stopping the loop, and
			// CASCADE drops along with it whatever depends on it.
			while (table.find())
				st.execute("DROP TABLE IF EXISTS " + table.group(1) + " CASCADE");
		}
	}

	protected AppInstance open(String app, String object, String appBean) throws Exception {
		// appBean is relative to psdi.webclient.beans, so "po.BudgetAppBean" becomes
		// psdi.webclient.beans.po.BudgetAppBean.
		return new AppInstance(session, app, object, "psdi.webclient.beans." + appBean);
	}

	/** Opens the dialog bound as id, adds its row and sets its attributes (names and values in turn). */
	protected void dialogRow(AppInstance app, String id, String beanClass, String object, String... values) throws Exception {
		// The order matters: bind, open the dialog, add its row, and only then set values, so that
		// they land on the new row.
		app.bind(id, beanClass, object);
		session.fireEvent(id);
		session.fireEvent(id, "addrow", NONE);
		// values must hold an even count of name/value pairs; with an odd count the last values[i
		// + 1] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < values.length; i += 2)
			app.getDataBean(id).setValue(values[i], values[i + 1]);
	}

	protected String journal() {
		return String.join("\n", MXServer.getMXServer().takeJournal());
	}

	protected String shown() {
		return String.join("\n", session.takeShown());
	}

	/** Fires an event that must ask the user first; the key of its question. */
	protected String question(String target, String event, Map<String, String> parameters) throws Exception {
		try {
			session.fireEvent(target, event, parameters);
		} catch (MXApplicationYesNoCancelException e) {
			return e.getErrorKey();
		}
		// Reached only when the event returns without a question; any other exception passes
		// through unchanged.
		throw new AssertionError(event + " did not ask");
	}
}
