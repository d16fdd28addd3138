/*
 * Drives the hazard export and import through a web client session the same way a user's events
 * would, checking the outcome through the server's data and an HTTP response. The export tests
 * fire EXPHAZARD to get a servlet URL, fetch it over HTTP with the session's cookie, and open the
 * returned bytes as an XLSX workbook. The import tests build small workbooks in memory with
 * workbook(), upload them with importFile(), and read the HAZARDIMPORT data source or saved table.
 * openApp() runs before each test, so every test starts from freshly loaded data and a new
 * session. stopServer() stops the shared server once, after all tests.
 */
package pridavo.beans.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.session.WebClientSession;

/** Hazard export (EXPHAZARD + ExportMboExcelServlet) and import (CustHazardImportBean) as the start runs them. */
public class CustHazardJobsTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void openApp() throws Exception {
		// The SQL script is loaded before the session and app are built, so the beans bound below
		// see the hazard rows it holds.
		Start.loadData(Paths.get("stubs/data/hazards.sql"));
		session = new WebClientSession();
		app = new AppInstance(session, "PLUSGHAZ", "HAZARD", CustHazardAppBean.class.getName());
		// The dialog bean is bound under the same name as the event the import tests fire
		// ("hazimport"). The data source is bound to HAZARDIMPORT, where the imported rows are
		// checked.
		app.bind("hazimport", CustHazardImportBean.class.getName(), null);
		app.bind("HazardImport_TableDS", null, "HAZARDIMPORT");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Start.serve() is checked for null so that the stop call only runs when a server is there
		// to stop.
		if (Start.serve() != null)
			Start.serve().stop();
	}

	private static HttpURLConnection get(String url) throws Exception {
		// The port property is set before Start.serve() so it is in place when the server first
		// starts. The URL is then built from Start.baseUrl() rather than from a fixed port.
		System.setProperty("mxe.webclient.port", "0");
		Start.serve();
		return (HttpURLConnection) new URL(Start.baseUrl() + url).openConnection();
	}

	@Test
	public void exportStreamsTheHazardsOfTheListQuery() throws Exception {
		// The DESCRIPTION filter narrows the list to one hazard. The export must honour this query
		// and nothing sent in the request.
		app.getResultsBean().getMboSet().setQbe("DESCRIPTION", "硫化");
		assertEquals(1, session.fireEvent("EXPHAZARD"));
		List<String> shown = session.takeShown();
		// The first shown entry is the URL the client would open. The test only pins its prefix,
		// so other parameters such as searchStr may follow.
		assertTrue(shown.get(0), shown.get(0).startsWith("url: /app/ExportMboExcel.do?xlsx=true&excelcls=HazardMboExcel"));

		// a where clause put in the request is not run: the list's query comes from the session
		HttpURLConnection http = get(shown.get(0).substring("url: ".length()).replaceAll("&searchStr=[^&]*", "")
				+ "&searchStr=" + cpc.app.util.StringUtil.encode(cpc.app.util.StringUtil.string2Unicode("1=1")));
		// Sending the JSESSIONID of the test session links the HTTP request to the session that
		// holds the filtered list.
		http.setRequestProperty("Cookie", "JSESSIONID=" + session.getHttpSession().getId());
		assertEquals(200, http.getResponseCode());
		assertTrue(http.getContentType().startsWith("application/vnd.openxmlformats"));
		assertTrue(http.getHeaderField("Content-Disposition").endsWith(".xlsx"));
		try (InputStream in = http.getInputStream(); Workbook wb = WorkbookFactory.create(in)) {
			Sheet sheet = wb.getSheet("HAZARD");
			// The three rows are a title row, the column-name row and one hazard. This proves that
			// the appended "1=1" clause did not widen the export.
			assertEquals(3, sheet.getPhysicalNumberOfRows());
			assertEquals("HAZARDID", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("H2S", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals("硫化氫", sheet.getRow(2).getCell(1).getStringCellValue());
		}
	}

	@Test
	public void exportWithoutTheUsersSessionIsRefused() throws Exception {
		// Without a session cookie, the servlet answers 401 before any workbook is written.
		assertEquals(401, get("/app/ExportMboExcel.do?xlsx=true&excelcls=HazardMboExcel").getResponseCode());
	}

	@Test
	public void unknownExcelModelAnswersWithAnErrorPage() throws Exception {
		// No cookie is sent here, yet getInputStream below must succeed, and it would throw on an
		// error status. So the excelcls name is resolved under cpc.app.excel before the session is
		// checked.
		HttpURLConnection http = get("/app/ExportMboExcel.do?xlsx=true&excelcls=NoSuchMboExcel");
		assertTrue(http.getContentType().startsWith("text/html"));
		try (InputStream in = http.getInputStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("ClassNotFoundException: cpc.app.excel.NoSuchMboExcel"));
		}
	}

	/**
	 * Each entry of rows becomes the sheet row at the same index. A null entry leaves that row
	 * missing and a null cell leaves that cell missing. For example, workbook("HAZARD", {""},
	 * {"HAZARDID"}, {"SO2"}) gives a row 0 holding one empty cell, column names in row 1 and data
	 * in row 2.
	 */
	private static byte[] workbook(String sheetName, String[]... rows) throws Exception {
		try (Workbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = wb.createSheet(sheetName);
			for (int r = 0; r < rows.length; r++) {
				if (rows[r] == null) // an empty row
					continue;
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++)
					if (rows[r][c] != null) // an empty cell
						row.createCell(c).setCellValue(rows[r][c]);
			}
			wb.write(out);
			return out.toByteArray();
		}
	}

	private void importFile(byte[] xlsx) throws Exception {
		// The upload is stored under "importfile" before importdata fires, because the import bean
		// reads the file from there.
		app.put("importfile", new UploadFile("hazards.xlsx", xlsx));
		assertEquals(1, session.fireEvent("importdata"));
	}

	@Test
	public void importFillsTheDataSourceAndReplacesAnEarlierImport() throws Exception {
		session.fireEvent("hazimport");
		importFile(workbook("HAZARD", new String[] { "危害描述", "危害代碼" }, new String[] { "description", "hazardid" },
				new String[] { "氨", "NH3" }, new String[] { "氯氣", "CL2" }));
		MboSetRemote ds = app.getDataBean("HazardImport_TableDS").getMboSet();
		assertEquals(2, ds.count());
		// Both sides are compared as sets because the order of the rows in the data source is not
		// fixed.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("NH3 氨", "CL2 氯氣")), new java.util.HashSet<String>(java.util.Arrays.asList(
				ds.getMbo(0).getString("HAZARDID") + " " + ds.getMbo(0).getString("DESCRIPTION"), ds.getMbo(1).getString("HAZARDID") + " " + ds.getMbo(1).getString("DESCRIPTION"))));
		assertTrue(session.takeShown().contains("warning: 上傳 2 筆, 成功 2 筆, 失敗 0 筆"));
		session.fireEvent("dialogok");

		// A second import after dialogok should leave only its own row in the saved table. The
		// count of 1 shows that NH3 and CL2 from the first import are gone.
		session.fireEvent("hazimport");
		importFile(workbook("HAZARD", new String[] { "" }, new String[] { "HAZARDID" }, new String[] { "SO2" }));
		session.fireEvent("dialogok");
		MboSetRemote saved = MXServer.getMXServer().getMboSet("HAZARDIMPORT", session.getUserInfo());
		assertEquals(1, saved.count());
		assertEquals("SO2", saved.getMbo(0).getString("HAZARDID"));
	}

	@Test
	public void importReadsColumnsAfterAnEmptyFirstTitleCellAndRowsAfterAnEmptyRow() throws Exception {
		session.fireEvent("hazimport");
		// The column-name row starts with a null cell, so its columns begin at index 1 and the
		// data must be read from the same offset.
		importFile(workbook("HAZARD", new String[] { "" }, new String[] { null, "hazardid", "description" }, new String[] { null, "NH3", "氨" }));
		MboSetRemote ds = app.getDataBean("HazardImport_TableDS").getMboSet();
		assertEquals("NH3 氨", ds.getMbo(0).getString("HAZARDID") + " " + ds.getMbo(0).getString("DESCRIPTION"));
		session.fireEvent("dialogcancel");

		session.fireEvent("hazimport");
		// The null entry leaves sheet row 3 missing, and the import must still read CL2 from row
		// 4.
		importFile(workbook("HAZARD", new String[] { "" }, new String[] { "hazardid" }, new String[] { "NH3" }, null, new String[] { "CL2" }));
		ds = app.getDataBean("HazardImport_TableDS").getMboSet();
		assertEquals(2, ds.count());
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("NH3", "CL2")),
				new java.util.HashSet<String>(java.util.Arrays.asList(ds.getMbo(0).getString("HAZARDID"), ds.getMbo(1).getString("HAZARDID"))));
	}

	@Test
	public void anotherObjectsModelMadeDuringTheImportLeavesItsColumns() throws Exception {
		session.fireEvent("hazimport");
		// A model for another object, made while the hazard dialog is open and adding its own
		// column title, must not change which columns the hazard import maps.
		new cpc.app.excel.interfaces.MboExcelModel(true, true) { // another user's export of another object
			{ EXCEL_COLUMN_TITLE.put("LOCATION", "位置"); }
			public String getMboName() { return "LOCATIONS"; }
			public String getExcelFileName() { return "位置"; }
			public boolean containsExtraTitle() { return false; }
		};
		importFile(workbook("HAZARD", new String[] { "" }, new String[] { "HAZARDID" }, new String[] { "SO2" }));
		assertEquals("SO2", app.getDataBean("HazardImport_TableDS").getMboSet().getMbo(0).getString("HAZARDID"));
	}

	@Test
	public void importOfAWorkbookWithoutTheHazardSheetIsRefused() throws Exception {
		session.fireEvent("hazimport");
		try {
			importFile(workbook("Sheet1", new String[] { "" }, new String[] { "HAZARDID" }, new String[] { "SO2" }));
			fail();
		} catch (MXApplicationException e) {
			assertEquals(" 無對應的工作表!", e.getErrorKey());
		}
		// The refused upload leaves the data source empty.
		assertEquals(0, app.getDataBean("HazardImport_TableDS").getMboSet().count());
	}
}
