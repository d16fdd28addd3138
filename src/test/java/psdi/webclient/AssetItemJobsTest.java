/*
 * Drives the web-client beans of asset, location, item, inventory, PM, labour, crew, person,
 * scheduling and purchase-order screens through simulated clicks, and checks what they write and
 * show. Each test opens an application with the inherited open helper, binds data beans and
 * controls under the ids the dialogs use, and fires events on the shared session. Results are read
 * back through journal(), a text log of inserted, updated and deleted records, and shown(), the
 * messages, dialogs and warnings presented. A question arrives as an
 * MXApplicationYesNoCancelException; session.answer resumes the paused action with the reply,
 * which can raise a further question.
 */
package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;

/** Jobs of the asset, location, item, inventory, PM and labour beans of 005_psdi as the start runs them. */
public class AssetItemJobsTest extends JobTestBase {

	/**
	 * The picker offers two operating assets and the second is ticked. OK then joins that asset to
	 * the current work order as a MULTIASSETLOCCI row carrying the work order's record key and
	 * site.
	 */
	@Test
	public void operatingAssetsPickedInTheDialogJoinTheWorkOrder() throws Exception {
		AppInstance app = open("WOTRACK", "WORKORDER", "common.StatefulAppBean");
		// Leaving the list tab makes the dialog act on the current work order rather than on rows
		// ticked in the list.
		app.setListTab(false);
		// This table is where the picked asset lands, so it is bound before the picker opens.
		app.bind("work_multiassetlocci_table", null, "MULTIASSETLOCCI");
		app.bind("selectmoreassets", "psdi.webclient.beans.asset.SelectMoreAssetsMoveBean", "ASSET");
		session.fireEvent("selectmoreassets");
		MboSetRemote operating = app.getDataBean("selectmoreassets").getMboSet();
		// Two rows, against three once the status query is cleared in the next test, so the
		// picker's starting filter includes a status condition.
		assertEquals(2, operating.count());
		operating.getMbo(1).select();
		session.fireEvent("dialogok");
		String saved = journal();
		assertTrue(saved, saved.contains("inserted MULTIASSETLOCCI {RECORDKEY=1001, SITEID=BEDFORD, RECORDCLASS=WORKORDER, ASSETNUM=PL-1"));
	}

	/**
	 * Clearing the status query and firing render must requery the picker with the changed filter
	 * even though no classification has been chosen.
	 */
	@Test
	public void theAssetPickerIsDrawnAgainWithItsFilterBeforeAnyClassificationIsChosen() throws Exception {
		AppInstance app = open("WOTRACK", "WORKORDER", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("selectmoreassets", "psdi.webclient.beans.asset.SelectMoreAssetsMoveBean", "ASSET");
		session.fireEvent("selectmoreassets");
		// An empty query value removes the status condition, so assets of any status qualify.
		app.getDataBean("selectmoreassets").setQbe("status", ""); // every status
		assertEquals(1, session.fireEvent("selectmoreassets", "render", NONE));
		// The count rises from 2 to 3 once the status condition is gone.
		assertEquals(3, app.getDataBean("selectmoreassets").getMboSet().count());
	}

	/**
	 * Choosing a row in the results list must move the app bean to that asset and mark the
	 * topology control for redrawing.
	 */
	@Test
	public void pickingAnAssetOfTheListRedrawsTheTopology() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.bind("results", "psdi.webclient.beans.asset.AssetResultsBean", null);
		ControlInstance topology = app.addControl("asset_assettopoapplet",
				"com.ibm.tivoli.maximo.asset.ilog.controls.ILogControl", NONE);
		// The flag is cleared first so that isChanged below can only be true because of the select
		// event.
		topology.setChangedFlag(false);
		// Row 2 of the list is PL-1, which the next assertion confirms.
		session.fireEvent("results", "selectrecord", Collections.singletonMap("row", "2"));
		assertEquals("PL-1", app.getResultsBean().getMbo().getString("ASSETNUM"));
		assertTrue(topology.isChanged());
	}

	/**
	 * Each row is a bean class, a status to set (empty means none is set), and a marker whose
	 * empty value makes the row be ticked and then unticked. Either way the dialog's OK must leave
	 * every asset unchanged.
	 */
	@Test
	public void aListStatusChangeWithNoAssetTickedOrNoStatusChangesNoAsset() throws Exception {
		String[][] changes = { { "psdi.webclient.beans.common.ChangeStatusBean", "DECOMMISSIONED", "" }, // P-200 ticked, then unticked
				{ "psdi.webclient.beans.asset.AssetChangeStatusBean", "", "1" } }; // P-200 ticked, no status given
		for (String[] change : changes) {
			// A fresh application per variant keeps the first variant's ticks and dialog out of
			// the second.
			AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
			app.bind("status", change[0], ":ASSETSTATUSCHG");
			// Set on the results table before any list action on ticked rows, as in the other
			// list-selection tests here.
			app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
			session.fireEvent("results", "toggleselectrow", Collections.singletonMap("row", "1"));
			// Firing the toggle a second time unticks P-200, so the first variant reaches OK with
			// nothing ticked.
			if (change[2].isEmpty())
				session.fireEvent("results", "toggleselectrow", Collections.singletonMap("row", "1"));
			session.fireEvent("status");
			session.fireEvent("status", "addrow", NONE);
			// The second variant skips this step, so it reaches OK with a ticked asset but no
			// status.
			if (!change[1].isEmpty())
				app.getDataBean("status").setValue("STATUS", change[1]);
			session.fireEvent("status", "dialogok", NONE);
			String saved = journal();
			// The trailing space stops an ASSETSTATUSCHG row, whose name also begins with ASSET,
			// from matching.
			assertFalse(saved, saved.contains("updated ASSET "));
		}
	}

	/**
	 * Row 1 of the list, CENTRAL, is ticked. No status is set, so DECOMMISSIONED comes from the
	 * dialog's starting values. Only CENTRAL may be updated, and PLANT-1 must not appear anywhere
	 * in the journal.
	 */
	@Test
	public void onlyTheTickedLocationOfTheListChangesStatus() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "common.StatefulAppBean");
		app.bind("status", "psdi.webclient.beans.location.LocationChangeStatusBean", "ASSETSTATUSCHG");
		app.getResultsBean().getMboSet().getMbo(1).select();
		app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
		session.fireEvent("status");
		assertEquals(1, session.fireEvent("execute"));
		String saved = journal();
		assertTrue(saved, saved.contains("updated LOCATIONS {LOCATIONSID=2, LOCATION=CENTRAL") && saved.contains("STATUS=DECOMMISSIONED"));
		assertFalse(saved, saved.contains("PLANT-1"));
	}

	/**
	 * With the status emptied, execute still returns normally. The failed location is reported as
	 * a warning instead of an exception, and no location row is written.
	 */
	@Test
	public void aTickedLocationWhoseStatusCannotChangeIsReported() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "common.StatefulAppBean");
		app.bind("status", "psdi.webclient.beans.location.LocationChangeStatusBean", "ASSETSTATUSCHG");
		app.getResultsBean().getMboSet().getMbo(1).select();
		app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
		session.fireEvent("status");
		app.getDataBean("status").setValue("STATUS", ""); // no status given
		assertEquals(1, session.fireEvent("execute"));
		String shown = shown();
		// Only the prefix is checked, so the wording of the warning may change without breaking
		// the test.
		assertTrue(shown, shown.contains("warning: "));
		assertFalse(journal().contains("updated LOCATIONS"));
	}

	/**
	 * The inventory results bean filters its list so that the tool item is left out. That leaves
	 * two rows, the first of them GASKET.
	 */
	@Test
	public void theInventoryListLeavesOutTools() throws Exception {
		AppInstance app = open("INVENTOR", "INVENTORY", "common.StatefulAppBean");
		app.bind("results", "psdi.webclient.beans.inventory.InventoryResultsBean", null);
		MboSetRemote list = app.getResultsBean().getMboSet();
		assertEquals(2, list.count()); // not WRENCH
		assertEquals("GASKET", list.getMbo(0).getString("ITEMNUM"));
	}

	/**
	 * The seal kit is transferred to a storeroom that lacks its gasket component. The first
	 * execute asks first; YES stocks the gasket there and records the transfer. A second transfer
	 * aimed first at SOUTH asks again; once redirected to NORTH, which holds the gasket now, it
	 * goes through with no question and stocks nothing new.
	 */
	@Test
	public void theCurrentItemIsTransferredToTheChosenStoreroom() throws Exception {
		AppInstance app = open("INVENTOR", "INVENTORY", "common.StatefulAppBean");
		app.setListTab(false);
		// Index 2 is the seal kit; index 0 would pick a record without components.
		app.getAppBean().moveTo(2); // the seal kit, not the first inventory record
		// dialogRow opens the dialog bound to the given bean and object and fills its row with the
		// attribute-value pairs that follow.
		dialogRow(app, "transfercuritem", "psdi.webclient.beans.inventory.TransferCurItemBean", ":TRANSFERCURITEM",
				"TOSTORELOC", "NORTH", "TOSITEID", "BEDFORD", "QUANTITY", "2");
		try {
			session.fireEvent("transfercuritem", "execute", NONE);
			fail("kit transferred without asking to stock its gasket");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("componentsNotInStore", e.getErrorKey());
		}
		// YES both stocks the missing component and completes the transfer, as the two inserts
		// below show.
		session.answer(MXApplicationYesNoCancelException.YES);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted INVENTORY {ITEMNUM=GASKET, LOCATION=NORTH"));
		assertTrue(saved, saved.contains("inserted MATRECTRANS {ITEMNUM=SEALKIT, FROMSTORELOC=CENTRAL") && saved.contains("TOSTORELOC=NORTH"));
		// Closing the first dialog lets dialogRow open a fresh transfer row instead of reusing the
		// completed one.
		app.closeDialog(); // again, to SOUTH first, then the user picks NORTH, which holds the gasket now: no question, nothing added
		dialogRow(app, "transfercuritem", "psdi.webclient.beans.inventory.TransferCurItemBean", ":TRANSFERCURITEM",
				"TOSTORELOC", "SOUTH", "TOSITEID", "BEDFORD", "QUANTITY", "1");
		try {
			session.fireEvent("transfercuritem", "execute", NONE);
			fail("kit transferred to SOUTH without asking");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("componentsNotInStore", e.getErrorKey());
		}
		// The SOUTH question is never answered. Changing the target and executing again starts a
		// new check against NORTH.
		app.getDataBean("transfercuritem").setValue("TOSTORELOC", "NORTH");
		session.fireEvent("transfercuritem", "execute", NONE);
		saved = journal();
		// No INVENTORY insert proves the gasket already stocked at NORTH satisfied the check, so
		// nothing was added a second time.
		assertTrue(saved, saved.contains("TOSTORELOC=NORTH") && !saved.contains("inserted INVENTORY"));
	}

	/**
	 * PM100 has children, so making it inactive asks about the whole hierarchy. NO writes nothing,
	 * and running execute again asks again. YES writes the status-change row and the PM update,
	 * and reports the change to the user.
	 */
	@Test
	public void aPMWithChildrenIsMadeInactiveOnlyAfterAYes() throws Exception {
		AppInstance app = open("PM", "PM", "common.StatefulAppBean");
		app.setListTab(false);
		dialogRow(app, "status", "psdi.webclient.beans.pm.PMChangeStatusBean", ":PMSTATUSCHG",
				"STATUS", "INACTIVE", "PMNUM", "PM100");
		try {
			session.fireEvent("status", "execute", NONE);
			fail("hierarchy made inactive without asking");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("InactivePMHier", e.getErrorKey());
		}
		session.answer(MXApplicationYesNoCancelException.NO);
		// An empty journal after NO shows that refusing the question rolls back everything the
		// action had started.
		assertEquals("", journal());
		// The repeated question is expected and swallowed here; the test only needs it pending so
		// that YES can answer it.
		try {
			session.fireEvent("status", "execute", NONE);
		} catch (MXApplicationYesNoCancelException e) {
			// asked again
		}
		session.answer(MXApplicationYesNoCancelException.YES);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted PMSTATUSCHG {PMNUM=PM100, SITEID=BEDFORD, STATUS=INACTIVE"));
		assertTrue(saved, saved.contains("updated PM {PMUID=1, PMNUM=PM100") && saved.contains("-> {STATUS=INACTIVE"));
		assertTrue(shown().contains("PM PM100 was changed to status INACTIVE."));
	}

	/** On the list, the rows given selected, the status dialog set to INACTIVE asks about the hierarchy. */
	private void inactivateSelectedPMs(int... rows) throws Exception {
		// The list tab is left as opened, so the status dialog works on the rows ticked below.
		AppInstance app = open("PM", "PM", "common.StatefulAppBean");
		for (int row : rows)
			app.getResultsBean().getMboSet().getMbo(row).select();
		app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
		dialogRow(app, "status", "psdi.webclient.beans.pm.PMChangeStatusBean", ":PMSTATUSCHG", "STATUS", "INACTIVE");
		// question fires the event, returns the key of the question it raises, and leaves that
		// question pending for the caller's answer.
		assertEquals("InactivePMHier", question("status", "execute", NONE));
	}

	/**
	 * Ticking row 1, PM110, and answering YES must update only that PM. On the list the change is
	 * recorded as a PMSTATUS history row, not a PMSTATUSCHG row as on the record tab.
	 */
	@Test
	public void onlyTheSelectedPMOfTheListChangesStatus() throws Exception {
		inactivateSelectedPMs(1);
		session.answer(MXApplicationYesNoCancelException.YES);
		String saved = journal();
		assertTrue(saved, saved.contains("updated PM {PMUID=2, PMNUM=PM110") && saved.contains("-> {STATUS=INACTIVE"));
		// The comma keeps PMUID=10 or similar from matching PMUID=1.
		assertFalse(saved, saved.contains("PMUID=1,"));
		assertTrue(saved, saved.contains("inserted PMSTATUS {PMNUM=PM110, SITEID=BEDFORD, STATUS=INACTIVE"));
	}

	/**
	 * PM200 has both children and a forecast, so YES to the hierarchy question leads to a second
	 * question about the forecast. The reply to the first question is kept while the second one is
	 * answered, and both PMs end up inactive with a history row each.
	 */
	@Test
	public void selectedPMsWithAForecastChangeStatusAfterYesToBothQuestions() throws Exception {
		inactivateSelectedPMs(2, 3); // PM200, with children and a forecast, and PM210
		try {
			session.answer(MXApplicationYesNoCancelException.YES);
			fail("status changed without asking about the forecast");
		} catch (MXApplicationYesNoCancelException e) {
			// The forecast question comes out of the first answer, so answer itself throws here.
			assertEquals("The forecast of the PM cannot be deleted. Change its status and keep the forecast?", e.getMessage());
		}
		session.answer(MXApplicationYesNoCancelException.YES); // the yes to the hierarchy still holds
		String saved = journal();
		assertTrue(saved, saved.contains("updated PM {PMUID=3, PMNUM=PM200") && saved.contains("updated PM {PMUID=4, PMNUM=PM210"));
		assertTrue(saved, saved.contains("inserted PMSTATUS {PMNUM=PM200, SITEID=BEDFORD, STATUS=INACTIVE")
				&& saved.contains("inserted PMSTATUS {PMNUM=PM210, SITEID=BEDFORD, STATUS=INACTIVE"));
		assertFalse(saved, saved.contains("PMUID=1,"));
	}

	/**
	 * Row 2 is a PM with children and its dialog row carries no status. The hierarchy question
	 * comes before the required-field check, so the empty status is only refused after YES, with
	 * the field and object named in the message. Nothing is written.
	 */
	@Test
	public void aPMStatusLeftEmptyIsRefusedWithTheFieldNamed() throws Exception {
		AppInstance app = open("PM", "PM", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2);
		dialogRow(app, "status", "psdi.webclient.beans.pm.PMChangeStatusBean", ":PMSTATUSCHG");
		try {
			session.fireEvent("status", "execute", NONE);
			fail("hierarchy changed without asking");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("The PM has children. Give the whole hierarchy the new status?", e.getMessage());
		}
		try {
			session.answer(MXApplicationYesNoCancelException.YES);
			fail("status change saved without a status");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("The field STATUS of PMSTATUSCHG must be filled in.", e.getMessage());
		}
		assertEquals("", journal());
	}

	/**
	 * On the record tab, a labour qualification's status dialog inserts a LABQUALSTATUS row and
	 * updates the qualification. For the asset PL-1 (row 2), the generic change-status bean
	 * updates the asset directly on execute.
	 */
	@Test
	public void aStatusChangeOfTheRecordTabChangesTheQualificationAndTheAsset() throws Exception {
		AppInstance app = open("LABOR", "LABORQUAL", "common.StatefulAppBean");
		app.setListTab(false);
		dialogRow(app, "qualstatus", "psdi.webclient.beans.labor.ChangeQualStatus", ":LABQUALSTATUS", "STATUS", "INACTIVE");
		session.fireEvent("qualstatus", "dialogok", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted LABQUALSTATUS {LABORCODE=WILSON, QUALIFICATIONID=WELDING, STATUS=INACTIVE"));
		assertTrue(saved, saved.contains("updated LABORQUAL {LABORQUALID=1") && saved.contains("-> {STATUS=INACTIVE}"));

		app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2);
		// NOT READY contains a space, so the checks below also show that the value is stored
		// unsplit.
		dialogRow(app, "status", "psdi.webclient.beans.common.ChangeStatusBean", ":ASSETSTATUSCHG", "STATUS", "NOT READY");
		session.fireEvent("status", "execute", NONE);
		saved = journal();
		assertTrue(saved, saved.contains("updated ASSET {ASSETUID=3, ASSETNUM=PL-1") && saved.contains("-> {STATUS=NOT READY"));
	}

	/**
	 * The current asset's description is edited but not saved, two rows are ticked, and a list-tab
	 * status change follows. The pending edit is written exactly once, each ticked asset gets the
	 * status, and one ASSETSTATUSCHG row is inserted for the whole change.
	 */
	@Test
	public void theListsAssetStatusChangeWritesThePagesUnsavedEditOnce() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		// Row 0 is edited; rows 1 and 2 are ticked below, so the description change and the status
		// changes fall on different assets.
		app.getAppBean().moveTo(0);
		app.getAppBean().getMbo().setValue("DESCRIPTION", "Feed pump 2");
		for (int row : new int[] { 1, 2 })
			app.getResultsBean().getMboSet().getMbo(row).select();
		app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
		// The tab is switched only after the edit and the ticks, so the dialog sees a list
		// selection together with a dirty current record.
		app.setListTab(true);
		dialogRow(app, "status", "psdi.webclient.beans.common.ChangeStatusBean", ":ASSETSTATUSCHG", "STATUS", "DECOMMISSIONED");
		session.fireEvent("status", "dialogok", NONE);
		String saved = journal();
		// rows counts the occurrences of the text, so a value of 2 here would mean the edit was
		// saved twice.
		assertEquals(saved, 1, rows(saved, "-> {DESCRIPTION=Feed pump 2}"));
		assertEquals(saved, 2, rows(saved, "-> {STATUS=DECOMMISSIONED"));
		assertEquals(saved, 1, rows(saved, "inserted ASSETSTATUSCHG {STATUS=DECOMMISSIONED"));
	}

	/**
	 * The asset's save is made to fail on its required description, and the status dialog's OK
	 * must then leave the journal empty.
	 */
	@Test
	public void aStatusChangeThatTheAssetsSaveRefusesWritesNothing() throws Exception {
		refusedStatusChange("ASSET", "asset.AssetAppBean", "dialogok", "psdi.webclient.beans.common.ChangeStatusBean", ":ASSETSTATUSCHG",
				"STATUS", "DECOMMISSIONED");
	}

	/**
	 * After the refused attempt, the description is filled in and execute is retried. A single
	 * PMSTATUS row shows that the refused attempt left no history row behind.
	 */
	@Test
	public void aPMStatusChangeThatThePMsSaveRefusesWritesNoStatusHistory() throws Exception {
		AppInstance app = refusedStatusChange("PM", "common.StatefulAppBean", "execute", "psdi.webclient.beans.pm.PMChangeStatusBean",
				":PMSTATUSCHG", "STATUS", "INACTIVE", "PMNUM", "PM110");
		// refusedStatusChange returns the application with its dialog still open, so the retry
		// reuses the same dialog row.
		app.getAppBean().getMbo().setValue("DESCRIPTION", "Seal check");
		session.fireEvent("status", "execute", NONE); // tried again: one change, one history row
		String saved = journal();
		assertEquals(saved, 1, rows(saved, "inserted PMSTATUS {"));
	}

	/** Row 1 of the application, its DESCRIPTION made required and emptied, is given a status by the dialog's event: nothing is written. */
	private AppInstance refusedStatusChange(String object, String appBean, String event, String statusBean, String statusObject, String... values)
			throws Exception {
		// The MAXATTRIBUTE row marks DESCRIPTION of the object as required, so row 1, whose
		// description is emptied below, cannot be saved along with its status.
		try (java.sql.Connection c = psdi.server.MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			st.execute("INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, REQUIRED) VALUES ('" + object + "', 'DESCRIPTION', 1)");
		}
		// The object name serves as both the application and its main object, which holds for
		// ASSET and PM as passed by the callers.
		AppInstance app = open(object, object, appBean);
		app.setListTab(false);
		app.getAppBean().moveTo(1);
		app.getAppBean().getMbo().setValue("DESCRIPTION", "");
		dialogRow(app, "status", statusBean, statusObject, values);
		try {
			// fail throws an AssertionError, which is not an MXException, so a save that wrongly
			// succeeds is not swallowed by this catch.
			session.fireEvent("status", event, NONE);
			fail("saved without a description");
		} catch (psdi.util.MXException e) {
			// Catching MXException covers application and system errors alike; what matters is
			// that neither the status nor its history reached the journal.
			assertEquals("", journal());
		}
		return app;
	}

	/**
	 * On the record tab, the forecast dialog's doforecast must run through the long-operation path
	 * named forecast.doforecast, and it inserts a PMFORECASTGEN row for PM100.
	 */
	@Test
	public void aPMForecastRunsAsALongOperationUnlessAsynchronous() throws Exception {
		AppInstance app = open("PM", "PM", "common.StatefulAppBean");
		app.setListTab(false);
		dialogRow(app, "forecast", "psdi.webclient.beans.pm.PMForecastBean", ":PMFORECASTGEN");
		session.fireEvent("forecast", "doforecast", NONE);
		String shown = shown();
		assertTrue(shown, shown.contains("long operation: forecast.doforecast"));
		String saved = journal();
		assertTrue(saved, saved.contains("inserted PMFORECASTGEN {PMNUM=PM100, SITEID=BEDFORD, PMFORECASTGENID=1}"));
	}

	/**
	 * In a default-mode field, the craft lookup offers three rates for the transaction. Picking
	 * row 1 and saving writes craft, skill level, vendor and contract together in one update.
	 */
	@Test
	public void theCraftRateChosenGivesTheLabourTransactionItsCraftAndContract() throws Exception {
		AppInstance app = open("LABREP", "LABTRANS", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("showcraft", "psdi.webclient.beans.labrep.ShowCraftBean", "LABORCRAFTRATE");
		// The control's inputmode tells the lookup whether to write values or query terms; the
		// next test uses query instead.
		app.addControl("craft", ControlInstance.class.getName(), Collections.singletonMap("inputmode", "default"));
		session.fireEvent("craft", "showcraft", NONE);
		assertEquals(3, app.getDataBean("showcraft").getMboSet().count());
		app.getDataBean("showcraft").moveTo(1);
		session.fireEvent("showcraft", "selectrecord", NONE);
		session.fireEvent("SAVE");
		String saved = journal();
		assertTrue(saved, saved.contains("-> {CRAFT=ELECT, SKILLLEVEL=SECONDCLASS, VENDOR=V100, CONTRACTNUM=C-7}"));
	}

	/**
	 * In query mode, the same pick fills the app bean's query terms for the four attributes
	 * instead of writing them, so the list can be searched by that rate.
	 */
	@Test
	public void theCraftRateChosenInAQueryQueriesTheLabourTransactionsByIt() throws Exception {
		AppInstance app = open("LABREP", "LABTRANS", "common.StatefulAppBean");
		app.bind("showcraft", "psdi.webclient.beans.labrep.ShowCraftBean", "LABORCRAFTRATE");
		app.addControl("craft", ControlInstance.class.getName(), Collections.singletonMap("inputmode", "query"));
		session.fireEvent("craft", "showcraft", NONE);
		app.getDataBean("showcraft").moveTo(1);
		session.fireEvent("showcraft", "selectrecord", NONE);
		assertEquals("ELECT SECONDCLASS V100 C-7", app.getAppBean().getQbe("CRAFT") + " " + app.getAppBean().getQbe("SKILLLEVEL")
				+ " " + app.getAppBean().getQbe("VENDOR") + " " + app.getAppBean().getQbe("CONTRACTNUM"));
	}

	/**
	 * The move table is narrowed to P-200, and the dialog's default location is applied to every
	 * row in it. Execute then moves only that asset, ASSETUID 2, and leaves ASSETUID 1 untouched.
	 */
	@Test
	public void theChosenAssetsMoveToTheDefaultLocation() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("ma", null, "ASSET");
		MboSetRemote assets = app.getDataBean("ma").getMboSet();
		// reset requeries the set with the new where clause; without it the set would keep its
		// earlier rows.
		assets.setWhere("assetnum = 'P-200'");
		assets.reset();
		dialogRow(app, "moveasset", "psdi.webclient.beans.asset.MoveAssetBean", "ASSETMOVEDFLT", "NEWLOCATION", "CENTRAL");
		// applymoveloc copies the dialog's NEWLOCATION onto each asset row without writing
		// anything yet.
		session.fireEvent("moveasset", "applymoveloc", NONE);
		assertEquals("CENTRAL", assets.getMbo(0).getString("NEWLOCATION"));
		session.fireEvent("moveasset", "execute", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("updated ASSET {ASSETUID=2") && saved.contains("LOCATION=CENTRAL"));
		assertFalse(saved, saved.contains("ASSETUID=1,"));
	}

	/**
	 * P-100 and P-200 are moved with user, attribute and person-group defaults. Two user defaults
	 * that both delete the existing users leave P-200 with no primary custodian, so the first
	 * apply is refused. Once one default no longer deletes, every default is applied to both
	 * assets and P-200's primary custodian row is deleted.
	 */
	@Test
	public void theMovedAssetsTakeTheDefaultUsersAttributesAndPersonGroups() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("ma", null, "ASSET");
		app.getDataBean("ma").getMboSet().setWhere("assetnum in ('P-100', 'P-200')");
		app.getDataBean("ma").getMboSet().reset();
		// Row 1 of the two-row set is P-200.
		app.getDataBean("ma").moveTo(1); // P-200, whose custodian SMITH is primary
		app.bind("usersandcustodians", null, "ma:ASSETUSERCUST");
		app.bind("usercustDefaultTable", null, "ASSETUSERCUSDFLT");
		app.bind("attributesDefaultTable", null, "ASSETMODIFYDFLT");
		app.bind("attributes", null, "ma:ASSETSPEC");
		app.bind("persongroupsDefaultTable", null, "ASSETGRPDFLT");
		app.bind("persongroups", null, "ma:ASSETPERSONGROUP");
		dialogRow(app, "moveasset", "psdi.webclient.beans.asset.MoveAssetBean", "ASSETMOVEDFLT");
		// Each row is a table id followed by two attribute-value pairs. The first row is repeated
		// so that the user table gets two default rows, both deleting. The person-group row sets
		// the same attribute twice.
		String[][] defaults = { { "usercustDefaultTable", "DFLTPERSON", "SMITH", "CANDELETE", "1" },
				{ "usercustDefaultTable", "DFLTPERSON", "SMITH", "CANDELETE", "1" },
				{ "attributesDefaultTable", "ASSETATTRID", "RPM", "NUMVALUE", "1450" },
				{ "persongroupsDefaultTable", "PERSONGROUP", "MECH", "PERSONGROUP", "MECH" } };
		for (String[] row : defaults) {
			// addrow adds the row that the two setValue calls then fill, so each pair lands on its
			// own new default.
			session.fireEvent(row[0], "addrow", NONE);
			app.getDataBean(row[0]).setValue(row[1], row[2]);
			app.getDataBean(row[0]).setValue(row[3], row[4]);
		}
		try {
			session.fireEvent("moveasset", "applyusercustdfld", NONE);
			fail("two primaries deleted with no new one");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("exactlyOnePrimaryAllowed", e.getErrorKey());
		}
		// These values go to the current default row, the second one added, so one default remains
		// that both adds a person and keeps the existing users.
		app.getDataBean("usercustDefaultTable").setValue("DFLTPERSON", "WILSON");
		app.getDataBean("usercustDefaultTable").setValue("CANDELETE", "0");
		// The order matters: each apply copies one kind of default onto the moved assets, and
		// execute then writes them.
		for (String event : new String[] { "applyusercustdfld", "applyattrdfld", "applypersongroupfld", "execute" })
			session.fireEvent("moveasset", event, NONE);
		String saved = journal();
		// Two matches, one per moved asset, for the person, the attribute and the group alike.
		assertEquals(saved, 2, rows(saved, "PERSONID=WILSON"));
		assertEquals(saved, 2, rows(saved, "ASSETATTRID=RPM"));
		assertEquals(saved, 2, rows(saved, "PERSONGROUP=MECH"));
		assertTrue(saved, saved.contains("deleted ASSETUSERCUST {ASSETUSERCUSTID=1, ASSETNUM=P-200, SITEID=BEDFORD, PERSONID=SMITH"));
	}

	/**
	 * The move dialog is opened twice and cancelled each time after a location was applied. Saving
	 * then writes only the description edited before the dialog, in a single asset update.
	 */
	@Test
	public void aCancelledMoveLeavesTheAssetsWhereTheyAre() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1);
		app.getAppBean().getMbo().setValue("DESCRIPTION", "Spare pump B");
		app.bind("ma", null, "ASSET"); // the dialog makes the table of assets
		app.bind("moveasset", "psdi.webclient.beans.asset.MoveAssetBean", "ASSETMOVEDFLT");
		// The second round checks that cancel also undoes the values applied after the dialog was
		// reopened, not only on the first opening.
		for (String location : new String[] { "PLANT-1", "CENTRAL" }) { // the dialog's second opening takes back as well
			session.fireEvent("moveasset");
			app.getDataBean("moveasset").setValue("NEWLOCATION", location);
			session.fireEvent("moveasset", "applymoveloc", NONE);
			session.fireEvent("moveasset", "dialogcancel", NONE);
		}
		session.fireEvent("SAVE");
		String saved = journal();
		// A single update means neither applied location survived the cancels.
		assertEquals(saved, 1, rows(saved, "updated ASSET"));
		assertTrue(saved, saved.contains("-> {DESCRIPTION=Spare pump B}"));
	}

	/**
	 * Reporting downtime with ISRUNNING 0 stops the asset and inserts an ASSETSTATUS history row
	 * with the code, without changing the asset's status field.
	 */
	@Test
	public void aDowntimeReportStopsTheAssetAndKeepsItsStatus() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		dialogRow(app, "downtime", "psdi.webclient.beans.asset.DowntimeReportBean", ":DOWNTIMEREPORT",
				"ISRUNNING", "0", "CODE", "BROKEN");
		session.fireEvent("downtime", "dialogok", NONE);
		String saved = journal();
		// The flag may be logged either as 0 or as false, so both forms are accepted.
		assertTrue(saved, saved.contains("-> {ISRUNNING=0}") || saved.contains("ISRUNNING=false"));
		assertTrue(saved, saved.contains("inserted ASSETSTATUS {ASSETNUM=P-100") && saved.contains("CODE=BROKEN"));
	}

	/**
	 * On the record tab, the swap dialog offers only the current asset (ASSETUID 1), which moves
	 * to the new location. On the list tab it offers the ticked assets, starting with P-200. Each
	 * row keeps the value set while it was current, so the two assets move to different locations.
	 */
	@Test
	public void theSwappedAssetTakesItsNewLocation() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("swapasset", "psdi.webclient.beans.asset.SwapAssetBean", "ASSET");
		session.fireEvent("swapasset");
		MboSetRemote swapped = app.getDataBean("swapasset").getMboSet();
		assertEquals(1, swapped.count());
		// The value goes on the row's own NEWLOCATION, which execute then copies to LOCATION.
		swapped.getMbo(0).setValue("NEWLOCATION", "CENTRAL");
		session.fireEvent("swapasset", "execute", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("updated ASSET {ASSETUID=1") && saved.contains("LOCATION=CENTRAL"));
		// from the list tab: the assets selected there, not the first one
		app = open("ASSET", "ASSET", "asset.AssetAppBean");
		for (int row : new int[] { 1, 2 })
			app.getResultsBean().getMboSet().getMbo(row).select();
		app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
		app.bind("swapasset", "psdi.webclient.beans.asset.SwapAssetBean", "ASSET");
		session.fireEvent("swapasset");
		assertEquals("P-200", app.getDataBean("swapasset").getMboSet().getMbo(0).getString("ASSETNUM"));
		assertEquals(2, app.getDataBean("swapasset").getMboSet().count());
		// setValue on the bean writes to its current row, here the first one, P-200.
		app.getDataBean("swapasset").setValue("NEWLOCATION", "CENTRAL");
		// Moving to row 1 makes the second asset current, so the next setValue leaves P-200's
		// CENTRAL in place.
		session.fireEvent("swapasset", "selectrecord", java.util.Collections.singletonMap("row", "1")); // the first asset's value stays
		app.getDataBean("swapasset").setValue("NEWLOCATION", "PLANT-1");
		session.fireEvent("swapasset", "execute", NONE);
		saved = journal();
		// The first asset's log shows both NEWLOCATION and LOCATION set to CENTRAL; the second
		// starts with PLANT-1.
		assertTrue(saved, saved.contains("-> {NEWLOCATION=CENTRAL, LOCATION=CENTRAL}") && saved.contains("-> {NEWLOCATION=PLANT-1"));
	}

	/**
	 * The item-structure and meter-history actions open their dialogs only when the location has
	 * data for them; otherwise a message box is shown and no dialog opens. Meter readings open at
	 * once here.
	 */
	@Test
	public void aLocationsItemStructureAndMeterDialogsOpenOnlyWhenItHasThem() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "location.LocationAppBean");
		app.setListTab(false);
		app.bind("APPLYIAS", null, "LOCATIONS");
		session.fireEvent("APPLYIAS");
		String shown = shown();
		assertTrue(shown, shown.contains("message box: The location has no item assembly structure to apply."));
		assertFalse(shown, shown.contains("dialog: APPLYIAS"));
		// With an item number set, the location now has a structure to apply, so the same event
		// opens the dialog.
		app.getAppBean().setValue("ITEMNUM", "PUMP");
		session.fireEvent("APPLYIAS");
		assertTrue(shown().contains("dialog: APPLYIAS"));
		// The dialog is closed before the next binding so that the next event checks a fresh
		// opening.
		app.closeDialog();
		app.bind("METREAD", null, "LOCATIONS");
		app.bind("METHIST", null, "LOCATIONS");
		session.fireEvent("METREAD");
		assertTrue(shown().contains("dialog: METREAD"));
		app.closeDialog();
		session.fireEvent("METHIST");
		shown = shown();
		assertTrue(shown, shown.contains("message box: The location has no meter readings."));
		assertFalse(shown, shown.contains("dialog: METHIST"));
	}

	/**
	 * Converting the location's child service address clears its parent and saves the due date
	 * typed into the non-persistent field. Creating a new service address is refused until the
	 * MAXADMIN group holds the SRVAD insert option; after that the dialog opens and the typed
	 * address code is inserted for the location's organization.
	 */
	@Test
	public void aLocationsChildServiceAddressBecomesAParentAndOnlyAnAuthorizedUserCreatesOne() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "location.LocationAppBean");
		app.setListTab(false);
		// PLUSCDUEDATE_NP is not stored itself; the convert action copies it into PLUSCDUEDATE on
		// the service address.
		app.getAppBean().setValue("PLUSCDUEDATE_NP", "2026-12-31");
		session.fireEvent("convertsachildtoparent");
		String saved = journal();
		assertTrue(saved, saved.contains("updated SERVICEADDRESS {SERVICEADDRESSID=1") && saved.contains("PARENT=null"));
		assertTrue(saved, saved.contains("PLUSCDUEDATE=2026-12-31"));
		try {
			session.fireEvent("createNewSA");
			fail("service address created without the SRVAD insert option");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("You are not authorized to do this.", e.getMessage());
		}
		// The APPLICATIONAUTH row grants the option directly in the database, so the second
		// attempt runs under the new rights.
		try (java.sql.Connection c = psdi.server.MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			st.execute("INSERT INTO APPLICATIONAUTH (GROUPNAME, APP, OPTIONNAME) VALUES ('MAXADMIN', 'SRVAD', 'INSERT')");
		}
		session.fireEvent("createNewSA");
		assertTrue(shown().contains("dialog: viewCreateNewSA"));
		app.getAppBean().setValue("NPADDRESSCODE", "PLANT-1"); // the field the dialog asks for
		// The event is fired on the LOCATION bean, which builds the service address from its
		// temporary fields.
		session.fireEvent("LOCATION", "addNewSAusingTempData", NONE);
		saved = journal();
		assertTrue(saved, saved.contains("inserted SERVICEADDRESS {ADDRESSCODE=PLANT-1") && saved.contains("ORGID=EAGLENA"));
	}

	/**
	 * A plain save copies the non-persistent due date field into the stored PLUSCDUEDATE column.
	 */
	@Test
	public void aLocationIsSavedWithItsDueDate() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "location.LocationAppBean");
		app.setListTab(false);
		app.getAppBean().setValue("PLUSCDUEDATE_NP", "2026-12-31");
		assertEquals(1, session.fireEvent("SAVE"));
		assertTrue(journal().contains("PLUSCDUEDATE=2026-12-31"));
	}

	/**
	 * Routing through workflow must first mark the location for a non-interactive status change so
	 * that no status question is asked, then route location 1.
	 */
	@Test
	public void aLocationIsRoutedWithoutAskingAboutItsStatus() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "location.LocationAppBean");
		app.setListTab(false);
		session.fireEvent("ROUTEWF");
		assertTrue(((psdi.app.location.Location) app.getAppBean().getMbo()).isInitNonInteractiveStatChange());
		assertTrue(shown().contains("workflow: routed LOCATIONS 1"));
	}

	/**
	 * PM100 has a forecast, so generating work asks first whether to drop it. CANCEL leaves the
	 * journal empty, and the repeated question is answered YES. The generation then runs as a long
	 * operation, and the save inserts the PMWOGEN row and deletes forecast row 1.
	 */
	@Test
	public void workIsGeneratedFromAForecastPMOnlyAfterItsForecastIsDropped() throws Exception {
		AppInstance app = open("PM", "PM", "common.StatefulAppBean");
		app.setListTab(false);
		dialogRow(app, "pmwogen", "psdi.webclient.beans.pm.PMWOGenBean", ":PMWOGEN");
		assertEquals("deleteReforecast", question("pmwogen", "dogenerate", NONE));
		session.answer(MXApplicationYesNoCancelException.CANCEL);
		assertEquals("", journal());
		// The returned key is not checked again; the call only puts the question back in place for
		// the YES that follows.
		question("pmwogen", "dogenerate", NONE);
		session.answer(MXApplicationYesNoCancelException.YES);
		assertTrue(shown().contains("long operation: pmwogen.execute"));
		session.fireEvent("SAVE");
		String saved = journal();
		assertTrue(saved, saved.contains("inserted PMWOGEN {PMNUM=PM100"));
		assertTrue(saved, saved.contains("deleted PMFORECAST {PMFORECASTID=1"));
	}

	/**
	 * A non-rotating item's depreciation dialog warns, closes itself and leaves an empty set. Once
	 * the item is made rotating and the dialog is opened again, it holds one new depreciation,
	 * which the item's save inserts.
	 */
	@Test
	public void onlyARotatingItemGetsADepreciationSchedule() throws Exception {
		AppInstance app = open("ITEM", "ITEM", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("managedep", "psdi.webclient.beans.item.ManagerDepreciationScheduleBean", ":DEPRECIATION");
		session.fireEvent("managedep");
		String shown = shown();
		assertTrue(shown, shown.contains("warning: Only a rotating item has a depreciation schedule.") && shown.contains("dialog closed: managedep"));
		assertEquals(0, app.getDataBean("managedep").getMboSet().count());
		app.getAppBean().setValue("ROTATING", "1");
		// Removing the bean makes the next opening build a new one instead of reusing the one left
		// with an empty set.
		app.removeDataBean("managedep");
		session.fireEvent("managedep");
		assertEquals(1, app.getDataBean("managedep").getMboSet().count());
		session.fireEvent("ITEM", "SAVE", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted DEPRECIATION {ITEMNUM=GASKET, ITEMSETID=SET1"));
	}

	/**
	 * The labour table offers one craft rate, MECH. A click on the day1 cell of row 0 assigns
	 * assignment 1 to that rate's labour code and sets its status to ASSIGNED.
	 */
	@Test
	public void aClickOnADayOfActiveLabourAssignsTheWork() throws Exception {
		AppInstance app = open("WORKMAN", "WMASSIGN", "workman.WorkmanAppBean");
		app.setListTab(false);
		app.bind("amlabor", "psdi.webclient.beans.workman.AMLaborTableBean", "LABORCRAFTRATE");
		MboSetRemote labour = app.getDataBean("amlabor").getMboSet();
		assertEquals(1, labour.count());
		assertEquals("MECH", labour.getMbo(0).getString("CRAFT"));
		java.util.Map<String, String> day = new java.util.HashMap<String, String>();
		day.put("datasrc", "amlabor");
		day.put("dataattribute", "day1");
		// The control's datasrc and dataattribute tell the bean which table and day column the
		// click came from.
		app.addControl("labday1", ControlInstance.class.getName(), day);
		session.fireEvent("labday1", "assignlabgrid", Collections.singletonMap("row", "0"));
		String saved = journal();
		assertTrue(saved, saved.contains("updated ASSIGNMENT {ASSIGNMENTID=1") && saved.contains("LABORCODE=WILSON") && saved.contains("STATUS=ASSIGNED"));
	}

	/**
	 * The Gantt selection and object name arrive as request parameters and are set before the bean
	 * is bound, so it reads them while building its set. Two reserved crafts are offered with only
	 * ELECT preselected, and selectAllItems then selects both.
	 */
	@Test
	public void onlyTheCraftsTheScheduleReservesAreOfferedForOverrides() throws Exception {
		AppInstance app = open("SCHEDACM", "SKDPROJECT", "common.StatefulAppBean");
		app.setListTab(false);
		session.setRequestParameter("selection", "[1, 2]"); // as the Gantt sends it
		session.setRequestParameter("objectname", "CRAFT");
		app.bind("craftoverride", "psdi.webclient.beans.common.CraftOverrideBean", ":CRAFTSKILL");
		MboSetRemote crafts = app.getDataBean("craftoverride").getMboSet();
		assertEquals(2, crafts.count());
		assertEquals("MECH FIRSTCLASS", crafts.getMbo(0).getString("CRAFT") + " " + crafts.getMbo(0).getString("SKILLLEVEL"));
		assertEquals(1, crafts.getSelection().size());
		assertEquals("ELECT", crafts.getSelection().get(0).getString("CRAFT"));
		session.fireEvent("craftoverride", "selectAllItems", NONE);
		assertEquals(2, crafts.getSelection().size());
	}

	@Test
	public void onlyTheCrewTypesTheScheduleReservesOrAssignsAreOffered() throws Exception {
		// Each row gives a bean's simple class name, the object it is bound to, the attribute to
		// read and the single value expected. Beans bound to AMCREWT preselect their offered row,
		// while the craft bean bound to CRAFTSKILL selects nothing.
		String[][] beans = { { "CrewTypeOverrideBean", "AMCREWT", "AMCREWTYPE", "PIPEFIT" },
				{ "CrewTypeMaxOverrideBean", "AMCREWT", "AMCREWTYPE", "PIPEFIT" }, { "CraftMaxOverrideBean", ":CRAFTSKILL", "CRAFT", "MECH" } };
		for (String[] bean : beans) {
			AppInstance app = open("SCHEDACM", "SKDPROJECT", "common.StatefulAppBean");
			app.setListTab(false);
			// The same selection and object name are set on each pass because each pass opens a
			// new application.
			session.setRequestParameter("selection", "[2]");
			session.setRequestParameter("objectname", "AMCREWT");
			app.bind("override", "psdi.webclient.beans.common." + bean[0], bean[1]);
			MboSetRemote offered = app.getDataBean("override").getMboSet();
			assertEquals(bean[0], 1, offered.count());
			assertEquals(bean[0], bean[3], offered.getMbo(0).getString(bean[2]));
			assertEquals(bean[0], bean[1].equals("AMCREWT") ? 1 : 0, offered.getSelection().size());
		}
	}

	/**
	 * On the list tab, all shifts are selected together with the crew type preselected from the
	 * request parameters and craft row 2. A single-shift modify and then a mass modify produce
	 * four SKDAVAILOVERRIDE inserts, one of them pairing the NIGHT shift with crew type PIPEFIT.
	 */
	@Test
	public void theListTabsShiftsGetAnOverrideForEachPickedCraftAndCrewType() throws Exception {
		AppInstance app = open("SCHEDACM", "SKDPROJECT", "common.StatefulAppBean");
		app.setListTab(true);
		session.setRequestParameter("selection", "[2]");
		session.setRequestParameter("objectname", "AMCREWT");
		app.bind("list_craft_override_shifts_table", "psdi.webclient.beans.common.CraftListOverrideShiftsBean", ":SKDPROJECTSHIFT");
		app.bind("list_craft_override_table", null, ":CRAFTSKILL");
		app.bind("list_crewtype_override_table", "psdi.webclient.beans.common.CrewTypeOverrideBean", "AMCREWT");
		app.bind("list_craft_override_avail_table", null, ":SKDAVAILOVERRIDE");
		// Reading the crew-type set here builds it under the request parameters set above, before
		// the shift events look for its selection.
		app.getDataBean("list_crewtype_override_table").getMboSet();
		session.fireEvent("list_craft_override_shifts_table", "selectAllItems", NONE);
		app.getDataBean("list_craft_override_table").getMboSet().getMbo(2).select();
		session.fireEvent("list_craft_override_shifts_table", "modifySingleShiftFromCraft", NONE);
		assertEquals(1, session.fireEvent("list_craft_override_shifts_table", "massModifyShifts", NONE));
		session.fireEvent("SAVE");
		String saved = journal();
		// Splitting on the text and taking one less than the piece count counts its occurrences,
		// the same way the rows helper does.
		assertEquals(saved, 4, saved.split("inserted SKDAVAILOVERRIDE").length - 1);
		assertTrue(saved, saved.contains("SHIFTNUM=NIGHT, AMCREWTYPE=PIPEFIT"));
	}

	/**
	 * All shifts are selected and crafts 0 and 2 are ticked. Each shift gets one override per
	 * ticked craft it does not already hold, giving three inserts; the DAY shift with MECH is left
	 * out.
	 */
	@Test
	public void eachPickedShiftGetsAnOverrideForEachPickedCraftItLacks() throws Exception {
		AppInstance app = open("SCHEDACM", "SKDPROJECT", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("craft_override_shifts_table", "psdi.webclient.beans.common.CraftOverrideShiftsBean", ":SKDPROJECTSHIFT");
		app.bind("craft_override_table", null, ":CRAFTSKILL");
		app.bind("crewtype_override_table", null, "AMCREWTYPE");
		app.bind("craft_override_avail_table", null, ":SKDAVAILOVERRIDE");
		session.fireEvent("craft_override_shifts_table", "selectAllItems", NONE);
		MboSetRemote crafts = app.getDataBean("craft_override_table").getMboSet();
		crafts.getMbo(0).select();
		crafts.getMbo(2).select();
		session.fireEvent("craft_override_shifts_table", "modifySingleShiftFromCraft", NONE);
		session.fireEvent("SAVE");
		String saved = journal();
		assertEquals(saved, 3, saved.split("inserted SKDAVAILOVERRIDE").length - 1);
		assertFalse(saved, saved.contains("SHIFTNUM=DAY, CRAFT=MECH"));
	}

	/**
	 * The seal kit is added to storeroom NORTH, which lacks its gasket. Execute asks first; YES
	 * stocks the gasket, adds the kit with its bin and shows a warning. A second pass with the
	 * same line finds the kit already stocked there, so it only warns and inserts nothing.
	 */
	@Test
	public void theItemIsAddedToTheChosenStoreroom() throws Exception {
		AppInstance app = open("ITEM", "ITEM", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2); // the seal kit, not the first item
		app.bind("selectstoreroom", "psdi.webclient.beans.item.SelectStoreroomBean", "ADDTOSTORE");
		app.bind("additems", "psdi.webclient.beans.item.AddItemsBean", null);
		session.fireEvent("selectstoreroom");
		app.getDataBean("selectstoreroom").setValue("ADDTOSTORELOC", "NORTH");
		app.getDataBean("selectstoreroom").setValue("ADDTOSTORESITEID", "BEDFORD");
		// The additems event on the storeroom dialog opens the lines dialog for the storeroom and
		// site chosen above.
		session.fireEvent("selectstoreroom", "additems", NONE);
		session.fireEvent("additems", "addrow", NONE);
		psdi.webclient.system.beans.DataBean lines = app.getDataBean("additems");
		lines.setValue("ITEMNUM", "SEALKIT");
		lines.setValue("ITEMSETID", "SET1");
		lines.setValue("LOCATION", "NORTH");
		lines.setValue("SITEID", "BEDFORD");
		lines.setValue("BINNUM", "N1");
		try {
			session.fireEvent("additems", "execute", NONE);
			fail("kit added without asking to stock its gasket");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("Some components of the kit are not stocked in storeroom NORTH. Add them to it?", e.getMessage());
		}
		session.answer(MXApplicationYesNoCancelException.YES);
		assertTrue(shown().contains("warning: The items were added to the storeroom."));
		String saved = journal();
		assertTrue(saved, saved.contains("inserted INVENTORY {ITEMNUM=GASKET, LOCATION=NORTH"));
		assertTrue(saved, saved.contains("inserted INVENTORY {ITEMNUM=SEALKIT") && saved.contains("BINNUM=N1"));
		// Closing the lines dialog and firing additems again starts a new line set, so this pass
		// checks stock already present rather than a pending row.
		session.fireEvent("additems", "dialogclose", NONE); // once more: the kit is stocked there now, so it is not added again
		session.fireEvent("selectstoreroom", "additems", NONE);
		session.fireEvent("additems", "addrow", NONE);
		for (String[] value : new String[][] { { "ITEMNUM", "SEALKIT" }, { "ITEMSETID", "SET1" }, { "LOCATION", "NORTH" }, { "SITEID", "BEDFORD" } })
			app.getDataBean("additems").setValue(value[0], value[1]);
		session.fireEvent("additems", "execute", NONE);
		assertTrue(shown().contains("warning: Item SEALKIT is stocked in storeroom NORTH already."));
		assertFalse(journal().contains("inserted INVENTORY"));
	}

	/**
	 * A line is entered for a storeroom and both dialogs are cancelled. The following save must
	 * write nothing, so the pending line and storeroom row are dropped with the dialogs.
	 */
	@Test
	public void aLineOfCancelledStoreroomDialogsIsNotAdded() throws Exception {
		AppInstance app = open("ITEM", "ITEM", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2);
		app.bind("selectstoreroom", "psdi.webclient.beans.item.SelectStoreroomBean", "ADDTOSTORE");
		app.bind("additems", "psdi.webclient.beans.item.AddItemsBean", null);
		session.fireEvent("selectstoreroom");
		app.getDataBean("selectstoreroom").setValue("ADDTOSTORELOC", "BOILER-2");
		app.getDataBean("selectstoreroom").setValue("ADDTOSTORESITEID", "BEDFORD");
		session.fireEvent("selectstoreroom", "additems", NONE);
		session.fireEvent("additems", "addrow", NONE);
		for (String[] value : new String[][] { { "ITEMNUM", "ORING" }, { "ITEMSETID", "SET1" }, { "LOCATION", "BOILER-2" },
				{ "SITEID", "BEDFORD" }, { "BINNUM", "B7" } })
			app.getDataBean("additems").setValue(value[0], value[1]);
		session.fireEvent("additems", "dialogcancel", NONE);
		session.fireEvent("selectstoreroom", "dialogcancel", NONE);
		session.fireEvent("SAVE");
		assertEquals("", journal());
	}

	/**
	 * The PO status dialog's execute updates PO 1001 to APPR; the memo only travels with the
	 * change.
	 */
	@Test
	public void thePurchaseOrderTakesTheStatusOfTheDialog() throws Exception {
		AppInstance app = open("PO", "PO", "po.POAppBean");
		app.setListTab(false);
		dialogRow(app, "status", "psdi.webclient.beans.po.POChangeStatusBean", ":POCHANGESTATUS",
				"STATUS", "APPR", "MEMO", "Budget approved");
		session.fireEvent("status", "execute", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("updated PO {POID=1, PONUM=1001") && saved.contains("STATUS=APPR"));
	}

	/**
	 * The crew's work-period table shows three periods, the earliest first. A MODAVAIL row added
	 * through the availability bean and saved on that bean alone is inserted for the crew.
	 */
	@Test
	public void aCrewsAvailabilityIsChangedOverTheWorkPeriodsItShows() throws Exception {
		AppInstance app = open("CREW", "AMCREW", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("workper", "psdi.webclient.beans.common.WorkperiodBean", "WORKPERIOD");
		app.bind("modavail", "psdi.webclient.beans.common.ModavialBean", "MODAVAIL");
		MboSetRemote periods = app.getDataBean("workper").getMboSet();
		assertEquals(3, periods.count());
		// Formatting with a fixed pattern compares only the date part of WORKDATE, whatever its
		// time of day.
		assertEquals("2026-12-14", new java.text.SimpleDateFormat("yyyy-MM-dd").format(periods.getMbo(0).getDate("WORKDATE")));
		session.fireEvent("modavail", "newrow", NONE);
		psdi.webclient.system.beans.DataBean change = app.getDataBean("modavail");
		change.setValue("AMCREW", "CREW-A");
		change.setValue("WORKDATE", "2026-12-15");
		change.setValue("WORKHOURS", "4");
		change.save();
		assertTrue(journal().contains("inserted MODAVAIL {AMCREW=CREW-A"));
	}

	/**
	 * From a default-mode classification field, picking tree node 2 selects the GASKETS
	 * classification, and a search finds its one item. An attribute value of 80 in the class spec
	 * then matches nothing, and 50 matches the item again, so the search applies the spec values
	 * each time it runs.
	 */
	@Test
	public void theItemsOfTheClassificationPickedInTheTreeAreFound() throws Exception {
		AppInstance app = open("ITEM", "ITEM", "common.StatefulAppBean");
		app.setListTab(false);
		java.util.Map<String, String> field = new java.util.HashMap<String, String>();
		field.put("datasrc", "ITEM");
		field.put("dataattribute", "classstructureid");
		field.put("inputmode", "default");
		app.addControl("classfield", ControlInstance.class.getName(), field);
		app.bind("searchclass", "psdi.webclient.beans.assetcat.SearchClassificationItemsBean", "CLASSSTRUCTURE");
		session.fireEvent("classfield", "searchclass", NONE);
		// The node value is the classification's key as the tree sends it, not a row index.
		session.fireEvent("searchclass", "selectnode", Collections.singletonMap("value", "2"));
		session.fireEvent("searchclass", "classAndAttributesSearch", NONE);
		psdi.webclient.beans.assetcat.SearchClassificationItemsBean search =
				(psdi.webclient.beans.assetcat.SearchClassificationItemsBean) app.getDataBean("searchclass");
		assertEquals("GASKETS", search.getSelectedClassStructure().getString("CLASSIFICATIONID"));
		MboSetRemote items = search.getResultSetForReturn();
		assertEquals(1, items.count());
		assertEquals("GASKET", items.getMbo(0).getString("ITEMNUM"));
		// The specs are edited on the selected class structure itself, and the next search reads
		// them from there.
		MboSetRemote specs = search.getSelectedClassStructure().getMboSet("CLASSSPEC");
		specs.getMbo(0).setValue("NUMVALUE", "80");
		session.fireEvent("searchclass", "classAndAttributesSearch", NONE);
		assertEquals(0, search.getResultSetForReturn().count());
		specs.getMbo(0).setValue("NUMVALUE", "50");
		session.fireEvent("searchclass", "classAndAttributesSearch", NONE);
		assertEquals(1, search.getResultSetForReturn().count());
	}

	/**
	 * Opened from a query-mode feature field of asset PL-1, the classification search narrows node
	 * 3's two features to the one this asset has, MP-1. Opened again from a default-mode entry
	 * field, the same search keeps both features.
	 */
	@Test
	public void aFeatureSearchedFromAnAssetsFeatureQueryIsOneOfThatAssetsButNotFromAnEntryField() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2);
		app.bind("features", null, "ASSETFEATURE");
		// Reading the feature set builds it for the current asset before the field's search looks
		// at it.
		app.getDataBean("features").getMboSet();
		java.util.Map<String, String> field = new java.util.HashMap<String, String>();
		field.put("datasrc", "features");
		field.put("dataattribute", "feature");
		field.put("inputmode", "query");
		app.addControl("featurefield", ControlInstance.class.getName(), field);
		app.bind("searchclass", "psdi.webclient.beans.assetcat.SearchClassificationBean", "CLASSSTRUCTURE");
		session.fireEvent("featurefield", "searchclass", NONE);
		session.fireEvent("searchclass", "selectnode", Collections.singletonMap("value", "3"));
		psdi.webclient.beans.assetcat.SearchClassificationBean search =
				(psdi.webclient.beans.assetcat.SearchClassificationBean) app.getDataBean("searchclass");
		// Before classAndAttributesSearch runs, the return set holds every feature of node 3.
		assertEquals(2, search.getResultSetForReturn().count());
		session.fireEvent("searchclass", "classAndAttributesSearch", NONE);
		MboSetRemote features = search.getResultSetForReturn();
		assertEquals(1, features.count());
		assertEquals("MP-1", features.getMbo(0).getString("FEATURE"));
		app.closeDialog();
		// The old search bean is dropped so that the entry field's search builds a new one in
		// default mode.
		app.removeDataBean("searchclass");
		field.put("inputmode", "default");
		app.addControl("featureentry", ControlInstance.class.getName(), field);
		session.fireEvent("featureentry", "searchclass", NONE);
		session.fireEvent("searchclass", "selectnode", Collections.singletonMap("value", "3"));
		search = (psdi.webclient.beans.assetcat.SearchClassificationBean) app.getDataBean("searchclass");
		session.fireEvent("searchclass", "classAndAttributesSearch", NONE);
		assertEquals(2, search.getResultSetForReturn().count());
	}

	/**
	 * The alternate-availability dialog opened from table row 0 starts with that row's craft. An
	 * end date before the start date is refused with startenddate, and the corrected dates save an
	 * SKDOVERRIDEAVAIL row.
	 */
	@Test
	public void anAlternateAvailabilityNeedsItsDatesInOrder() throws Exception {
		String table = "3070e3fff91b46d29eb1d3bb31ecfb5e";
		// This app bean is built directly rather than through open, which the other tests use.
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", "com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailAppBean");
		app.setListTab(false);
		app.bind("c9d3089e080745d7aa0078caecb20e18", "com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailSearchDataBean", "SKDPROJECT");
		app.bind(table, null, "SKDOVERRIDEAVAIL");
		app.bind("altavail", "psdi.webclient.beans.common.AlternateAvailDialogBean", "SKDOVERRIDEAVAIL");
		app.getDataBean(table).getMboSet();
		session.fireEvent(table, "altavail", Collections.singletonMap("row", "0"));
		psdi.webclient.system.beans.DataBean alternate = app.getDataBean("altavail");
		assertEquals("MECH", alternate.getString("CRAFT"));
		alternate.setValue("STARTDATE", "2026-12-20");
		alternate.setValue("ENDDATE", "2026-12-18");
		try {
			session.fireEvent("altavail", "savealternate", NONE);
			fail("end before start saved");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("startenddate", e.getErrorKey());
		}
		alternate.setValue("ENDDATE", "2026-12-22");
		session.fireEvent("altavail", "savealternate", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted SKDOVERRIDEAVAIL {") && saved.contains("CRAFT=MECH") && saved.contains("ENDDATE=2026-12-22"));
	}

	/**
	 * Confirming the current asset's depreciation dialog and saving the asset writes 12 schedule
	 * rows of 100 for depreciation 1, which matches (1300 - 100) / 12 for the values the swap test
	 * logs for that depreciation. Reopening with DELETEDEP set asks deletecontinue first, writes
	 * nothing before YES, and deletes the depreciation after it.
	 */
	@Test
	public void anAssetsDepreciationScheduleIsMadeAndDeletedOnlyAfterAYes() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("managedep", "psdi.webclient.beans.asset.ManageDepreciationScheduleBean", ":DEPRECIATION");
		session.fireEvent("managedep");
		session.fireEvent("managedep", "OK_ACTION", NONE);
		session.fireEvent("ASSET", "SAVE", NONE);
		String saved = journal();
		// The regular expression counts the schedule rows of depreciation 1 at any period number
		// whose amount begins with 100.
		assertEquals(saved, 12, saved.split("inserted DEPSCHEDULE \\{DEPRECIATIONID=1, PERIOD=\\d+, DEPAMOUNT=100").length - 1);
		// The bean is removed so that the reopened dialog reads the saved depreciation instead of
		// the one left over from the first opening.
		app.removeDataBean("managedep");
		session.fireEvent("managedep");
		app.getDataBean("managedep").setValue("DELETEDEP", "1");
		assertEquals("deletecontinue", question("managedep", "OK_ACTION", NONE));
		assertEquals("", journal());
		session.answer(MXApplicationYesNoCancelException.YES);
		assertTrue(journal().contains("deleted DEPRECIATION {DEPRECIATIONID=1"));
	}

	/**
	 * Renewing a certificate routes execute through an electronic-signature dialog. A wrong
	 * password is refused with alertInvalidESig and nothing is written. The right one writes the
	 * certificate history row and updates the qualification's certificate number.
	 */
	@Test
	public void aQualificationIsRenewedOnlyWithAValidElectronicSignature() throws Exception {
		AppInstance app = open("LABOR", "LABORQUAL", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("renewqual", "psdi.webclient.beans.labor.RenewQualBean", ":LABORCERTHIST");
		app.bind("esiglogin", "psdi.webclient.beans.common.ESigLoginBean", "ESIGLOGIN");
		session.fireEvent("renewqual");
		session.fireEvent("renewqual", "addrow", NONE);
		app.getDataBean("renewqual").setValue("CERTIFICATENUM", "W-2");
		session.fireEvent("renewqual", "execute", NONE);
		assertTrue(shown().contains("dialog: esiglogin"));
		psdi.webclient.system.beans.DataBean login = app.getDataBean("esiglogin");
		login.setValue("LOGINID", "sysadmin");
		login.setValue("PASSWORD", "wrong");
		try {
			session.fireEvent("esiglogin", "esigok", NONE);
			fail("renewed with a wrong password");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("alertInvalidESig", e.getErrorKey());
		}
		assertEquals("", journal());
		// Only the password is changed; the login id and the pending renewal stay as entered
		// above.
		login.setValue("PASSWORD", "pump2026");
		session.fireEvent("esiglogin", "esigok", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted LABORCERTHIST {") && saved.contains("CERTIFICATENUM=W-2"));
		assertTrue(saved, saved.contains("updated LABORQUAL {") && saved.contains("-> {CERTIFICATENUM=W-2"));
	}

	/**
	 * A blocked user's failed signature signs the session out: esigok returns 0 and the signout
	 * message is shown.
	 */
	@Test
	public void aBlockedUserIsSignedOutAtAFailedSignature() throws Exception {
		// The system property selects the user the session signs in as, so it must be set before
		// the new session below is built.
		System.setProperty("mxe.system.user", "BROWN");
		try {
			// A new session replaces the inherited one so that it picks up the user just set.
			session = new psdi.webclient.system.session.WebClientSession();
			AppInstance app = open("LABOR", "LABORQUAL", "common.StatefulAppBean");
			app.setListTab(false);
			app.bind("renewqual", "psdi.webclient.beans.labor.RenewQualBean", ":LABORCERTHIST");
			app.bind("esiglogin", "psdi.webclient.beans.common.ESigLoginBean", "ESIGLOGIN");
			session.fireEvent("renewqual");
			session.fireEvent("renewqual", "execute", NONE);
			app.getDataBean("esiglogin").setValue("LOGINID", "brown");
			assertEquals(0, session.fireEvent("esiglogin", "esigok", NONE));
			assertTrue(shown().contains("signout: The user is blocked and was signed out."));
		} finally {
			// The property is cleared even when an assertion fails, so later tests use the default
			// user.
			System.clearProperty("mxe.system.user");
		}
	}

	/**
	 * PO 1001 waiting for approval cannot take a change order or a contract. Once APPR, both
	 * dialogs open. Completing receipts updates the PO and opens its dialog, a second completion
	 * on already complete receipts is refused with receiptscomplete, and revising the order opens
	 * its dialog.
	 */
	@Test
	public void onlyAnApprovedPurchaseOrderTakesAChangeOrderContractReceiptsOrRevision() throws Exception {
		AppInstance app = open("PO", "PO", "po.POAppBean");
		app.setListTab(false);
		app.bind("CREATECHG", null, "PO");
		try {
			session.fireEvent("CREATECHG");
			fail("change order of an order waiting for approval");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("PO 1001 in status WAPPR cannot take a change order.", e.getMessage());
		}
		app.bind("CREATECONT", null, "PO");
		try {
			session.fireEvent("CREATECONT");
			fail("contract from an order waiting for approval");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("cannotcreatecontract", e.getErrorKey());
		}
		// Only the in-memory status is changed, which is enough for the actions to check it.
		app.getAppBean().setValue("STATUS", "APPR");
		session.fireEvent("CREATECHG");
		assertTrue(shown().contains("dialog: CREATECHG"));
		// Each dialog is closed before the next event, so every shown() check sees the newest
		// dialog.
		app.closeDialog();
		session.fireEvent("CREATECONT");
		assertTrue(shown().contains("dialog: CREATECONT"));
		app.closeDialog();
		app.bind("COMPLRECPT", null, "PO");
		session.fireEvent("COMPLRECPT");
		assertTrue(journal().contains("updated PO {POID=1, PONUM=1001"));
		assertTrue(shown().contains("dialog: COMPLRECPT"));
		app.closeDialog();
		app.getAppBean().setValue("RECEIPTS", "COMPLETE");
		try {
			session.fireEvent("COMPLRECPT");
			fail("receipts completed twice");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("receiptscomplete", e.getErrorKey());
		}
		app.bind("REVPO", null, "PO");
		session.fireEvent("REVPO");
		assertTrue(shown().contains("dialog: REVPO"));
	}

	/**
	 * The query button belongs to a section whose return attribute is CLAUSENAME but points to the
	 * DESCRIPTION textbox. Picking query row 0 fills DESCRIPTION with PUMPS, so the linked field
	 * takes priority over the section's return attribute.
	 */
	@Test
	public void aSavedQueryPickedFromAButtonFillsItsLinkedField() throws Exception {
		AppInstance app = open("PO", "PO", "po.POAppBean");
		app.setListTab(false);
		app.addControl("posection", ControlInstance.class.getName(), Collections.singletonMap("returnattribute", "CLAUSENAME"));
		java.util.Map<String, String> field = new java.util.HashMap<>();
		field.put("parent", "posection");
		field.put("dataattribute", "DESCRIPTION");
		app.addControl("po_description", psdi.webclient.components.Textbox.class.getName(), field);
		java.util.Map<String, String> button = new java.util.HashMap<>();
		button.put("parent", "posection");
		button.put("linkedcomponent", "po_description");
		app.addControl("po_querybutton", psdi.webclient.system.controller.ComponentInstance.class.getName(), button);
		app.bind("selectquery", "psdi.webclient.beans.po.SelectQueryAppBean", "QUERY");
		session.fireEvent("po_querybutton", "selectquery", NONE);
		session.fireEvent("selectquery", "selectrecord", Collections.singletonMap("row", "0"));
		assertEquals("PUMPS", app.getAppBean().getMbo().getString("DESCRIPTION"));
	}

	/**
	 * Ticking work-period row 1 for the person at row 1 and changing its hours inserts exactly one
	 * MODAVAIL row with that period's date, start and end times, and 4 hours.
	 */
	@Test
	public void aPersonsChangedHoursGoToThePickedWorkPeriodAtItsTimes() throws Exception {
		AppInstance app = open("PERSON", "PERSON", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1);
		// The bean is bound with no class or object, only so that the id the dialog looks for
		// exists.
		app.bind("persavail", null, null);
		app.bind("v2-personavail_modify", "psdi.webclient.beans.common.WorkperiodBean", "WORKPERIOD");
		app.bind("v2t2-personavail_modify", null, "MODAVAIL");
		app.bind("modpersonavail", "psdi.webclient.beans.common.ModPersonAvailBean", "MODAVAILCHANGE!");
		// The toggle ticks the period the change applies to; without a tick, the crew test below
		// shows that every period shown gets a row.
		session.fireEvent("v2-personavail_modify", "toggleselectrow", Collections.singletonMap("row", "1"));
		session.fireEvent("modpersonavail");
		psdi.webclient.system.beans.DataBean change = app.getDataBean("modpersonavail");
		change.setValue("WORKHOURS", "4");
		change.setValue("REASONCODE", "TRAINING");
		session.fireEvent("modpersonavail", "dialogok", NONE);
		String saved = journal();
		assertEquals(saved, 1, saved.split("inserted MODAVAIL").length - 1);
		assertTrue(saved, saved.contains("{PERSONID=WILSON, WORKDATE=2026-12-16 00:00:00.0, STARTTIME=2026-12-16 08:00:00.0, ENDTIME=2026-12-16 16:00:00.0, WORKHOURS=4.0"));
	}

	/**
	 * With no work period ticked, the crew's change adds one MODAVAIL row for each of the three
	 * periods shown, each carrying the crew, the reason and the hours.
	 */
	@Test
	public void aCrewsChangedHoursGoToEveryWorkPeriodShownWhenNoneIsPicked() throws Exception {
		AppInstance app = open("CREW", "AMCREW", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("MDAVAILCW", null, null);
		app.bind("v2-modavailcrew_table", "psdi.webclient.beans.common.WorkperiodBean", "WORKPERIOD");
		app.bind("v2t2-modavailcrew_table", null, "MODAVAIL");
		app.bind("v21t2-modavailcrew_modify", null, "MODAVAIL");
		app.bind("modavailcrew", "psdi.webclient.beans.common.ModCrewAvailBean", "MODAVAILCHANGE!");
		session.fireEvent("modavailcrew");
		psdi.webclient.system.beans.DataBean change = app.getDataBean("modavailcrew");
		change.setValue("WORKHOURS", "4");
		change.setValue("REASONCODE", "TRAINING");
		session.fireEvent("modavailcrew", "dialogok", NONE);
		// The rows are read from the bound table without saving, so the test checks what the
		// dialog added before any save.
		MboSetRemote added = app.getDataBean("v2t2-modavailcrew_table").getMboSet();
		assertEquals(3, added.count());
		for (int i = 0; i < 3; i++) {
			assertEquals("CREW-A", added.getMbo(i).getString("AMCREW"));
			assertEquals("TRAINING", added.getMbo(i).getString("REASONCODE"));
			assertEquals(4.0, added.getMbo(i).getDouble("WORKHOURS"), 0.0);
		}
	}

	/**
	 * Control ids of the depreciation dialog's preview table and of the split dialog's allocation
	 * table, bound as data beans so that tests can read their sets.
	 */
	private static final String PREVIEW = "managedep_sectiongroup1_row2_col1_sec1_tabgrp1_tab1a_table1";
	private static final String SPLIT = "splitdep_sectiongroup1_row2_col1_sec1_table1";

	/**
	 * Splits the journal around each occurrence of the text and returns one less than the number
	 * of pieces. For example, "a P b P c" split on "P" gives three pieces and so 2; Pattern.quote
	 * makes characters such as braces count literally.
	 */
	private static int rows(String journal, String prefix) {
		return journal.split(java.util.regex.Pattern.quote(prefix)).length - 1;
	}

	/** The asset PL-1 (row 2) with its schedule of 6 periods of (2600 - 200) / 6 = 400 saved; its dialog open again. */
	private AppInstance assetScheduleSaved() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2);
		app.bind("managedep", "psdi.webclient.beans.asset.ManageDepreciationScheduleBean", ":DEPRECIATION");
		// The preview table is bound to the dialog's DEPSCHEDULE child set, so REFRESH_PREVIEW
		// results can be read without saving.
		app.bind(PREVIEW, null, "managedep:DEPSCHEDULE");
		session.fireEvent("managedep");
		// OK on the asset dialog writes the schedule at once, without an asset save: six rows for
		// depreciation 2.
		session.fireEvent("managedep", "OK_ACTION", NONE);
		assertEquals(6, rows(journal(), "inserted DEPSCHEDULE {DEPRECIATIONID=2, PERIOD="));
		// The dialog is opened again and left open for the caller, with the saved schedule as its
		// starting point.
		session.fireEvent("managedep");
		return app;
	}

	/**
	 * With 3200 and 8 periods, the refreshed preview shows eight rows of (3200 - 200) / 8 = 375
	 * and writes nothing. OK then deletes the six saved rows and inserts the eight new ones.
	 */
	@Test
	public void theAssetsPreviewShowsTheScheduleThatOKThenWrites() throws Exception {
		AppInstance app = assetScheduleSaved();
		app.getDataBean("managedep").setValue("TOTALCOST", "3200");
		app.getDataBean("managedep").setValue("PERIODS", "8");
		session.fireEvent("managedep", "REFRESH_PREVIEW", NONE);
		MboSetRemote preview = app.getDataBean(PREVIEW).getMboSet();
		assertEquals(8, preview.count());
		// Row 7 is the last of the eight, so every period has the same straight-line amount up to
		// the end.
		assertEquals(375, preview.getMbo(7).getDouble("DEPAMOUNT"), 0); // (3200 - 200) / 8
		assertEquals("", journal());
		session.fireEvent("managedep", "OK_ACTION", NONE);
		String saved = journal();
		assertEquals(saved, 6, rows(saved, "deleted DEPSCHEDULE {"));
		assertEquals(saved, 8, rows(saved, "DEPAMOUNT=375.0"));
	}

	/** The rotating item WRENCH (row 1) with a depreciation of 1200 less 200 over 4 periods, its OK fired. */
	private AppInstance itemDepreciationOK() throws Exception {
		AppInstance app = open("ITEM", "ITEM", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1);
		app.getAppBean().setValue("ROTATING", "1");
		app.bind("managedep", "psdi.webclient.beans.item.ManagerDepreciationScheduleBean", ":DEPRECIATION");
		session.fireEvent("managedep");
		psdi.webclient.system.beans.DataBean depreciation = app.getDataBean("managedep");
		depreciation.setValue("DEPRECIATIONMETHOD", "STRAIGHTLINE");
		depreciation.setValue("TOTALCOST", "1200");
		depreciation.setValue("SALVAGEAMT", "200");
		// The first OK is attempted before PERIODS is set and must be refused.
		try {
			session.fireEvent("managedep", "OK_ACTION", NONE);
			fail("saved without periods");
		} catch (psdi.util.MXApplicationException e) {
			// The error key is compared against the four-letter text null, as the exception
			// reports it.
			assertEquals("null", e.getErrorKey());
		}
		depreciation.setValue("PERIODS", "4");
		// With four periods set, the same dialog row is accepted on this second OK.
		session.fireEvent("managedep", "OK_ACTION", NONE);
		return app;
	}

	/**
	 * The item's depreciation is inserted along with four schedule rows for depreciation 3 of
	 * (1200 - 200) / 4 = 250 each.
	 */
	@Test
	public void anItemsDepreciationNeedsItsPeriodsAndIsSavedWithItsSchedule() throws Exception {
		itemDepreciationOK();
		String saved = journal();
		assertTrue(saved, saved.contains("inserted DEPRECIATION {ITEMNUM=WRENCH, ITEMSETID=SET1"));
		assertEquals(saved, 4, rows(saved, "DEPAMOUNT=250.0, DEPRECIATIONID=3")); // (1200 - 200) / 4
	}

	@Test
	public void anItemsPreviewRecomputesItsScheduleWithoutSavingIt() throws Exception {
		AppInstance app = itemDepreciationOK();
		// Reading the journal here takes in what itemDepreciationOK wrote, so the empty check
		// below covers only the preview.
		journal();
		session.fireEvent("managedep");
		app.getDataBean("managedep").setValue("TOTALCOST", "1800");
		session.fireEvent("managedep", "generatePreview", NONE);
		// The preview is read from the depreciation's own DEPSCHEDULE set, which generatePreview
		// rebuilds in place.
		MboSetRemote schedule = app.getDataBean("managedep").getMbo().getMboSet("DEPSCHEDULE");
		assertEquals(4, schedule.count());
		// Row 3 is the last of four periods: (1800 - 200) / 4 = 400.
		assertEquals(400, schedule.getMbo(3).getDouble("DEPAMOUNT"), 0); // (1800 - 200) / 4
		assertEquals("", journal());
	}

	/**
	 * After the item is saved, reopening the dialog and previewing two periods marks periods 3 and
	 * 4 as deleted. Cancelling and saving again must write nothing, so the cancel undoes the
	 * preview's marks as well as its values.
	 */
	@Test
	public void aCancelledPreviewOfTheReopenedItemDialogLeavesTheSavedScheduleAsItWas() throws Exception {
		AppInstance app = itemDepreciationOK();
		session.fireEvent("SAVE");
		// The journal is read here so that the final empty check sees only what happens after the
		// first save.
		journal();
		session.fireEvent("managedep");
		app.getDataBean("managedep").setValue("PERIODS", "2"); // periods 3 and 4 marked deleted
		session.fireEvent("managedep", "generatePreview", NONE);
		session.fireEvent("managedep", "dialogcancel", NONE);
		session.fireEvent("SAVE");
		assertEquals("", journal());
	}

	/**
	 * PL-1 (2600 total, 200 salvage) is split over P-200 and its child P-100. Entering 30 and 80
	 * percent and removing the 80 row leaves 30. Restoring it would make 110, so the restore is
	 * refused and the row stays marked deleted. At 25 percent it is restored, leaving 45 percent
	 * to PL-1: 1170 and 90. P-200 gets 780 and 60, and P-100 gets 650 and 50, or six periods of
	 * (650 - 50) / 6 = 100.
	 */
	@Test
	public void aDepreciationIsSplitOverOtherAssetsUpTo100Percent() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2); // PL-1, the parent of P-100
		app.bind("splitdep", "psdi.webclient.beans.asset.SplitDepreciationScheduleBean", ":DEPRECIATION");
		app.bind(SPLIT, "psdi.webclient.beans.asset.SplitDepreciationAssetAllocBean", "splitdep:SPLITALLOCASSET");
		app.bind("splitdep_sectiongroup1_row2_col1_sec1_table2", null, "splitdep:SPLITALLOCASSET");
		app.bind("selectdepallocassets", "psdi.webclient.beans.asset.SelectAssetsDepAllocBean", null);
		session.fireEvent("splitdep");
		// Row 1 of the asset picker is P-200; P-100 comes in with ADDCHILDASSETS_ACTION as PL-1's
		// child.
		app.getDataBean("selectdepallocassets").getMboSet().getMbo(1).select(); // P-200
		session.fireEvent("selectdepallocassets", "execute", NONE);
		session.fireEvent(SPLIT, "ADDCHILDASSETS_ACTION", NONE);
		MboSetRemote split = app.getDataBean(SPLIT).getMboSet();
		split.getMbo(0).setValue("PERCENTAGE", "30");
		split.getMbo(1).setValue("PERCENTAGE", "80");
		// The first toggle marks row 1, the 80 percent row, deleted, which leaves 30 percent
		// allocated.
		session.fireEvent(SPLIT, "toggledeleterow", Collections.singletonMap("row", "1"));
		try {
			session.fireEvent(SPLIT, "toggledeleterow", Collections.singletonMap("row", "1"));
			fail("110 percent allocated");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("totalallocmore100", e.getErrorKey());
		}
		// The refused restore leaves the row still marked deleted, so its percentage can be
		// lowered before trying again.
		assertTrue(split.getMbo(1).toBeDeleted());
		split.getMbo(1).setValue("PERCENTAGE", "25");
		session.fireEvent(SPLIT, "toggledeleterow", Collections.singletonMap("row", "1"));
		session.fireEvent("splitdep", "OK_ACTION", NONE);
		String saved = journal();
		// PL-1 keeps 100 - 30 - 25 = 45 percent: 2600 x 0.45 = 1170 and 200 x 0.45 = 90.
		assertTrue(saved, saved.contains("-> {REMAININGALLOCNP=45.0, TOTALCOST=1170.0, SALVAGEAMT=90.0}"));
		// P-200 at 30 percent: 2600 x 0.30 = 780 and 200 x 0.30 = 60, with PL-1's method and
		// periods.
		assertTrue(saved, saved.contains("inserted DEPRECIATION {ASSETNUM=P-200, SITEID=BEDFORD, DEPRECIATIONMETHOD=STRAIGHTLINE, PERIODS=6, TOTALCOST=780.0, SALVAGEAMT=60.0"));
		assertTrue(saved, saved.contains("inserted DEPRECIATION {ASSETNUM=P-100, SITEID=BEDFORD, DEPRECIATIONMETHOD=STRAIGHTLINE, PERIODS=6, TOTALCOST=650.0, SALVAGEAMT=50.0"));
		// Depreciation 4 is P-100's new one; its six rows at 100 each confirm the 650 and 50
		// split.
		assertEquals(saved, 6, rows(saved, "DEPAMOUNT=100.0, DEPRECIATIONID=4")); // (650 - 50) / 6
	}

	/**
	 * PL-1 holds depreciation 2 and P-100 holds depreciation 1. Swapping without a target asset is
	 * refused. With P-100 named, the two depreciations exchange assets, and both already-read sets
	 * show the other depreciation afterwards.
	 */
	@Test
	public void aDepreciationIsSwappedOnlyWithAnotherNamedAsset() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2); // PL-1
		app.bind("swapdep", "psdi.webclient.beans.asset.SwapDepreciationScheduleBean", null);
		MboSetRemote depreciations = app.getAppBean().getMbo().getMboSet("DEPRECIATION");
		assertEquals(2, depreciations.getMbo(0).getInt("DEPRECIATIONID"));
		// getMbo(0) is the first asset of the app bean's set, P-100. Its set is read before the
		// swap so that the last assertion can show that it refreshes.
		MboSetRemote others = app.getAppBean().getMbo(0).getMboSet("DEPRECIATION"); // P-100's, as its page read it
		assertEquals(1, others.getMbo(0).getInt("DEPRECIATIONID"));
		session.fireEvent("swapdep");
		try {
			session.fireEvent("swapdep", "execute", NONE);
			fail("swapped with no target");
		} catch (psdi.util.MXApplicationException e) {
			// As with the item periods, the key is compared against the four-letter text null as
			// the exception reports it.
			assertEquals("null", e.getErrorKey());
		}
		app.getDataBean("swapdep").setValue("DEPTARGETASSET", "P-100");
		app.getDataBean("swapdep").setValue("DEPTARGETASSETSITEID", "BEDFORD");
		session.fireEvent("swapdep", "execute", NONE);
		String saved = journal();
		// Depreciation 1's log shows P-100's values before the arrow and PL-1 after it; the next
		// check shows the reverse move for the other depreciation.
		assertTrue(saved, saved.contains("DEPRECIATIONID=1, ") && saved.contains("ASSETNUM=P-100, SITEID=BEDFORD, TOTALCOST=1300.00, SALVAGEAMT=100.00, PERIODS=12, REMOVEDEP=0, DELETEDEP=0, REMAININGALLOCNP=null} -> {ASSETNUM=PL-1"));
		assertTrue(saved, saved.contains("ASSETNUM=PL-1, SITEID=BEDFORD, TOTALCOST=2600.00, SALVAGEAMT=200.00, PERIODS=6, REMOVEDEP=0, DELETEDEP=0, REMAININGALLOCNP=null} -> {ASSETNUM=P-100"));
		// PL-1's set still holds a single row, now depreciation 1, without being read again.
		assertEquals(1, depreciations.count()); // PL-1 shows the depreciation it has now
		assertEquals(1, depreciations.getMbo(0).getInt("DEPRECIATIONID"));
		assertEquals(2, others.getMbo(0).getInt("DEPRECIATIONID"));
	}
}
