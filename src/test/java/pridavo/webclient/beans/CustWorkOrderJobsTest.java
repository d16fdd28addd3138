/*
 * Drives work-order, service-request, engineering (EOS) and vendor dialog beans through the
 * CustJobs harness. Each test builds its own CustJobs for an app and its main object, binds a bean
 * class to a dialog id, fires events, and then checks what the harness reports as shown and which
 * rows reached its tables. Each CustJobs holds its own rows, so a test that needs untouched data
 * builds a new one instead of reusing the old. In the plain WORKORDER app, moveTo picks fixture
 * records by position: row 0 is 1001 and row 1 is 1002. Events on the app go through fire, and
 * events aimed at one bound bean go through session.fireEvent with a parameter map.
 */
package pridavo.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import cpc.app.util.StringUtil;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** Work-order dialogs and the service-request duplicate guard, as the start runs them. */
public class CustWorkOrderJobsTest {

	/**
	 * Opening the asset-status dialog fills F_ASSETSTATUS. The row tied to ticket SR01 gets the
	 * work order number, a maintenance time in ISO3 and the problem code, and the work order's own
	 * row, with no ticket, gets its time in ISO2.
	 */
	@Test
	public void assetStatusDialogCopiesMaintenanceTimesAndFailureCodes() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		// The third argument names the object or relationship the dialog reads; here it is the
		// F_ASSETSTATUS object itself.
		jobs.app.bind("assetstatus", "pridavo.webclient.beans.workorder.CustF_AssetStatusBean", "F_ASSETSTATUS");
		jobs.fire("assetstatus");
		MboRemote ofSr = jobs.row("F_ASSETSTATUS", "ticketid = 'SR01'");
		assertEquals("1001", ofSr.getString("WONUM"));
		assertEquals("2026-12-01 09:00", ofSr.getString("ISO3"));
		assertEquals("LEAK", ofSr.getString("PROBLEMCODE"));
		// The null-ticket filter separates the work order's own row from the one copied for the
		// service request, so each time column is checked on the row it belongs to.
		assertEquals("2026-12-01 08:00", jobs.row("F_ASSETSTATUS", "wonum = '1001' and ticketid is null").getString("ISO2"));
	}

	/**
	 * The reserved-materials dialog checks the work order's status before it opens. The first
	 * attempt on an unapproved record must throw, and only after STATUS is set to APPR does the
	 * dialog appear among the shown items.
	 */
	@Test
	public void reservedMaterialsOpenOnlyForAnApprovedWorkOrder() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("acmaterial", "pridavo.webclient.beans.workorder.CustAcMaterialBean", null);
		try {
			jobs.fire("acmaterial");
			fail();
		} catch (psdi.util.MXException e) {
			assertEquals("工單核准後才能輸入實際值", e.getMessage());
		}
		// The status is changed on the in-memory record only; the dialog check reads that pending
		// value, so no save is needed before the second attempt.
		jobs.app.getAppBean().getMbo().setValue("STATUS", "APPR");
		jobs.fire("acmaterial");
		assertTrue(jobs.shown().contains("dialog: acmaterial"));
	}

	/**
	 * Saving a new service request at a location that already has an open one is stopped with the
	 * problemalreadyreported key. The already-reported dialog lists that one open request, and
	 * SR02 is stored only once execute is fired from the dialog.
	 */
	@Test
	public void newRequestAtALocationWithAnOpenOneAsksBeforeSaving() throws Exception {
		CustJobs jobs = new CustJobs("CREATESR", "SR", "pridavo.webclient.beans.servicedesk.CustTicketAppBean");
		jobs.app.bind("alreadyreportedsr", "pridavo.webclient.beans.servicedesk.CustAlreadyReportedSRBean", null);
		jobs.fire("insert");
		jobs.app.getAppBean().getMbo().setValue("TICKETID", "SR02");
		jobs.app.getAppBean().getMbo().setValue("LOCATION", "M70-P101");
		try {
			jobs.fire("SAVE");
			fail();
		} catch (MXException e) {
			assertEquals("problemalreadyreported", e.getErrorKey());
		}
		assertTrue(jobs.shown().contains("dialog: alreadyreportedsr"));
		assertEquals(1, jobs.app.getDataBean("alreadyreportedsr").getMboSet().count());
		// Zero rows here shows that the refused SAVE left nothing behind, so the insert seen after
		// execute comes from the dialog path alone.
		assertEquals(0, jobs.rows("SR", "ticketid = 'SR02'").count());
		jobs.fire("execute");
		assertEquals(1, jobs.rows("SR", "ticketid = 'SR02'").count());
	}

	/**
	 * The overhaul export events on the custom work-order app bean: TAWOEXP and EXPTAWO return
	 * different codes, and EXPTAWO opens the export page for 1001. On row 1 the TAWOEXP2 check
	 * refuses 1004 because it is not an overhaul parent.
	 */
	@Test
	public void overhaulParentGateAndExport() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "pridavo.webclient.beans.workorder.CustPlusGWOAppBean");
		assertEquals(2, jobs.fire("TAWOEXP"));
		assertEquals(1, jobs.fire("EXPTAWO"));
		// The expected URL encodes the work order number through StringUtil.string2Unicode and
		// then StringUtil.encode, so the assertion follows those helpers instead of a hand-written
		// literal.
		assertTrue(jobs.shown().get(0).endsWith("/webclient/utility/ExpWOTmp.jsp?WONUM=" + StringUtil.encode(StringUtil.string2Unicode("1001"))));
		jobs.app.getAppBean().moveTo(1);
		assertEquals(1, jobs.fire("TAWOEXP2"));
		assertTrue(jobs.shown().contains("message box: 系統訊息: 工單1004不是大修工單母工單"));
		// The bean class under the privador package gets the same TAWOEXP check, on a fresh
		// harness so nothing from the steps above carries over.
		assertEquals(2, new CustJobs("PLUSGWO", "WORKORDER", "privador.webclient.beans.workorder.CustPlusGWOAppBean").fire("TAWOEXP"));
	}

	/**
	 * The custom app bean starts with the user's department's work orders (2). SEARCH_CLS narrows
	 * the list to 1002 alone, and SEARCH_ALL widens it to all four, with 1004 first.
	 */
	@Test
	public void workOrderListsOfTheUsersDepartment() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "pridavo.webclient.beans.workorder.CustPlusGWOAppBean");
		assertEquals(2, jobs.app.getResultsBean().getMboSet().count());
		jobs.fire("SEARCH_CLS");
		assertEquals(1, jobs.app.getResultsBean().getMboSet().count());
		assertEquals("1002", jobs.app.getResultsBean().getMboSet().getMbo(0).getString("WONUM"));
		jobs.fire("SEARCH_ALL");
		assertEquals(4, jobs.app.getResultsBean().getMboSet().count());
		assertEquals("1004", jobs.app.getResultsBean().getMboSet().getMbo(0).getString("WONUM"));
	}

	/**
	 * The four EOS export events each open their own JSP page for EOS E7. On row 1 the EOSEXPORT
	 * and AMOUNTEXP events are refused with message boxes instead.
	 */
	@Test
	public void eosExportsOpenTheirPageOrAreRefused() throws Exception {
		CustJobs jobs = new CustJobs("F_ENGINEER", "F_ENGINEER", "pridavo.webclient.beans.f_engineer.CustF_EngineerAppBean");
		String[][] pages = { { "EOSEXPORT", "dialogExportEos" }, { "F_WPSTRAN", "dialogExportWpStran" },
				{ "F_WPSTRANW", "dialogExportWpStranWithTrans" }, { "AMOUNTEXP", "dialogExportOrderAmount" } };
		// Each pair holds the event name and the page it must open; the URL always carries the
		// current record's eosnum.
		for (String[] page : pages) {
			jobs.fire(page[0]);
			assertTrue(jobs.shown().contains("url: /app/webclient/common/" + page[1] + ".jsp?eosnum=E7"));
		}
		// Clearing spawnreport first makes the null check at the end prove that the refused events
		// opened no page.
		jobs.app.put("spawnreport", null);
		jobs.app.getAppBean().moveTo(1);
		jobs.fire("EOSEXPORT");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 已執行過追加減，請改用追加減導出"));
		jobs.fire("AMOUNTEXP");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 此工程編號沒有轉記施工細目資料，無法執行轉出"));
		assertEquals(null, jobs.app.get("spawnreport"));
	}

	/**
	 * The cost update reprices the EOS from the MIS prices and fees. Item AB-E7 gets IN19 of 150,
	 * its service line a cost of 300, the WMTMGTF fee line for 1004 a cost of 10, and the work
	 * order's ACTSERVCOST becomes 330.
	 */
	@Test
	public void eosCostsAreRecalculatedFromTheMisPricesAndFees() throws Exception {
		CustJobs jobs = new CustJobs("F_ENGINEER", "F_ENGINEER", "pridavo.webclient.beans.f_engineer.CustF_EngineerAppBean");
		jobs.app.bind("updcost", "pridavo.webclient.beans.f_engineer.CustUpdateCostBean", null);
		jobs.fire("updcost");
		// updateCost must return 1 and close the dialog, as the next assertion checks, before the
		// stored values are read.
		assertEquals(1, jobs.fire("updateCost"));
		assertTrue(jobs.shown().contains("dialog closed: updcost"));
		assertEquals("150", jobs.row("ITEM", "itemnum = 'AB-E7'").getString("IN19"));
		assertEquals("300", jobs.row("SERVRECTRANS", "itemnum = 'AB-E7'").getString("LINECOST"));
		assertEquals("10", jobs.row("SERVRECTRANS", "refwo = '1004' and itemnum = 'WMTMGTF'").getString("LINECOST"));
		assertEquals("330", jobs.row("WORKORDER", "wonum = '1004'").getString("ACTSERVCOST"));
	}

	/**
	 * With the MIS unit price UP for egno E7 and egm M set to 0 and saved, the update still
	 * writes. The AB-E7 line cost and the work order's ACTSERVCOST both become 0 rather than
	 * keeping their old values.
	 */
	@Test
	public void eosCostsAreWrittenWhenTheMisPricesComeToZero() throws Exception {
		CustJobs jobs = new CustJobs("F_ENGINEER", "F_ENGINEER", "pridavo.webclient.beans.f_engineer.CustF_EngineerAppBean");
		// The price rows are changed and saved before the dialog opens, so the update reads the
		// zero price from storage.
		psdi.mbo.MboSetRemote prices = jobs.rows("V6MILE22", "egno = 'E7' and egm = 'M'");
		prices.getMbo(0).setValue("UP", 0);
		prices.save();
		jobs.app.bind("updcost", "pridavo.webclient.beans.f_engineer.CustUpdateCostBean", null);
		jobs.fire("updcost");
		assertEquals(1, jobs.fire("updateCost"));
		assertEquals("0", jobs.row("SERVRECTRANS", "itemnum = 'AB-E7'").getString("LINECOST"));
		assertEquals("0", jobs.row("WORKORDER", "wonum = '1004'").getString("ACTSERVCOST"));
	}

	/**
	 * The vendor export builds its page URL from the vendor id and the dialog's query. A QBE of
	 * 1001 on WONUM becomes WONUM LIKE '%1001%', URL-encoded with %20 for spaces and %25 for the
	 * percent signs.
	 */
	@Test
	public void vendorRepairExportOpensThePageForTheVendorsQueriedWork() throws Exception {
		CustJobs jobs = new CustJobs("F_EOSVENDOR", "F_EOSVENDOR", "psdi.webclient.system.beans.AppBean");
		// The leading colon marks the third argument as a relationship from the vendor record,
		// unlike the plain object names used elsewhere.
		jobs.app.bind("vendorwo", "pridavo.webclient.beans.f_eosvendor.CustWorkOrderBean", ":EOSVENDORWO");
		jobs.app.getDataBean("vendorwo").getMboSet().setQbe("WONUM", "1001");
		jobs.session.fireEvent("vendorwo", "exportEosVendor", new java.util.HashMap<String, String>());
		assertEquals("/app/webclient/common/dialogExportOrderRepair.jsp?vendorid=V100&sql=WONUM%20LIKE%20'%251001%25'",
				((java.util.Map<?, ?>) jobs.app.get("spawnreport")).get("redir"));
		jobs.app.put("spawnreport", null);
		jobs.app.getAppBean().moveTo(1);
		// The bean is removed so the second event runs on row 1 without the QBE set on the first
		// bean.
		jobs.app.removeDataBean("vendorwo");
		jobs.session.fireEvent("vendorwo", "exportEosVendor", new java.util.HashMap<String, String>());
		assertTrue(jobs.shown().contains("message box: 系統訊息: 此工程編號沒有轉記施工細目資料，無法執行轉出"));
		assertEquals(null, jobs.app.get("spawnreport"));
	}

	/**
	 * Changing a service line's quantity and confirming writes the new ITEMQTY to
	 * F_SHOWSERVICETOMODIFY and one MODIFY transaction to F_WPSERVTRANS. Firing the button again
	 * after a line is added and deleted records nothing more, and the history dialog lists the
	 * single transaction.
	 */
	@Test
	public void serviceChangesAreRecordedAsTransactionsAndListedInTheHistory() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("addmodify", "pridavo.webclient.beans.workorder.AddModifyBean", null);
		jobs.app.bind("history", "pridavo.webclient.beans.workorder.CustAddModifyHistoryBean", null);
		jobs.fire("addmodify");
		jobs.app.getDataBean("addmodify").getMboSet().getMbo(1).setValue("ITEMQTY", "3");
		// The first fire of addmodify opens the dialog; this second fire, after the edit, is the
		// one that records the change.
		assertEquals(1, jobs.fire("addmodify"));
		assertEquals("3", jobs.row("F_SHOWSERVICETOMODIFY", "itemnum = 'CD-01'").getString("ITEMQTY"));
		MboRemote trans = jobs.row("F_WPSERVTRANS", "wonum = '1001'");
		assertEquals("CD-01", trans.getString("ITEMNUM"));
		assertEquals("MODIFY", trans.getString("TRANSTYPE"));
		assertEquals("3", trans.getString("ITEMQTY"));
		psdi.mbo.MboSetRemote lines = jobs.app.getDataBean("addmodify").getMboSet();
		lines.add().setValue("ITEMNUM", "ZZ-1"); // a line added and deleted again, then the button once more: nothing new to record
		lines.getMbo(0).delete();
		assertEquals(1, jobs.fire("addmodify"));
		// Still one row, so the second confirm did not write a transaction for the ZZ-1 line that
		// no longer exists.
		assertEquals(1, jobs.rows("F_WPSERVTRANS", "wonum = '1001'").count());
		jobs.fire("dialogcancel");
		jobs.fire("history");
		assertEquals(1, jobs.app.getDataBean("history").getMboSet().count());
	}

	/** The failure report of the work order on row {@code row}, with its code picker bound. */
	private static CustJobs failureOf(int row) throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("failure", "pridavo.webclient.beans.workorder.CustFailureBean", null);
		jobs.app.bind("wolistfailurecodes", "pridavo.webclient.beans.workorder.CustFailureCodesBean", null);
		jobs.app.getAppBean().moveTo(row);
		jobs.fire("failure");
		return jobs;
	}

	/**
	 * On 1001 the picker opens on SEALWORN, and SELECT stores it in FAILUREREPORT with TYPE CAUSE.
	 */
	@Test
	public void failureReportTakesTheNextCodeFromTheList() throws Exception {
		CustJobs jobs = failureOf(0);
		assertEquals(1, jobs.fire("listfailurecodes"));
		assertTrue(jobs.shown().contains("dialog: wolistfailurecodes"));
		assertEquals("SEALWORN", jobs.app.getDataBean("wolistfailurecodes").getMbo().getString("FAILURECODE"));
		jobs.fire("SELECT");
		assertEquals("CAUSE", jobs.row("FAILUREREPORT", "wonum = '1001' and failurecode = 'SEALWORN'").getString("TYPE"));
	}

	/**
	 * With DESCRIPTION required and emptied, picking a code must throw, because the work order
	 * cannot be saved. No FAILUREREPORT row for SEALWORN may be left behind.
	 */
	@Test
	public void aFailureCodeTheWorkOrderCannotSaveIsNotTakenSilently() throws Exception {
		CustJobs jobs = failureOf(0);
		jobs.fire("listfailurecodes");
		// The flag is set on the record itself, so the save that the pick triggers meets the empty
		// required field.
		jobs.app.getAppBean().getMbo().setFieldFlag("DESCRIPTION", psdi.mbo.MboConstants.REQUIRED, true);
		jobs.app.getAppBean().setValue("DESCRIPTION", ""); // a required field left empty
		try {
			// The pick is sent straight to the picker bean as selectrecord for row 0, the same row
			// SELECT would take.
			jobs.session.fireEvent("wolistfailurecodes", "selectrecord", java.util.Collections.singletonMap("row", "0"));
			fail("the work order was saved without its description");
		} catch (psdi.util.MXException e) {
			assertEquals(0, jobs.rows("FAILUREREPORT", "wonum = '1001' and failurecode = 'SEALWORN'").count());
		}
	}

	/**
	 * Row 7 is 0990, a work order already moved to history, so listing codes returns 1 and shows
	 * only the refusal message.
	 */
	@Test
	public void aHistoryWorkOrderTakesNoFailureCode() throws Exception {
		CustJobs jobs = failureOf(7);
		// Reading what the failure dialog showed first keeps the equality below limited to the
		// output of listfailurecodes.
		jobs.shown();
		assertEquals(1, jobs.fire("listfailurecodes"));
		assertEquals(java.util.Arrays.asList("message box: 工單 0990 (WORKORDER) 已轉入歷史資料, 不可再修改"), jobs.shown());
	}

	/**
	 * On row 4 the picker offers WEAR, FATIGUE and RENEW in turn. After the last pick the list is
	 * empty and the dialog closes, and opening it again only reports that the failure report is
	 * complete.
	 */
	@Test
	public void failureCodesArePickedInTurnUntilTheReportIsComplete() throws Exception {
		CustJobs jobs = failureOf(4);
		jobs.fire("listfailurecodes");
		for (String code : new String[] { "WEAR", "FATIGUE", "RENEW" }) { // the list offers the next level after each pick
			assertEquals(code, jobs.app.getDataBean("wolistfailurecodes").getMbo().getString("FAILURECODE"));
			jobs.fire("SELECT");
		}
		assertTrue(jobs.shown().contains("dialog closed: wolistfailurecodes")); // closed once the list is empty
		jobs.fire("listfailurecodes");
		assertTrue(jobs.shown().contains("message box: 失效報告已完整"));
	}

	/**
	 * The permit picker on 1001 lists one permit, per the test name today's permits of the user's
	 * department. Selecting it and executing, then saving the app, links its ZZ_CPC_PERMIT_NO to
	 * 1001 in ZZ_WO_PERMITWORK.
	 */
	@Test
	public void todaysPermitsOfTheDepartmentAreAttached() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("selectpermitworknum", "pridavo.webclient.beans.plusgwo_cpc.SelectPermitNoDataBean", "ZZ_CPC_PERMIT");
		jobs.fire("selectpermitworknum");
		psdi.mbo.MboSetRemote permits = jobs.app.getDataBean("selectpermitworknum").getMboSet();
		assertEquals(1, permits.count());
		permits.getMbo(0).select();
		assertEquals(1, jobs.fire("execute"));
		// The link row is only read back after the app save, since execute alone is not asserted
		// to store it.
		jobs.app.save();
		assertEquals(permits.getMbo(0).getString("ZZ_CPC_PERMIT_NO"), jobs.row("ZZ_WO_PERMITWORK", "wonum = '1001'").getString("ZZ_CPC_PERMIT_NO"));
	}

	/**
	 * Exporting the overhaul 1001 writes one F_PROJ_WORKORDER row for each work order, two of them
	 * with parent 1001, and the parent row carries site REFINERY. Once PRJ_UPDATE is set to 1 on
	 * the sent parent row and saved, a second export is refused.
	 */
	@Test
	public void overhaulIsSentToTheProjectInterfaceUntilTheProjectAnswers() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("taexport", "pridavo.webclient.beans.workorder.CustTAProjectExportBean", null);
		jobs.fire("taexport");
		jobs.fire("exportToProject");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 第1次資料轉出成功"));
		assertEquals(2, jobs.rows("F_PROJ_WORKORDER", "parent = '1001'").count());
		assertEquals("REFINERY", jobs.row("F_PROJ_WORKORDER", "wonum = '1001'").getString("SITEID"));
		MboRemote sent = jobs.row("F_PROJ_WORKORDER", "wonum = '1001'");
		sent.setValue("PRJ_UPDATE", "1");
		// Saving through the row's own set stores the flag where the export reads it, outside the
		// app's pending changes.
		sent.getThisMboSet().save();
		jobs.fire("exportToProject");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 此大修工單已轉出，須等Project回傳後才能再轉出"));
		// overhaul 2010 sent twice: its children's first rows are replaced, not kept beside the new ones
		jobs.app.getAppBean().moveTo(4);
		jobs.fire("exportToProject");
		jobs.fire("exportToProject");
		// Two rows, not four, after two exports: the second export replaced the children's first
		// rows.
		assertEquals(2, jobs.rows("F_PROJ_WORKORDER", "parent = '2010'").count());
	}

	/**
	 * The EOS dialog lists the two children of 1001. E9 is typed on the first row only, both rows
	 * are selected, and updateEOS gives both children E9 while the parent keeps E7.
	 */
	@Test
	public void eosNumberGoesToTheSelectedDeepestChildren() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("multieos", "pridavo.webclient.beans.workorder.CustMultiEOSUpdateBean", null);
		jobs.fire("multieos");
		psdi.mbo.MboSetRemote children = jobs.app.getDataBean("multieos").getMboSet();
		assertEquals(2, children.count());
		children.getMbo(0).setValue("F_EOSNUM", "E9");
		children.getMbo(0).select();
		children.getMbo(1).select();
		assertEquals(1, jobs.fire("updateEOS"));
		assertEquals(2, jobs.rows("WORKORDER", "parent = '1001' and f_eosnum = 'E9'").count());
		assertEquals("E7", jobs.row("WORKORDER", "wonum = '1001'").getString("F_EOSNUM"));
	}

	/**
	 * saveInspReport saves the pending work-order change and the new inspection row before it
	 * opens the picker. The stored DESCRIPTION then already holds the edited text.
	 */
	@Test
	public void pendingChangesAreSavedBeforeThePickerOpens() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("inspreport", "pridavo.webclient.beans.workorder.CustShowF_InspReportBean", "F_INSPREPORT");
		// A null bean class binds the picker with the harness's default bean, since only whether
		// it is shown is checked.
		jobs.app.bind("selectInspReport", null, "F_INSPREPORT");
		jobs.fire("inspreport");
		jobs.app.getAppBean().getMbo().setValue("DESCRIPTION", "進料泵大修(含檢查)");
		jobs.app.getDataBean("inspreport").getMboSet().add().setValue("REPORTNUM", "IR-1");
		jobs.shown();
		jobs.fire("saveInspReport");
		assertTrue(jobs.shown().contains("dialog: selectInspReport"));
		assertEquals("進料泵大修(含檢查)", jobs.row("WORKORDER", "wonum = '1001'").getString("DESCRIPTION"));
	}

	/**
	 * Each list bean must limit its rows to the current work order. The expected count is checked
	 * after reset, so it holds once the list is read again and not only on first display.
	 */
	@Test
	public void dialogListsAreLimitedToTheWorkOrder() throws Exception {
		// Each entry holds the bean class, the relationship (empty where the bean has none), and
		// the expected row count.
		String[][] lists = { { "pridavo.webclient.beans.workorder.CustMultiAssetLocBean", "MULTIASSETLOCCI", "1" },
				{ "pridavo.webclient.beans.workorder.CustF_InspReportBean", "", "1" },
				{ "pridavo.webclient.beans.f_work_request.CustF_Work_RequestBean", "", "2" },
				{ "pridavo.webclient.beans.workorder.CustShowInvblabcesBean", "", "1" },
				{ "pridavo.webclient.beans.workorder.CustShowStoreItemBean", "", "1" },
				{ "pridavo.webclient.beans.workorder.CustSelectSelfSeviceBean", "", "1" },
				{ "pridavo.webclient.beans.f_womi.CustF_WOMIBean", "", "1" },
				{ "pridavo.webclient.beans.workorder.CustApplyRouteBean", "ROUTES", "1" } };
		for (String[] list : lists) {
			CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
			jobs.app.bind("list", list[0], list[1]);
			jobs.fire("list");
			psdi.mbo.MboSetRemote rows = jobs.app.getDataBean("list").getMboSet();
			rows.reset();
			// The bean class is the assertion message, so a failure names which list returned the
			// wrong count.
			assertEquals(list[0], Integer.parseInt(list[2]), rows.count());
		}
	}

	/**
	 * The template export sends the overhaul with all its children to F_PROJ_TEMPLATE. Only a
	 * success message with a one-digit count is required, and exporting 2010 twice still leaves
	 * two child rows.
	 */
	@Test
	public void overhaulTemplateIsSentWithAllItsChildren() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("tplexport", "pridavo.webclient.beans.workorder.CustTATemplateProjectExportBean", null);
		jobs.fire("tplexport");
		jobs.fire("exportToProject");
		assertTrue(jobs.shown().stream().anyMatch(m -> m.matches("message box: 系統訊息: 第\\d次資料轉出成功")));
		assertEquals(2, jobs.rows("F_PROJ_TEMPLATE", "parent = '1001'").count());
		jobs.app.getAppBean().moveTo(4);
		jobs.fire("exportToProject");
		jobs.fire("exportToProject");
		assertEquals(2, jobs.rows("F_PROJ_TEMPLATE", "parent = '2010'").count());
	}

	/**
	 * For both bean packages and both export kinds, exporting the overhaul on row 4 three times
	 * leaves three rows matching 201_. That is one per work order, so the repeats replace rows
	 * instead of adding to them.
	 */
	@Test
	public void overhaulExportedThreeTimesLeavesOneRowPerWorkOrder() throws Exception {
		for (String copy : new String[] { "pridavo", "privador" })
			for (String kind : new String[] { "Project", "TemplateProject" }) {
				CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
				// The bean class name is built from the package prefix and the kind, e.g. pridavo
				// plus TemplateProject gives
				// pridavo.webclient.beans.workorder.CustTATemplateProjectExportBean.
				jobs.app.bind("export", copy + ".webclient.beans.workorder.CustTA" + kind + "ExportBean", null);
				jobs.app.getAppBean().moveTo(4);
				jobs.fire("export");
				for (int i = 0; i < 3; i++)
					jobs.fire("exportToProject");
				// Project exports land in F_PROJ_WORKORDER and template exports in
				// F_PROJ_TEMPLATE; the table follows the kind.
				String table = kind.equals("Project") ? "F_PROJ_WORKORDER" : "F_PROJ_TEMPLATE";
				assertEquals(copy + kind, 3, jobs.rows(table, "wonum like '201_'").count());
			}
	}

	/**
	 * On 1004 the two spare parts are copied once into planned materials and once into actual
	 * materials. This gives two WPMATERIAL rows, with IT-11 at quantity 4, and two MATUSETRANS
	 * rows, with IT-10 at 2. On the closed 1002 with a row pending, the planned-material dialog is
	 * refused.
	 */
	@Test
	public void selectedSparePartsBecomePlannedAndActualMaterials() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("planmat", "pridavo.webclient.beans.workorder.CustPlanMaterialBean", ":WPMATERIAL");
		jobs.app.bind("acmat", "pridavo.webclient.beans.workorder.CustActualMaterialBean", ":SHOWACTUALMATERIAL");
		jobs.app.bind("selasparts", null, "SPAREPART");
		jobs.app.bind("f_acmaterials", null, "SPAREPART");
		jobs.app.getAppBean().moveTo(3);
		// Each entry holds the source bean, the event that opens the spare-part dialog, and that
		// dialog's id; both dialogs read the SPAREPART object.
		String[][] copies = { { "planmat", "savesparts", "selasparts" }, { "acmat", "saveacmaterials", "f_acmaterials" } };
		for (String[] c : copies) {
			jobs.session.fireEvent(c[0], c[1], new java.util.HashMap<String, String>());
			assertTrue(jobs.shown().contains("dialog: " + c[2]));
			for (String row : new String[] { "0", "1" })
				jobs.session.fireEvent(c[2], "toggleselectrow", java.util.Collections.singletonMap("row", row));
			// copySpareParts is called through callmethod on the dialog and must return 1 before
			// dialogok closes it.
			assertEquals(1, jobs.session.fireEvent(c[2], "callmethod", java.util.Collections.singletonMap("value", "copySpareParts")));
			jobs.session.fireEvent(c[2], "dialogok", new java.util.HashMap<String, String>());
		}
		assertEquals("4", jobs.row("WPMATERIAL", "wonum = '1004' and itemnum = 'IT-11'").getString("ITEMQTY"));
		assertEquals(2, jobs.rows("WPMATERIAL", "wonum = '1004'").count());
		assertEquals("2", jobs.row("MATUSETRANS", "wonum = '1004' and itemnum = 'IT-10'").getString("QUANTITY"));
		assertEquals(2, jobs.rows("MATUSETRANS", "").count());
		// a closed work order with a change pending refuses the dialog
		jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("planmat", "pridavo.webclient.beans.workorder.CustPlanMaterialBean", ":WPMATERIAL");
		jobs.app.getAppBean().moveTo(1);
		jobs.session.fireEvent("planmat", "addrow", new java.util.HashMap<String, String>());
		jobs.session.fireEvent("planmat", "savesparts", new java.util.HashMap<String, String>());
		// The whole shown list is compared, so nothing besides the refusal, such as the dialog,
		// may appear.
		assertEquals("[message box: 系統訊息: 無法啟動此功能 : 工單 1002 狀態為 CLOSE, 已結案或取消, 其明細不可再變更]", jobs.shown().toString());
	}

	/**
	 * Each picker lists its expected number of rows for 1001. The planned-services picker first
	 * throws the approval message and opens only after STATUS is APPR. Then, for both packages,
	 * the planned-labor picker on 1002 lists only LIN.
	 */
	@Test
	public void actualsAndPlansPickersListWhatTheWorkOrderMayUse() throws Exception {
		String[][] pickers = { { "CustSelectPlannedLaborOnActualsBean", "2" }, { "CustSelectPlannedToolOnActualsBean", "1" },
				{ "CustSelectIssueToolsOnActualsBean", "1" }, { "CustSelectCraftRateOnPlansBean", "2" }, { "CustShowPlanServBean", "1" } };
		for (String[] p : pickers) {
			CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
			jobs.app.bind("picker", "pridavo.webclient.beans.workorder." + p[0], null);
			// Only this picker checks the work order's approval, so the status is set to APPR on
			// that path alone before the second attempt.
			if (p[0].equals("CustShowPlanServBean")) {
				try {
					jobs.fire("picker");
					fail();
				} catch (psdi.util.MXException e) {
					assertEquals("工單核准後才能輸入實際值", e.getMessage());
				}
				jobs.app.getAppBean().getMbo().setValue("STATUS", "APPR");
			}
			jobs.fire("picker");
			assertEquals(p[0], Integer.parseInt(p[1]), jobs.app.getDataBean("picker").getMboSet().count());
		}
		for (String copy : new String[] { "pridavo", "privador" }) {
			CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
			// Row 1 shows that the labor list follows the current record instead of the first one
			// loaded.
			jobs.app.getAppBean().moveTo(1); // 1002, not the first work order
			jobs.app.bind("picker", copy + ".webclient.beans.workorder.CustSelectPlannedLaborOnActualsBean", null);
			jobs.fire("picker");
			psdi.mbo.MboSetRemote labor = jobs.app.getDataBean("picker").getMboSet();
			assertEquals(copy, 1, labor.count());
			assertEquals(copy, "LIN", labor.getMbo(0).getString("LABORCODE"));
		}
	}

	/**
	 * The contract-service picker lists two lines. Once every CONTRACTLINE row is deleted and
	 * saved, opening it throws a message ending in the no-matching-line text.
	 */
	@Test
	public void contractServiceLinesArePickedOrRefusedWhenNoneIsLeft() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("planserv", "pridavo.webclient.beans.workorder.CustPlanServicesBean", null);
		jobs.fire("planserv");
		assertEquals(2, jobs.app.getDataBean("planserv").getMboSet().count());
		jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("planserv", "pridavo.webclient.beans.workorder.CustPlanServicesBean", null);
		// An empty condition selects all CONTRACTLINE rows, so deleteAll removes every line the
		// picker could offer.
		psdi.mbo.MboSetRemote lines = jobs.rows("CONTRACTLINE", "");
		lines.deleteAll();
		lines.save();
		try {
			jobs.fire("planserv");
			fail();
		} catch (psdi.util.MXException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("無符合條件的合約明細項目可挑選"));
		}
	}

	/**
	 * Sending planned materials to MIS writes one T61KPM35 row for CD-01 and records 2 as
	 * F_SENTQTY. The second line is refused for lacking a requisitioner, and SYSADMIN and WANG are
	 * messaged. A second send is refused for CD-01 and adds no row.
	 */
	@Test
	public void plannedMaterialsAreWrittenToTheMisStockOnce() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("planmat", "pridavo.webclient.beans.workorder.CustPlanMaterialBean", ":SHOWPLANMATERIAL");
		// LEAD is set so the journal holds SYSADMIN among the message recipients checked below.
		jobs.app.getAppBean().getMbo().setValue("LEAD", "SYSADMIN");
		jobs.session.fireEvent("planmat", "writeInvToMis", new java.util.HashMap<String, String>());
		// The whole message text is matched, including the double space on the second line where
		// no item number is given.
		assertEquals("message box: 系統訊息: \n第 1 筆 ITEMNUM:CD-01 已成功回傳 MIS！\n第 2 筆  領料人不可為空!\n\n回傳 MIS 作業順利結束!", jobs.shown().get(0));
		MboRemote sent = jobs.row("T61KPM35", "");
		// One string joins the fields sent: work order 1001, item CD-01, quantity 2, M7 twice and
		// 01.
		assertEquals("1001 CD-01 2 M7 M7 01", sent.getString("RVSNO") + " " + sent.getString("MTNO") + " " + sent.getString("DQTY") + " "
				+ sent.getString("MNTFCT") + " " + sent.getString("PMFCT") + " " + sent.getString("CO"));
		assertEquals("2", jobs.row("WPMATERIAL", "itemnum = 'CD-01'").getString("F_SENTQTY"));
		assertTrue(jobs.journal().contains("message to SYSADMIN,WANG: 領料已回傳 MIS"));
		jobs.session.fireEvent("planmat", "writeInvToMis", new java.util.HashMap<String, String>());
		assertTrue(jobs.shown().get(0).contains("ITEMNUM:CD-01已傳過,不可再傳"));
		assertEquals(1, jobs.rows("T61KPM35", "").count());
	}

	/**
	 * The privador bean reports the same two lines, and USPES on the sent row holds the issuer's
	 * MIS number E0WANG.
	 */
	@Test
	public void theOtherCopySendsTheIssuersMisNumberAfterItsStockCheck() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("planmat", "privador.webclient.beans.workorder.CustPlanMaterialBean", ":SHOWPLANMATERIAL");
		jobs.session.fireEvent("planmat", "writeInvToMis", new java.util.HashMap<String, String>());
		String shown = jobs.shown().get(0);
		assertTrue(shown, shown.contains("第 1 筆 ITEMNUM:CD-01 已成功回傳 MIS！") && shown.contains("第 2 筆  領料人不可為空!"));
		// The expected value passes through StringUtil.formatString with 10 and 0, so it matches
		// the field as the bean formats it.
		assertEquals(StringUtil.formatString("E0WANG", 10, 0), jobs.row("T61KPM35", "").getString("USPES"));
	}

	/**
	 * Once the second line has an issuer, the privador bean's stock check stops it instead. AB-01
	 * is reported short and no second T61KPM35 row is written.
	 */
	@Test
	public void theOtherCopyReportsAnItemWithoutStockInTheStoreroomAsShort() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("planmat", "privador.webclient.beans.workorder.CustPlanMaterialBean", ":SHOWPLANMATERIAL");
		jobs.app.getDataBean("planmat").getMboSet().getMbo(1).setValue("ISSUETO", "WANG"); // AB-01, not stocked in M70
		jobs.session.fireEvent("planmat", "writeInvToMis", new java.util.HashMap<String, String>());
		String shown = jobs.shown().get(0);
		assertTrue(shown, shown.contains("第 1 筆 ITEMNUM:CD-01 已成功回傳 MIS！") && shown.contains("第 2 筆 ITEMNUM:AB-01數量不足,無法寫入MIS"));
		assertEquals(1, jobs.rows("T61KPM35", "").count());
	}

	/**
	 * On 1002 the new work-request row must be stored before its picker opens. Saving without
	 * WORK_REQUESTID is refused, and after SCAFFOLD is entered the picker opens and the request is
	 * linked to 1002.
	 */
	@Test
	public void aNewWorkRequestIsSavedBeforeItsPickerOpens() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.getAppBean().moveTo(1);
		jobs.app.bind("workreq", "pridavo.webclient.beans.f_work_request.CustShowF_Work_RequestBean", ":F_WORK_REQUEST");
		jobs.app.bind("selectWorkRequest", "pridavo.webclient.beans.f_work_request.CustF_Work_RequestBean", null);
		jobs.session.fireEvent("workreq", "addrow", new java.util.HashMap<String, String>());
		jobs.session.fireEvent("workreq", "saveWorkRequest", new java.util.HashMap<String, String>());
		assertEquals(java.util.Arrays.asList("message box: 系統訊息: 無法啟動此功能 : F_WORK_REQUEST 的 WORK_REQUESTID 必須填寫"), jobs.shown()); // its kind is required
		jobs.app.getDataBean("workreq").setValue("WORK_REQUESTID", "SCAFFOLD");
		jobs.session.fireEvent("workreq", "saveWorkRequest", new java.util.HashMap<String, String>());
		assertTrue(jobs.shown().contains("dialog: selectWorkRequest"));
		assertEquals("1002", jobs.row("F_WORK_REQUEST", "work_requestid = 'SCAFFOLD'").getString("WONUM"));
	}

	/**
	 * Duplicating the overhaul template opens a new record on the insert tab. After 1009 is
	 * entered and saved, the copy keeps the description but has no F_APPTYPE, while 1001 and 1004
	 * keep TA.
	 */
	@Test
	public void overhaulTemplateIsDuplicatedWithoutItsAppType() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "pridavo.webclient.beans.workorder.CustTaTemplateAppBean");
		assertEquals(1, jobs.fire("DUPLICATECHECK"));
		// The message and the tab switch must be the only two shown items, in that order.
		assertEquals(java.util.Arrays.asList("message box: 已複製為新記錄, 請輸入編號後儲存", "tab: insert"), jobs.shown());
		jobs.app.getAppBean().getMbo().setValue("WONUM", "1009");
		jobs.fire("SAVE");
		MboRemote copy = jobs.row("WORKORDER", "wonum = '1009'");
		assertEquals("進料泵大修", copy.getString("DESCRIPTION"));
		assertTrue(copy.isNull("F_APPTYPE"));
		assertEquals("TA", jobs.row("WORKORDER", "wonum = '1001'").getString("F_APPTYPE"));
		assertEquals("TA", jobs.row("WORKORDER", "wonum = '1004'").getString("F_APPTYPE"));
	}
}
