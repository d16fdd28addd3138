/*
 * Drives the location import dialogs through a CustJobs harness. Each test opens a dialog and
 * uploads a sheet given as an array: the sheet name, the header row, a blank row, then
 * tab-separated lines. It fires importdata to stage the lines, then refresh to write them. The
 * staged lines and their per-line errors sit in the data bean of the dialog's table. Setup binds
 * that table to the CUSTLOCIMP object for both the full and the basic dialog before each test.
 */
package pridavo.webclient.beans.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import pridavo.webclient.beans.CustJobs;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Location imports (full and basic column sets) as the start runs them: upload, importdata, refresh. */
public class CustLocImportJobsTest {

	/**
	 * Column order of every uploaded line: action type, location, description, parent and
	 * priority.
	 */
	private static final String HEADER = "ACTIONTYP\tLOCATION\tDESCRIPTION\tPARENT\tLOCPRIORITY";
	private CustJobs jobs;

	@Before
	public void openApp() throws Exception {
		jobs = new CustJobs("LOCATION", "LOCATIONS", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("locimp", CustLocImpBean.class.getName(), null);
		jobs.app.bind("dummyimportline_table", null, "CUSTLOCIMP");
		jobs.app.bind("locbasicimp", CustLocBasicImpBean.class.getName(), null);
		jobs.app.bind("dummyimportline_loc_basic_table", null, "CUSTLOCIMP");
	}

	/**
	 * Reads the staged import lines held by the table data bean with the given id.
	 */
	private MboSetRemote staged(String id) throws Exception {
		return jobs.app.getDataBean(id).getMboSet();
	}

	@Test
	public void importsWriteLocationsWithTheirParentsOrUpdateThem() throws Exception {
		jobs.fire("locimp");
		// The second line's parent is the location added by the first line, so the parent only
		// exists once both lines are written together.
		jobs.upload(new Object[] { "Locations", HEADER, "", "A\tM70-P102\t備用進料泵\tM70\t2", "A\tM70-P102M\t馬達\tM70-P102\t" });
		assertEquals(1, jobs.fire("importdata"));
		assertTrue(jobs.shown().contains("warning: 上傳 2 筆, 成功 2 筆, 失敗 0 筆"));
		assertEquals(1, jobs.fire("refresh"));
		assertTrue(jobs.shown().contains("warning: 匯入 2 筆, 成功 2 筆, 失敗 0 筆"));
		assertEquals("備用進料泵", jobs.row("LOCATIONS", "location = 'M70-P102'").getString("DESCRIPTION"));
		assertEquals("2", jobs.row("LOCATIONS", "location = 'M70-P102'").getString("LOCPRIORITY"));
		assertEquals("M70-P102", jobs.row("LOCHIERARCHY", "location = 'M70-P102M'").getString("PARENT"));
		// A second refresh on lines already imported throws alreadyexecuteimp, so the dialog has
		// to be cancelled before the next import is opened.
		try {
			jobs.fire("refresh");
			fail();
		} catch (MXException e) {
			assertEquals("alreadyexecuteimp", e.getErrorKey());
		}
		jobs.fire("dialogcancel");
		jobs.fire("locbasicimp");
		jobs.upload(new Object[] { "Loc", HEADER, "", "U\tM70-P101\t進料泵(改)\t\t1" });
		jobs.fire("importdata");
		jobs.fire("refresh");
		// Four locations exist before any import, as badLinesAreMarkedAndBlockTheImport shows. The
		// first import added two and the U line only changed M70-P101, so 4 + 2 = 6.
		assertEquals(6, jobs.rows("LOCATIONS", "").count());
		assertEquals("進料泵(改)", jobs.row("LOCATIONS", "location = 'M70-P101'").getString("DESCRIPTION"));
	}

	@Test
	public void badLinesAreMarkedAndBlockTheImport() throws Exception {
		jobs.fire("locimp");
		// Each line breaks one rule: an unknown parent, an empty location, a non-numeric priority,
		// and a location of 41 characters.
		jobs.upload(new Object[] { "Locations", HEADER, "", "A\tM70-X1\t\tNOPE\t", "A\t\t無代碼\t\t", "A\tM70-X2\t\t\tHIGH",
				"A\t" + "L".repeat(41) + "\t\t\t" });
		jobs.fire("importdata");
		assertTrue(jobs.shown().contains("warning: 上傳 4 筆, 成功 0 筆, 失敗 4 筆"));
		MboSetRemote staged = staged("dummyimportline_table");
		java.util.List<String> errors = CustJobs.values(staged, "ERROR");
		assertTrue(errors.toString(), errors.containsAll(java.util.Arrays.asList("1.PARENT:NOPE不存在位置table 中", "1.LOCATION:不可為空", "1.LOCPRIORITY:HIGH不是數值格式")));
		assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.startsWith("1.LOCATION長度超過40")));
		// The over-long location is still staged, cut to its first 40 characters.
		assertTrue(CustJobs.values(staged, "LOCATION").contains("L".repeat(40)));
		// Any staged error makes refresh throw uploaddataerr, and no location is written, so the
		// count stays at four.
		try {
			jobs.fire("refresh");
			fail();
		} catch (MXException e) {
			assertEquals("uploaddataerr", e.getErrorKey());
		}
		assertEquals(4, jobs.rows("LOCATIONS", "").count());
	}

	@Test
	public void basicImportTakesAParentInLowerCaseFromAnEarlierLine() throws Exception {
		jobs.fire("locbasicimp");
		// Codes are in lower case, and the second line's parent is the first line's code, which is
		// not yet in the table when the lines are staged.
		jobs.upload(new Object[] { "Loc", HEADER, "", "A\tm70-p103\t備用泵\tM70\t", "A\tm70-p103m\t馬達\tm70-p103\t" });
		jobs.fire("importdata");
		assertTrue(CustJobs.values(staged("dummyimportline_loc_basic_table"), "ERROR").toString(),
				jobs.shown().contains("warning: 上傳 2 筆, 成功 2 筆, 失敗 0 筆"));
		assertEquals(1, jobs.fire("refresh"));
		assertEquals("m70-p103", jobs.row("LOCHIERARCHY", "location = 'm70-p103m'").getString("PARENT"));
	}

	@Test
	public void workbookWithoutALocationSheetIsRefused() throws Exception {
		jobs.fire("locimp");
		// The sheet name is not one the dialog reads, so importdata throws ioerror and stages no
		// line at all.
		jobs.upload(new Object[] { "Sheet1", HEADER, "", "A\tM70-X1\t\t\t" });
		try {
			jobs.fire("importdata");
			fail();
		} catch (MXException e) {
			assertEquals("ioerror", e.getErrorKey());
		}
		assertEquals(0, staged("dummyimportline_table").count());
	}
}
