/*
 * Checks the two-step Excel imports of master data. Firing "importdata" stages the uploaded sheets
 * into dialog data sources along with an ERROR text for each row. Firing "refresh" then writes the
 * rows that passed or refuses with an error key. Each test opens one import dialog through open(),
 * or binds it by hand, uploads sheets with jobs.upload, and checks the staged rows, shown messages
 * and stored rows. An upload argument is an Object array holding the sheet name, then
 * tab-separated lines: the column-name row, a title row (often empty) and the data rows.
 */
package pridavo.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The two-step Excel imports of master data (upload + importdata, then refresh) as the start runs them. */
public class CustImportJobsTest {

	private CustJobs jobs;

	/**
	 * dataSources come in pairs of data source name and object name, so the loop steps by 2. An
	 * odd count would index past the end of the array. The dialog event is fired last, after every
	 * source it uses is bound.
	 */
	private CustJobs open(String app, String object, String dialog, String beanClass, String... dataSources) throws Exception {
		jobs = new CustJobs(app, object, "psdi.webclient.system.beans.AppBean");
		jobs.app.bind(dialog, beanClass, null);
		for (int i = 0; i < dataSources.length; i += 2)
			jobs.app.bind(dataSources[i], null, dataSources[i + 1]);
		jobs.fire(dialog);
		return jobs;
	}

	/**
	 * The two steps must run in this order: "importdata" stages and checks the upload, then
	 * "refresh" writes what was staged.
	 */
	private void importAndRefresh() throws Exception {
		assertEquals(1, jobs.fire("importdata"));
		jobs.fire("refresh");
	}

	/**
	 * Passes only when firing the event throws an MXException with exactly the given error key. An
	 * event that returns normally fails the test.
	 */
	private static void assertRefused(CustJobs jobs, String event, String key) throws Exception {
		try {
			jobs.fire(event);
			fail();
		} catch (MXException e) {
			assertEquals(key, e.getErrorKey());
		}
	}

	@Test
	public void routeImportWritesRoutesWithTheirStops() throws Exception {
		open("PLUSGROU", "ROUTES", "routeimp", "pridavo.webclient.beans.route.CustRouteImpBean", "dummyimport_Route_table",
				"CUSTROUTEIMP", "dummyimport_Route_Stop_table", "ROUTE_STOP");
		// The second stop gives no LOCATION but gives ASSETNUM P101. A stop needs only one of the
		// two.
		jobs.upload(new Object[] { "ROUTE", "ACTTYPE\tROUTE\tDESCRIPTION", "", "A\tM70-2\t備用泵巡檢" },
				new Object[] { "ROUTE_STOP", "ROUTE\tSTOPSEQUENCE\tLOCATION\tASSETNUM\tDESCRIPTION", "", "M70-2\t1\tM70-P101\t\t進料泵",
						"M70-2\t2\t\tP101\t泵本體" });
		importAndRefresh();
		assertTrue(jobs.shown().contains("warning: 匯入 1 筆, 成功 1 筆, 失敗 0 筆"));
		assertEquals("備用泵巡檢", jobs.row("ROUTES", "route = 'M70-2'").getString("DESCRIPTION"));
		assertEquals(2, jobs.rows("ROUTE_STOP", "route = 'M70-2'").count());
		assertEquals("M70-P101", jobs.row("ROUTE_STOP", "route = 'M70-2' and stopsequence = 1").getString("LOCATION"));
		assertEquals("P101", jobs.row("ROUTE_STOP", "route = 'M70-2' and stopsequence = 2").getString("ASSETNUM"));
	}

	@Test
	public void routeStopsOfUnknownPlacesFailTheRoute() throws Exception {
		open("PLUSGROU", "ROUTES", "routeimp", "pridavo.webclient.beans.route.CustRouteImpBean", "dummyimport_Route_table",
				"CUSTROUTEIMP", "dummyimport_Route_Stop_table", "ROUTE_STOP");
		jobs.upload(new Object[] { "ROUTE", "ACTTYPE\tROUTE\tDESCRIPTION", "", "A\tM70-3\t", "A\tM70-4\t" },
				new Object[] { "ROUTE_STOP", "ROUTE\tSTOPSEQUENCE\tLOCATION\tASSETNUM\tDESCRIPTION", "", "M70-3\t1\tNOWHERE\t\t",
						"M70-4\t1\t\t\t" });
		// The file has two routes. One stop names an unknown location and the other stop leaves
		// both LOCATION and ASSETNUM empty, so each route gets its own error.
		jobs.fire("importdata");
		MboSetRemote staged = jobs.app.getDataBean("dummyimport_Route_table").getMboSet();
		assertTrue(CustJobs.values(staged, "ERROR").containsAll(java.util.Arrays.asList("1.LOCATION:NOWHERE不存在。", "1.LOCATION / ASSETNUM不可皆空白。")));
		// Calling shown() here clears the messages collected so far, so the check below only sees
		// the message from the refresh.
		jobs.shown();
		jobs.fire("refresh");
		assertTrue(jobs.shown().contains("warning: 匯入 2 筆, 成功 0 筆, 失敗 2 筆"));
		assertEquals(0, jobs.rows("ROUTES", "route in ('M70-3', 'M70-4')").count());
		// the file mended and imported again in the same dialog: only its lines, and a line that fails as it is written keeps the error
		jobs.upload(new Object[] { "ROUTE", "ACTTYPE\tROUTE\tDESCRIPTION", "", "A\tM70-3\t", "A\tM70-4\t" },
				new Object[] { "ROUTE_STOP", "ROUTE\tSTOPSEQUENCE\tLOCATION\tASSETNUM\tDESCRIPTION", "", "M70-3\tX\tM70-P101\t\t",
						"M70-4\t1\tM70-V201\t\t" });
		jobs.fire("importdata");
		jobs.fire("refresh");
		assertTrue(jobs.shown().contains("warning: 匯入 2 筆, 成功 1 筆, 失敗 1 筆"));
		// After the second upload in the same dialog, the staged set holds only that file's two
		// routes, in the order M70-4 then M70-3. The old errors are gone and only the bad
		// STOPSEQUENCE "X" is reported.
		assertEquals(java.util.Arrays.asList("M70-4", "M70-3"), CustJobs.values(staged, "ROUTE"));
		assertEquals(java.util.Arrays.asList("", "X is not a valid number."), CustJobs.values(staged, "ERROR"));
		assertEquals(1, jobs.rows("ROUTES", "route = 'M70-4'").count());
	}

	@Test
	public void contractImportWritesContractsWithTheirLines() throws Exception {
		open("CONTPURCH", "CONTRACT", "contimp", "pridavo.webclient.beans.f_contract.CustContPurchImpBean", "dummyimport_Contract_table",
				"CUSTCONTRACTIMP", "dummyimport_ContractLine_table", "CONTRACTLINE");
		jobs.upload(new Object[] { "契約", "ACTTYPE\tCONTRACTNUM\tDESCRIPTION\tVENDOR\tTOTALCOST", "", "A\tC2001\t冷卻水塔清洗\tV100\t3000" },
				new Object[] { "契約項目", "CONTRACTNUM\tCONTRACTLINENUM\tDESCRIPTION_CL\tORDERQTY\tUNITCOST\tLINECOST", "",
						"C2001\t1\t清洗\t2\t1000\t2000", "C2001\t2\t加藥\t1\t1000\t1000" });
		importAndRefresh();
		assertTrue(jobs.shown().contains("warning: 匯入 1 筆, 成功 1 筆, 失敗 0 筆"));
		assertEquals("冷卻水塔清洗", jobs.row("CONTRACT", "contractnum = 'C2001'").getString("DESCRIPTION"));
		assertEquals(2, jobs.rows("CONTRACTLINE", "contractnum = 'C2001'").count());
		assertEquals("加藥", jobs.row("CONTRACTLINE", "contractnum = 'C2001' and contractlinenum = '2'").getString("DESCRIPTION"));
		// A second refresh after a successful import is refused with the key alreadyexecuteimp.
		assertRefused(jobs, "refresh", "alreadyexecuteimp");
	}

	@Test
	public void contractWhoseLaterLineFailsKeepsNoneOfItsLines() throws Exception {
		open("CONTPURCH", "CONTRACT", "contimp", "pridavo.webclient.beans.f_contract.CustContPurchImpBean", "dummyimport_Contract_table",
				"CUSTCONTRACTIMP", "dummyimport_ContractLine_table", "CONTRACTLINE");
		jobs.upload(new Object[] { "契約", "ACTTYPE\tCONTRACTNUM\tDESCRIPTION", "", "A\tC2002\t管線保溫" },
				new Object[] { "契約項目", "CONTRACTNUM\tCONTRACTLINENUM\tDESCRIPTION_CL\tORDERQTY", "", "C2002\t1\t拆除\t1",
						"C2002\t2\t保溫\t兩" });
		importAndRefresh();
		assertTrue(jobs.shown().contains("warning: 匯入 1 筆, 成功 0 筆, 失敗 1 筆"));
		assertEquals(0, jobs.rows("CONTRACTLINE", "contractnum = 'C2002'").count());
	}

	@Test
	public void overLongContractNumberIsCutAndBlocksTheImport() throws Exception {
		open("CONTPURCH", "CONTRACT", "contimp", "pridavo.webclient.beans.f_contract.CustContPurchImpBean", "dummyimport_Contract_table",
				"CUSTCONTRACTIMP", "dummyimport_ContractLine_table", "CONTRACTLINE");
		jobs.upload(new Object[] { "契約", "ACTTYPE\tCONTRACTNUM\tDESCRIPTION", "", "A\tC2001-ABCDEFGH\t太長" },
				new Object[] { "契約項目", "CONTRACTNUM\tCONTRACTLINENUM\tDESCRIPTION_CL", "" });
		jobs.fire("importdata");
		MboSetRemote staged = jobs.app.getDataBean("dummyimport_Contract_table").getMboSet();
		// The 14-character contract number is staged cut down to its first 11 characters. Its
		// ERROR still reports the length, and refresh then refuses the upload.
		assertEquals("C2001-ABCDE", staged.getMbo(0).getString("CONTRACTNUM"));
		assertTrue(staged.getMbo(0).getString("ERROR"), staged.getMbo(0).getString("ERROR").contains("CONTRACTNUM長度超過12"));
		assertRefused(jobs, "refresh", "uploaddataerr");
		// The refused import leaves the CONTRACT count at 2, so no row was added.
		assertEquals(2, jobs.rows("CONTRACT", "").count());
	}

	@Test
	public void failureImportWritesCodesAndTheirHierarchy() throws Exception {
		open("PLUSGFAIL", "FAILURECODE", "failimp", "pridavo.webclient.beans.failure.CustFailureImpBean", "dummyimport_FailureList_table",
				"CUSTFAILUREIMP");
		// The first sheet holds the top codes. Each row of the second sheet links a FAILURECODE
		// under its PARENT, and F_TYPE is stored as TYPE on the FAILURELIST row.
		jobs.upload(new Object[] { "異常代碼", "ACTTYPE\tFAILURECODE\tDESCRIPTION\tORGID", "", "A\tVALVE\t閥\tFPCC" },
				new Object[] { "異常模式", "PARENT\tFAILURECODE\tDESCRIPTION\tF_EXAMPLE\tF_TYPE", "", "VALVE\tSTUCK\t卡死\t無法開關\tPROBLEM",
						"STUCK\tSCALE\t結垢\t\tCAUSE" });
		importAndRefresh();
		assertEquals("閥", jobs.row("FAILURECODE", "failurecode = 'VALVE'").getString("DESCRIPTION"));
		assertEquals("卡死", jobs.row("FAILURECODE", "failurecode = 'STUCK'").getString("DESCRIPTION"));
		assertEquals("PROBLEM", jobs.row("FAILURELIST", "failurecode = 'STUCK' and parent = 'VALVE'").getString("TYPE"));
		assertEquals("CAUSE", jobs.row("FAILURELIST", "failurecode = 'SCALE' and parent = 'STUCK'").getString("TYPE"));
		// A top code such as VALVE also gets a FAILURELIST row, with a null parent.
		assertEquals(1, jobs.rows("FAILURELIST", "failurecode = 'VALVE' and parent is null").count());
	}

	@Test
	public void classificationImportWritesClassesAttributesAndSubunits() throws Exception {
		open("ASSETCAT", "CLASSSTRUCTURE", "clsimp", "pridavo.webclient.beans.assetcat.CustAssetCatImpBean", "dummyimportline_table",
				"CUSTCLSIMP", "dummyimport_attribute_table", "CUSTATTRIMP");
		jobs.upload(new Object[] { "分類", "ACTIONTYP\tCLASSSTRUCTUREID\tCLASSIFICATIONID\tCLASSIFICATIONDESC\tPARENT", "",
				"A\t1002\tVALVE\t閥\t" },
				new Object[] { "子系統-組件", "CLASSIFICATIONID\tSUBUNIT\tSUBUNITDESC\tMI\tMIDESC", "", "VALVE\tBODY\t閥體\tSEAT\t閥座" },
				new Object[] { "分類屬性", "ACTIONTYP\tASSETATTRID\tDESCRIPTION\tMEASUREUNITID\tDATATYPE", "", "A\tSIZE\t口徑\tINCH\tNUMERIC" });
		importAndRefresh();
		assertEquals("閥", jobs.row("CLASSSTRUCTURE", "classificationid = 'VALVE'").getString("DESCRIPTION"));
		assertEquals("INCH", jobs.row("ASSETATTRIBUTE", "assetattrid = 'SIZE'").getString("MEASUREUNITID"));
		assertEquals("閥體", jobs.row("F_CLSSUBUNIT", "classificationid = 'VALVE'").getString("DESCRIPTION"));
		assertEquals("SEAT", jobs.row("F_CLSMI", "classificationid = 'VALVE' and subunit = 'BODY'").getString("MI"));
	}

	@Test
	public void classificationAttributeValuesAreImported() throws Exception {
		open("ASSETCAT", "CLASSSTRUCTURE", "clsimp", "pridavo.webclient.beans.assetcat.CustAssetCatImpBean", "dummyimportline_table",
				"CUSTCLSIMP", "dummyimport_attribute_table", "CUSTATTRIMP");
		// The last column-name, SIZE, matches the attribute SIZE defined in the third sheet with
		// datatype ALN. The value DN50 in that column becomes the ALNVALUE of a CLASSSPEC row for
		// the class.
		jobs.upload(new Object[] { "分類", "ACTIONTYP\tCLASSSTRUCTUREID\tCLASSIFICATIONID\tCLASSIFICATIONDESC\tPARENT\tUSEWITHASSET"
				+ "\tUSEWITHLOCATIONS\tF_ISOEQUCL\tF_SOLOEQUCL\tSIZE", "", "A\t1002\tVALVE\t閥\t\t\t\t\t\tDN50" },
				new Object[] { "子系統-組件", "CLASSIFICATIONID\tSUBUNIT", "" },
				new Object[] { "分類屬性", "ACTIONTYP\tASSETATTRID\tDESCRIPTION\tMEASUREUNITID\tDATATYPE", "", "A\tSIZE\t口徑\tINCH\tALN" });
		importAndRefresh();
		assertEquals("DN50", jobs.row("CLASSSPEC", "classificationid = 'VALVE' and assetattrid = 'SIZE'").getString("ALNVALUE"));
	}

	@Test
	public void classificationWithoutIdIsRefused() throws Exception {
		open("ASSETCAT", "CLASSSTRUCTURE", "clsimp", "pridavo.webclient.beans.assetcat.CustAssetCatImpBean", "dummyimportline_table",
				"CUSTCLSIMP", "dummyimport_attribute_table", "CUSTATTRIMP");
		jobs.upload(new Object[] { "分類", "ACTIONTYP\tCLASSIFICATIONID\tCLASSIFICATIONDESC", "", "A\t\t無代碼" },
				new Object[] { "子系統-組件", "CLASSIFICATIONID\tSUBUNIT", "" }, new Object[] { "分類屬性", "ACTIONTYP\tASSETATTRID", "" });
		jobs.fire("importdata");
		MboSetRemote staged = jobs.app.getDataBean("dummyimportline_table").getMboSet();
		// The error text starts with the line number within the sheet, 1, followed by the column
		// and the reason.
		assertEquals("1.CLASSIFICATIONID:不可為空值", staged.getMbo(0).getString("ERROR"));
		assertRefused(jobs, "refresh", "uploaddataerr");
	}

	@Test
	public void classificationUnderAnUnknownParentIsRefused() throws Exception {
		open("ASSETCAT", "CLASSSTRUCTURE", "clsimp", "pridavo.webclient.beans.assetcat.CustAssetCatImpBean", "dummyimportline_table",
				"CUSTCLSIMP", "dummyimport_attribute_table", "CUSTATTRIMP");
		jobs.upload(new Object[] { "分類", "ACTIONTYP\tCLASSSTRUCTUREID\tCLASSIFICATIONID\tCLASSIFICATIONDESC\tPARENT", "",
				"A\t1002\tVALVE\t閥\tPUMP", "A\t1003\tGATE\t閘閥\tNOPE" },
				new Object[] { "子系統-組件", "CLASSIFICATIONID\tSUBUNIT", "" }, new Object[] { "分類屬性", "ACTIONTYP\tASSETATTRID", "" });
		jobs.fire("importdata");
		MboSetRemote staged = jobs.app.getDataBean("dummyimportline_table").getMboSet();
		java.util.List<String> errors = CustJobs.values(staged, "ERROR");
		// The first class, under PUMP, stages with an empty ERROR. Only GATE, whose parent NOPE is
		// unknown, is flagged, and that single error blocks the whole refresh, so GATE is not
		// written.
		assertTrue(errors.toString(), errors.containsAll(java.util.Arrays.asList("", "1.PARENT:NOPE不存在分類table 中")));
		assertRefused(jobs, "refresh", "uploaddataerr");
		assertEquals(0, jobs.rows("CLASSSTRUCTURE", "classificationid = 'GATE'").count());
	}

	@Test
	public void assetImportWritesAssetsSpecsSubunitsAndSpareParts() throws Exception {
		open("ASSET", "ASSET", "assetimp", "pridavo.webclient.beans.asset.CustAssetImpBean", "dummyimportline_table", "CUSTASSETIMP");
		jobs.upload(new Object[] { "ASSET",
				"ACTIONTYP\tASSETNUM\tDESCRIPTION\tCLASSSTRUCTUREID\tLOCATION\tSERIALNUM\tF_ASFA\tF_MEMO\tSTATUS\tVENDOR\tMANUFACTURER\tF_MFGMODEL\tFLOW-M3/H\t",
				"", "A\tP102\t備用進料泵\t1001\tM70-P101\tSN-9\t\t\tOPERATING\t\t\t\t120\tM3/H" },
				new Object[] { "子系統-組件", "ASSETNUM\tSUBUNIT\tSUBUNITDESC\tMI\tMIDESC\tITEMNUM\tITEMDESC\tQUANTITY", "",
						"P102\tSEAL\t軸封\tMS1\t機械軸封\tIT-77\t軸封組\t2" });
		importAndRefresh();
		assertEquals("SN-9", jobs.row("ASSET", "assetnum = 'P102'").getString("SERIALNUM"));
		assertEquals("120", jobs.row("ASSETSPEC", "assetnum = 'P102' and assetattrid = 'FLOW'").getString("ALNVALUE"));
		assertEquals("軸封", jobs.row("F_AMSUBUNIT", "assetnum = 'P102'").getString("DESCRIPTION"));
		assertEquals("MS1", jobs.row("F_AMMI", "assetnum = 'P102' and subunit = 'SEAL'").getString("MI"));
		assertEquals("2", jobs.row("SPAREPART", "assetnum = 'P102' and itemnum = 'IT-77'").getString("QUANTITY"));
	}

	@Test
	public void jobPlanImportWritesTheSectionsOfTheCurrentPlan() throws Exception {
		jobs = new CustJobs("JOBPLAN", "JOBPLAN", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("jpimp", "privador.webclient.beans.jobplan.CustJobPlanImpBean", null);
		for (String section : new String[] { "jobtask", "joblabor", "jobmaterial", "jobservice", "f_work_request" })
			jobs.app.bind(section + "_import_dummytable", null, "CUSTJPIMP");
		jobs.fire("jpimp");
		// One sheet, named after the plan, carries every section. Each line starts with its
		// section letter (M for tasks, L for labour, S for services), followed by a column-name
		// line, a title line and then the data lines.
		jobs.upload(new Object[] { "JP100", "M\tJPTASK\tDESCRIPTION", "M\t工序\t說明", "M\t10\t拆卸泵浦", "M\t20\t更換軸封",
				"L\tCRAFT\tQUANTITY\tLABORHRS", "L\t工種", "L\tMECH\t2\t8", "S\tITEMNUM\tITEMQTY", "S\t料號", "S\tAB-01\t3" });
		importAndRefresh();
		assertEquals("更換軸封", jobs.row("JOBTASK", "jpnum = 'JP100' and jptask = 20").getString("DESCRIPTION"));
		assertEquals("8", jobs.row("JOBLABOR", "jpnum = 'JP100' and craft = 'MECH'").getString("LABORHRS"));
		assertEquals("3", jobs.row("JOBSERVICE", "jpnum = 'JP100' and itemnum = 'AB-01'").getString("ITEMQTY"));
		// The one S line adds AB-01, and JP100 ends up with three service rows in all.
		assertEquals(3, jobs.rows("JOBSERVICE", "jpnum = 'JP100'").count());
	}

	@Test
	public void jobPlanErrorInAnEarlierSectionBlocksTheImport() throws Exception {
		jobs = new CustJobs("JOBPLAN", "JOBPLAN", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("jpimp", "privador.webclient.beans.jobplan.CustJobPlanImpBean", null);
		for (String section : new String[] { "jobtask", "joblabor", "jobmaterial", "jobservice", "f_work_request" })
			jobs.app.bind(section + "_import_dummytable", null, "CUSTJPIMP");
		jobs.fire("jpimp");
		// The task description repeats its text 12 times to exceed the field length. importdata
		// still returns 1, but refresh is refused and neither the task nor the valid labour line
		// is written.
		jobs.upload(new Object[] { "JP100", "M\tJPTASK\tDESCRIPTION", "M\t工序\t說明", "M\t10\t" + "拆卸泵浦並檢查葉輪".repeat(12),
				"L\tCRAFT\tQUANTITY\tLABORHRS", "L\t工種", "L\tMECH\t2\t8" });
		assertEquals(1, jobs.fire("importdata"));
		assertRefused(jobs, "refresh", "uploaddataerr");
		assertEquals(0, jobs.rows("JOBTASK", "jpnum = 'JP100'").count());
		assertEquals(0, jobs.rows("JOBLABOR", "jpnum = 'JP100'").count());
	}

	@Test
	public void reviewRowsAreImportedAndRateTheirLocations() throws Exception {
		// Each row holds: the app, the sheet name, one tab-separated data line, the location it
		// rates, comma-separated LOCATIONS columns and their expected values joined by spaces. For
		// F_INSP_REV, the columns F_RBI_RISK and F_RBIID should read "HIGH RBI-9".
		String[][] reviews = { { "F_INSP_REV", "RBI", "M70\t進料區\tS1\t進料系統\tM70-P101\t進料泵\tSG1\tPUMP\t泵\tCC-1\t2Y\tUT\t8A10\tHIGH\tRBI-9",
				"M70-P101", "F_RBI_RISK,F_RBIID", "HIGH RBI-9" },
				{ "F_MAINTAIN", "RCM", "M70\t進料區\tS1\t進料系統\tM70-P101\t進料泵\tR1\tPUMP\t泵\t檢查\t軸封\t8A10\tMECH\t6\tMONTH\t2026-01-01\t3\tC\tMEDIUM", "M70-P101", "PLUSGRISKTYPE,F_LOF,F_COF", "MEDIUM 3 C" },
				{ "F_TEST_REV", "SIS", "M70\t進料區\tS1\t進料系統\tM70-V201\t閥站\t關閥\tSIS2\t聯鎖\tPT-2\tPT\t1oo1\t1Y\tXV-2\tXV\t1oo1\t1Y\tPLC-2\tPLC\t1oo1\t1Y\tSIL2\t0.05\tSIL1\t", "M70-V201", "F_SIL_REQ,F_SIL_CALC", "SIL2 SIL1" } };
		for (String[] review : reviews) {
			jobs = new CustJobs(review[0], review[0], "psdi.webclient.system.beans.AppBean");
			jobs.app.bind("reviewimp", "pridavo.webclient.beans.rimap.CustReview_Exp_ImportBean", null);
			java.util.Map<String, String> properties = new java.util.HashMap<String, String>();
			properties.put("datasrc", "reviewimp");
			properties.put("maxfilesize", "100000");
			jobs.app.addControl("loadfile", psdi.webclient.system.controller.ControlInstance.class.getName(), properties);
			jobs.upload(new Object[] { review[1], "HEADER", review[2] });
			// The upload is copied onto the request as "importfile" before loadData fires through
			// the loadfile control.
			jobs.session.getRequest().setAttribute("importfile", jobs.app.get("importfile"));
			try {
				jobs.session.fireEvent("loadfile", "loadData", new java.util.HashMap<String, String>());
				fail();
			} catch (MXException e) {
				// Success is also signalled by an MXException. Its group and key together make up
				// the completion text, which includes the count of 1.
				assertEquals("完成:已成功匯入1筆資料！", e.getErrorGroup() + e.getErrorKey());
			}
			StringBuilder rated = new StringBuilder();
			for (String column : review[4].split(","))
				rated.append(rated.length() == 0 ? "" : " ").append(jobs.row("LOCATIONS", "location = '" + review[3] + "'").getString(column));
			assertEquals(review[5], rated.toString());
		}
	}

	@Test
	public void reviewImportStoppedByABlankRequiredColumnKeepsNoRows() throws Exception {
		jobs = new CustJobs("F_INSP_REV", "F_INSP_REV", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("reviewimp", "pridavo.webclient.beans.rimap.CustReview_Exp_ImportBean", null);
		java.util.Map<String, String> properties = new java.util.HashMap<String, String>();
		properties.put("datasrc", "reviewimp");
		properties.put("maxfilesize", "100000");
		jobs.app.addControl("loadfile", psdi.webclient.system.controller.ControlInstance.class.getName(), properties);
		String good = "M70\t進料區\tS1\t進料系統\tM70-P101\t進料泵\tSG1\tPUMP\t泵\tCC-1\t2Y\tUT\t8A10\tHIGH\tRBI-9";
		// In the first round the second data row has an empty segment. The second round loads the
		// same file with SG2 filled in.
		String[] segments = { "", "SG2" }; // the second row without its segment, then the file mended and loaded again
		String[] results = new String[2];
		for (int r = 0; r < 2; r++) {
			jobs.upload(new Object[] { "RBI", "HEADER", good, "M70\t進料區\tS1\t進料系統\tM70-V201\t閥站\t" + segments[r] + "\tVALVE\t閥\tCC-2\t2Y\tUT\t8A10\tLOW\tRBI-8" });
			jobs.session.getRequest().setAttribute("importfile", jobs.app.get("importfile"));
			try {
				jobs.session.fireEvent("loadfile", "loadData", new java.util.HashMap<String, String>());
				fail();
			} catch (MXException e) {
				results[r] = e.getErrorGroup() + e.getErrorKey();
			}
		}
		assertEquals("第2筆匯入資料失敗風險部位編號不允許空值", results[0]);
		assertEquals("完成:已成功匯入2筆資料！", results[1]);
		// A count of 2 after both rounds shows that the failed first round kept none of its rows,
		// not even the valid first row.
		assertEquals(2, jobs.rows("F_INSP_REV", "").count());
	}
}
