/*
 * Builds the fixture every test works against. The constructor loads the customer SQL data, takes
 * the server journal once, and opens a web-client session with one application instance on it. The
 * other methods work through that session and server: they fire events, take the messages and
 * dialogs the session recorded, take the journal, query rows and hand the app an .xls upload.
 * Because the constructor takes the journal right after the load, a later journal() call returns
 * what the test itself caused, not the load's entries.
 */
package pridavo.webclient.beans;

import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.session.WebClientSession;

/** The start's part for the customer job tests: sample data, an open application, workbooks to upload. */
public class CustJobs {

	public final WebClientSession session;
	public final AppInstance app;

	/**
	 * The data must be loaded before the session and application are built, so that the app opens
	 * on the loaded rows.
	 */
	public CustJobs(String appName, String object, String appBeanClass) throws Exception {
		Start.loadData(Paths.get("stubs/data/customer.sql"));
		// The result is dropped; the call only empties the journal the load filled.
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
		app = new AppInstance(session, appName, object, appBeanClass);
	}

	public Object fire(String event) throws Exception {
		return session.fireEvent(event);
	}

	public List<String> shown() {
		return session.takeShown();
	}

	public List<String> journal() {
		return MXServer.getMXServer().takeJournal();
	}

	/**
	 * reset runs after setWhere so the query is rerun with the new where clause rather than with
	 * the set's earlier one.
	 */
	public MboSetRemote rows(String object, String where) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, session.getUserInfo());
		set.setWhere(where);
		set.reset();
		return set;
	}

	public MboRemote row(String object, String where) throws Exception {
		// values() below stops at the first null from getMbo, so a where with no match gives null
		// here too.
		return rows(object, where).getMbo(0);
	}

	/** Hands the app an .xls workbook of the sheets given as name, then rows of cells separated by tabs. */
	public void upload(Object[]... sheets) throws Exception {
		// The workbook is written to the byte stream inside the try block, so the bytes are
		// complete before toByteArray reads them and before either resource is closed.
		try (HSSFWorkbook wb = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (Object[] lines : sheets) {
				// Element 0 of each array names the sheet; text line r becomes sheet row r - 1, so
				// the first text line, often a header, is row 0.
				Sheet sheet = wb.createSheet((String) lines[0]);
				for (int r = 1; r < lines.length; r++) {
					Row row = sheet.createRow(r - 1);
					// The limit -1 keeps trailing empty fields: "a\tb\t\t" gives four cells, not
					// two, so rows ending in blank columns keep their full width.
					String[] cells = ((String) lines[r]).split("\t", -1);
					for (int c = 0; c < cells.length; c++)
						row.createCell(c).setCellValue(cells[c]);
				}
			}
			wb.write(out);
			// The upload is stored under "importfile"; a test that loads it copies it from there
			// into the request.
			app.put("importfile", new UploadFile("import.xls", out.toByteArray()));
		}
	}

	/** The values of an attribute over the rows of a set, in the set's order. */
	public static List<String> values(MboSetRemote set, String attribute) throws Exception {
		List<String> values = new java.util.ArrayList<String>();
		MboRemote row;
		// Walks rows from index 0 until getMbo returns null, so the result follows the set's order
		// and stops at its end.
		for (int i = 0; (row = set.getMbo(i)) != null; i++)
			values.add(row.getString(attribute));
		return values;
	}
}
