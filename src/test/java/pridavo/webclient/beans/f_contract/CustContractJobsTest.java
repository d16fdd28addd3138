/*
 * Drives the contract-purchase, contract, closing, payment and work-notice applications through
 * CustJobs. The tests cover exporting the contract list query, scaling line prices, deleting every
 * detail line, pickers that refuse a record with no contract, and importing contract lines from a
 * workbook. Beans of this package are named by class literal, and others by their class name
 * string. Results are read from stored rows, the shown list, the journal, or the group and key of
 * the MXException an event throws.
 */
package pridavo.webclient.beans.f_contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import cpc.app.util.StringUtil;
import pridavo.webclient.beans.CustJobs;

/** Contract list and export, price adjustment and the delete-all of detail lines, as the start runs them. */
public class CustContractJobsTest {

	@Test
	public void contractListStartsWithTheOpenStatusesAndExportsItsQuery() throws Exception {
		// EXPORT returns 1, and its first shown entry is the export page URL carrying the list's
		// query.
		CustJobs jobs = new CustJobs("CONTPURCH", "CONTRACT", CustContPurchAppBean.class.getName());
		assertEquals(1, jobs.fire("EXPORT"));
		String url = jobs.shown().get(0);
		assertTrue(url, url.contains("/webclient/utility/ExpContractTmp.jsp?searchStr="));
		// The text after the first '=' is decoded with decode and then unicode2String, the reverse
		// of the string2Unicode and encode used for work-order numbers.
		String where = StringUtil.unicode2String(StringUtil.decode(url.substring(url.indexOf('=') + 1)));
		assertTrue(where, where.contains("STATUS = 'WSTART'"));
	}

	@Test
	public void priceAdjustmentScalesTheAdjustableLines() throws Exception {
		CustJobs jobs = new CustJobs("CONTPURCH", "CONTRACT", CustContPurchAppBean.class.getName());
		jobs.app.bind("adjprice", CustAdjustmentPriceBean.class.getName(), null);
		jobs.fire("adjprice");
		jobs.fire("adjustPrice");
		assertEquals("98", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '1'").getString("UNITCOST"));
		assertEquals("294", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '1'").getString("LINECOST"));
		assertEquals("631", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '2'").getString("UNITCOST"));
	}

	@Test
	public void priceAdjustmentOfAContractWithoutTotalCostKeepsThePrices() throws Exception {
		CustJobs jobs = new CustJobs("CONTPURCH", "CONTRACT", CustContPurchAppBean.class.getName());
		jobs.app.getAppBean().getMbo().setValue("TOTALCOST", 0);
		jobs.app.bind("adjprice", CustAdjustmentPriceBean.class.getName(), null);
		jobs.fire("adjprice");
		jobs.fire("adjustPrice");
		assertEquals("123", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '1'").getString("UNITCOST"));
		assertEquals("369", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '1'").getString("LINECOST"));
	}

	@Test
	public void deleteAllRemovesTheDetailLinesOfTheRecord() throws Exception {
		// Each entry gives the application and object name, the detail bean, and the detail table
		// its delAll clears.
		String[][] apps = { { "F_CLOSING", "pridavo.webclient.beans.f_closing.CustClosingBean", "F_CLOSINGDT" },
				{ "F_PAYMENT", "pridavo.webclient.beans.f_payment.CustDelPaymentDtBean", "F_PAYMENTDT" },
				{ "F_WNOTICE", "pridavo.webclient.beans.f_wnotice.CustWnoticeBean", "F_WNOTICEDT" },
				{ "CONTRACT", CustContractLineBean.class.getName(), "CONTRACTLINE" } };
		for (String[] a : apps) {
			CustJobs jobs = new CustJobs(a[0], a[0], "psdi.webclient.system.beans.AppBean");
			jobs.app.bind("lines", a[1], a[2]);
			jobs.fire("lines");
			// delAll returns 1.
			assertEquals(1, jobs.fire("delAll"));
			List<String> journal = jobs.journal();
			// The first journal entry must record a delete on the detail table; the app name and
			// whole journal form the failure message.
			assertTrue(a[0] + journal, !journal.isEmpty() && journal.get(0).startsWith("deleted " + a[2]));
			assertEquals(0, jobs.rows(a[2], "").count());
		}
	}

	@Test
	public void pickersListWhatTheContractStillHasOpenOrRefuse() throws Exception {
		// Each entry gives the application, a picker class, and the rows it must list on the first
		// record.
		String[][] pickers = { { "F_PAYMENT", "pridavo.webclient.beans.f_payment.CustSelectF_ClosingBean", "1" },
				{ "F_WNOTICE", CustSelectContractLineBean.class.getName(), "2" },
				{ "F_WNOTICE", "pridavo.webclient.beans.workorder.CustSelectSreItemsBean", "1" },
				{ "F_WNOTICE", "pridavo.webclient.beans.workorder.CustSelectWpitemOnWnoticeBean", "1" },
				{ "F_CLOSING", "pridavo.webclient.beans.workorder.CustSelectWnoticesBean", "1" },
				{ "F_CLOSING", "pridavo.webclient.beans.workorder.CustSelectSreItemBean", "1" },
				{ "F_CLOSING", "pridavo.webclient.beans.workorder.CustShowServRecTransBean", "2" } };
		for (String[] p : pickers) {
			CustJobs jobs = new CustJobs(p[0], p[0], "psdi.webclient.system.beans.AppBean");
			jobs.app.bind("picker", p[1], null);
			jobs.fire("picker");
			assertEquals(p[1], Integer.parseInt(p[2]), jobs.app.getDataBean("picker").getMboSet().count());
			// Payment pickers and CustShowServRecTransBean get no check on a record without a
			// contract; the others must then refuse row 1.
			if (p[0].equals("F_PAYMENT") || p[1].endsWith("CustShowServRecTransBean"))
				continue;
			jobs = new CustJobs(p[0], p[0], "psdi.webclient.system.beans.AppBean");
			jobs.app.getAppBean().moveTo(1); // WN02 or CL02, without a contract
			jobs.app.bind("picker", p[1], null);
			try {
				jobs.fire("picker");
				fail(p[1]);
			} catch (psdi.util.MXException e) {
				// Refusals are matched by the end of the message.
				assertTrue(p[1] + e.getMessage(), e.getMessage().endsWith("請先填寫契約案號"));
			}
		}
		CustJobs jobs = new CustJobs("F_CLOSING", "F_CLOSING", "psdi.webclient.system.beans.AppBean");
		// Contract C1002 is set on the current closing, and the notices picker must refuse it with
		// its own message.
		jobs.app.getAppBean().getMbo().setValue("F_CONTRACTNUM", "C1002");
		jobs.app.bind("picker", "pridavo.webclient.beans.workorder.CustSelectWnoticesBean", null);
		try {
			jobs.fire("picker");
			fail();
		} catch (psdi.util.MXException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("無符合條件的工作通知書可挑選"));
		}
		jobs = new CustJobs("F_CLOSING", "F_CLOSING", "psdi.webclient.system.beans.AppBean"); // a closing the user makes: of the user's organization
		jobs.fire("INSERT");
		jobs.app.getAppBean().setValue("F_CLOSINGNUM", "CL03");
		jobs.app.getAppBean().setValue("F_CONTRACTNUM", "C1001");
		// The new closing CL03 on C1001 is saved before the picker opens, and the picker must list
		// one notice.
		jobs.fire("SAVE");
		jobs.app.bind("picker", "pridavo.webclient.beans.workorder.CustSelectWnoticesBean", null);
		jobs.fire("picker");
		assertEquals(1, jobs.app.getDataBean("picker").getMboSet().count());
	}

	@Test
	public void contractLinesAreReadFromTheWorkbookOfTheSitesLayout() throws Exception {
		CustJobs jobs = new CustJobs("CONTRACT", "CONTRACT", "psdi.webclient.system.beans.AppBean");
		// Row 1 is contract C1002, the contract the uploaded lines name.
		jobs.app.getAppBean().moveTo(1);
		jobs.app.bind("lines", CustContractLineBean.class.getName(), ":CONTRACTLINE");
		java.util.Map<String, String> properties = new java.util.HashMap<String, String>();
		properties.put("datasrc", "lines");
		properties.put("maxfilesize", "100000");
		// The load control is tied to the lines bean through datasrc, with a file size limit.
		jobs.app.addControl("loadfile", psdi.webclient.system.controller.ControlInstance.class.getName(), properties);
		// The site's layout has 14 columns; each data row below keeps all 14 because empty
		// trailing cells are kept.
		String header = "CONTRACTNUM\tSEQ1\tSEQ2\tDESCRIPTION\tUNIT\tQTY\tUNITCOST\tLINECOST\tREMARK\tB1\tB2\tE1\tE2\tPERCENT";
		String[] results = new String[2];
		for (int r = 0; r < 2; r++) {
			jobs.upload(new Object[] { "Sheet1", header, "C1002\t1\t1\t保溫拆除\tM\t10\t50\t500\t\t\t\t\t\t",
					"C1002\t1\t2\t" + (r == 0 ? "保溫復原" : "") + "\tM\t10\t80\t800\t\t\t\t\t\t" });
			// The upload is copied from the app into the request attribute, where the load event
			// is given it.
			jobs.session.getRequest().setAttribute("importfile", jobs.app.get("importfile"));
			try {
				// loadData reports success through an MXException as well, so fail() checks that
				// something was thrown and the group and key are kept.
				jobs.session.fireEvent("loadfile", "loadData", new java.util.HashMap<String, String>());
				fail();
			} catch (psdi.util.MXException e) {
				results[r] = e.getErrorGroup() + e.getErrorKey();
			}
		}
		assertEquals("完成:已成功匯入2筆合約明細資料！", results[0]);
		assertEquals("第2筆匯入資料失敗項目及說明不允許空值", results[1]);
		// The lines of the first, successful import are saved, and the described line must cost
		// 800.
		jobs.app.save();
		assertEquals("800", jobs.row("CONTRACTLINE", "contractnum = 'C1002' and description = '保溫復原'").getString("LINECOST"));
		jobs.app.getAppBean().moveTo(0); // C1001, of the M70 layout (23 columns)
		// The 23-column header belongs to C1001. The data row also has 23 cells: 11 values and
		// then 12 empty ones, which are kept by the split.
		jobs.upload(new Object[] { "Sheet1", "CONTRACTNUM\tS1\tS1_2\tS1_3\tS1_4\tS2\tDESC\tUNIT\tQTY\tUC\tLC\tREM\tB1\tB12\tB13\tB14\tB2\tE1\tE12\tE13\tE14\tE2\tPCT",
				"C1001\t1\t2\t\t\t1\t除鏽\tM2\t10\t50\t500\t\t\t\t\t\t\t\t\t\t\t\t" });
		jobs.session.getRequest().setAttribute("importfile", jobs.app.get("importfile"));
		try {
			jobs.session.fireEvent("loadfile", "loadData", new java.util.HashMap<String, String>());
			fail();
		} catch (psdi.util.MXException e) {
			assertEquals("完成:已成功匯入1筆合約明細資料！", e.getErrorGroup() + e.getErrorKey());
		}
		jobs.app.save();
		// The second sequence column, S1_2, value 2, must land in F_CONTRACTSEQ1_2.
		assertEquals("2", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and description = '除鏽'").getString("F_CONTRACTSEQ1_2"));
	}
}
