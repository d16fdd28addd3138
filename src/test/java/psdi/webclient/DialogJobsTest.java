/*
 * Runs the common dialog, attachment, report, start-center, security and user-admin beans through
 * a web-client session and checks what each job writes or shows. Each test opens an application
 * with open or a new AppInstance and binds ids to bean classes and data sources. It then fires
 * events on those ids and reads back journal(), shown() or the beans' own records. An id must be
 * bound before an event is fired on it. A yes/no question raised by an event is settled by a later
 * session.answer, and only then does the guarded write happen. Server state shared between steps
 * is changed in three ways: rows written through sql, a system property, and the session field,
 * which one test replaces.
 */
package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.UploadFile;

/** Jobs of the common dialogs, attachments, reports and start-center beans of 005_psdi as the start runs them. */
public class DialogJobsTest extends JobTestBase {

	/** The upload check: refuses files that carry a script. */
	public static class ScriptScan extends com.ibm.tivoli.maximo.doclink.AbstractFileVerification {
		/**
		 * Decodes the upload with the platform default charset and looks for the literal text
		 * <script anywhere in it. On a match it throws with the file name as its only argument.
		 * The import test registers this class by name under mxe.doclink.verificationclass and
		 * expects the resulting virusfound key.
		 */
		@Override
		public void scanFile(String fileName, byte[] contents) throws MXApplicationException {
			if (new String(contents).contains("<script"))
				throw new MXApplicationException("doclink", "virusfound", new Object[] { fileName });
		}
	}

	/**
	 * Runs one statement on a new server connection, going straight to the tables and not through
	 * any bean. Try-with-resources closes the statement and then the connection, even when execute
	 * throws, and the exception still reaches the test and fails it.
	 */
	private void sql(String statement) throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.execute(statement);
		}
	}

	/**
	 * The log edit is made in the dialog first, and only then is the work order flagged as history
	 * in the table. So the refusal is met when the dialog executes, not when it opens. The test
	 * expects the rowupdateexinfo key and an empty journal, meaning nothing was written.
	 */
	@Test
	public void aWorkLogIsNotModifiedOnceItsWorkOrderWentToHistory() throws Exception {
		AppInstance app = open("WOTRACK", "WORKORDER", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("modifylogs", "psdi.webclient.beans.common.ModifyDeleteWorkLogBean", ":MODIFYWORKLOG");
		session.fireEvent("modifylogs");
		app.getDataBean("modifylogs").setValue("DESCRIPTION", "Called the customer twice");
		// This write bypasses the beans, so the dialog already holds its edited value when the
		// flag appears.
		sql("UPDATE WORKORDER SET HISTORYFLAG = 'Y' WHERE WONUM = '1001'");
		try {
			session.fireEvent("modifylogs", "execute", NONE);
			fail("log of a work order in history modified");
		} catch (MXApplicationException e) {
			assertEquals("rowupdateexinfo", e.getErrorKey());
		}
		assertEquals("", journal());
	}

	/**
	 * The page's own description edit comes before the dialog opens. The SAVE after the cancel
	 * then shows which pending changes survive: one WORKORDER update carrying only the new
	 * description, and no WORKLOG text at all.
	 */
	@Test
	public void aLogEditedAndDeletedInACancelledDialogIsNotSavedButThePagesOwnEditIs() throws Exception {
		AppInstance app = open("WOTRACK", "WORKORDER", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().setValue("DESCRIPTION", "Overhaul both feed pumps"); // the page's edit, before the dialog
		app.bind("modifylogs", "psdi.webclient.beans.common.ModifyDeleteWorkLogBean", ":MODIFYWORKLOG");
		session.fireEvent("modifylogs");
		app.getDataBean("modifylogs").setValue("DESCRIPTION", "Customer not reached");
		// Row "0" is the first log in the dialog's list, so at cancel both an edit and a delete
		// are pending on it.
		session.fireEvent("modifylogs", "toggledeleterow", Collections.singletonMap("row", "0"));
		session.fireEvent("modifylogs", "dialogcancel", NONE);
		session.fireEvent("SAVE");
		String saved = journal();
		// The journal line is matched by its start and end because the part between them holds the
		// row's key values before the arrow.
		assertTrue(saved, saved.startsWith("updated WORKORDER {") && saved.endsWith("-> {DESCRIPTION=Overhaul both feed pumps}"));
		assertFalse(saved, saved.contains("WORKLOG"));
	}

	/**
	 * With no property rows the dialog cannot start and a message box is shown. A sender row is
	 * then inserted, and the dialog is closed and its bean dropped, so the next event builds the
	 * bean afresh with the property present.
	 */
	@Test
	public void aCommunicationIsSentOnlyWithASenderAndRecipients() throws Exception {
		AppInstance app = open("WOTRACK", "WORKORDER", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("createcomm", "psdi.webclient.beans.common.CreateCommBean", ":COMMLOG");
		sql("DELETE FROM MAXPROPVALUE");
		session.fireEvent("createcomm");
		assertTrue(shown().contains("message box: The communication cannot be created."));
		sql("INSERT INTO MAXPROPVALUE VALUES ('mxe.adminEmail', 'maxadmin@bedford.example')");
		app.closeDialog();
		app.removeDataBean("createcomm");
		session.fireEvent("createcomm");
		app.getDataBean("createcomm").setValue("SUBJECT", "Pump overhaul");
		app.getDataBean("createcomm").setValue("MESSAGE", "Helo");
		// The spell check returns the corrected text, and resetvalue puts back the message as it
		// was typed, so MESSAGE reads Helo again and not Hello.
		session.fireEvent("createcomm", "spellcheckreturn", java.util.Collections.singletonMap("value", "Hello"));
		session.fireEvent("createcomm", "resetvalue", NONE); // the message as it was before the spell check
		assertEquals("Helo", app.getDataBean("createcomm").getString("MESSAGE"));
		// The first send has no SENDTO and only shows the no-recipients message. The second send
		// has one recipient, so the journal holds both the outgoing message line and a COMMLOG
		// insert.
		session.fireEvent("createcomm", "sendmessage", NONE);
		assertTrue(shown().contains("message box: The message has no recipients."));
		app.getDataBean("createcomm").setValue("SENDTO", "wilson@bedford.example");
		session.fireEvent("createcomm", "sendmessage", NONE);
		assertTrue(shown().contains("message box: The message was sent."));
		String saved = journal();
		assertTrue(saved, saved.contains("message to wilson@bedford.example: Pump overhaul"));
		assertTrue(saved, saved.contains("inserted COMMLOG {"));
	}

	/**
	 * The asset starts with two links, and row "1" is the second of them. question returns the key
	 * of the question that was raised. After NO the journal stays empty. After YES the delete of
	 * DOCLINKSID=2 is journaled at once, without a SAVE, and the count falls from 2 to 1.
	 */
	@Test
	public void anAttachmentIsDeletedOnTheSpotOnlyAfterAYes() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("doclinks", "psdi.webclient.beans.doclinks.DocLinksBean", ":DOCLINKS");
		assertEquals(2, app.getDataBean("doclinks").getMboSet().count());
		Map<String, String> row1 = Collections.singletonMap("row", "1");
		assertEquals("attachmentDelete", question("doclinks", "instantdelete", row1));
		session.answer(MXApplicationYesNoCancelException.NO);
		assertEquals("", journal());
		question("doclinks", "instantdelete", row1);
		session.answer(MXApplicationYesNoCancelException.YES);
		String saved = journal();
		assertTrue(saved, saved.startsWith("deleted DOCLINKS {DOCLINKSID=2"));
		assertEquals(1, app.getDataBean("doclinks").getMboSet().count());
	}

	/**
	 * The adddoc control, whose datasrc is doclinks, is where the addatt dialog is launched from.
	 * addrow lifts the link count from 2 to 3, and dialogcancel brings it back to 2 with nothing
	 * journaled.
	 */
	@Test
	public void aCancelledNewAttachmentLinkIsTakenOutOfTheList() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("doclinks", "psdi.webclient.beans.doclinks.DocLinksBean", ":DOCLINKS");
		app.addControl("adddoc", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "doclinks"));
		app.bind("addatt", "pridavo.webclient.beans.doclinks.CustAddAttachmentsBean", null);
		session.fireEvent("adddoc", "addatt", NONE);
		session.fireEvent("addatt", "addrow", NONE);
		assertEquals(3, app.getDataBean("doclinks").getMboSet().count());
		assertEquals(1, session.fireEvent("dialogcancel"));
		assertEquals(2, app.getDataBean("doclinks").getMboSet().count());
		assertEquals("", journal());
	}

	@Test
	public void aNewAttachmentsDocumentHoldsWhatTheAttachmentNames() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1);
		app.bind("doclinks", "psdi.webclient.beans.doclinks.DocLinksBean", ":DOCLINKS");
		app.addControl("attachments", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "doclinks"));
		app.bind("adddoclinks", "psdi.webclient.beans.doclinks.AddDocLinksBean", null);
		for (int asset = 0; asset < 2; asset++) { // then on a new asset, not saved yet: the link is the new asset's
			session.fireEvent("attachments", "adddoclinks", NONE);
			session.fireEvent("adddoclinks", "insert", NONE);
			// The values go to the doclinks bean, because adddoclinks was bound with no data
			// source of its own.
			for (String[] value : new String[][] { { "DOCUMENT", "WIRING" }, { "URLNAME", "file:///doclinks/w.pdf" }, { "DOCTYPE", "Attachments" } })
				app.getDataBean("doclinks").setValue(value[0], value[1]);
			session.fireEvent("adddoclinks", "dialogok", NONE);
			String saved = journal();
			assertTrue(saved, saved.contains(asset == 0 ? "inserted DOCINFO {DOCINFOID=3, DOCUMENT=WIRING, DOCTYPE=Attachments, URLNAME=file:///doclinks/w.pdf}"
					: "DOCTYPE=Attachments, OWNERID=4, DOCLINKSID=6}"));
			// This runs after the check in both passes, so the asset made in the second pass is
			// never asserted on.
			session.fireEvent("INSERT");
			app.getAppBean().setValue("ASSETNUM", "P-300");
			app.getAppBean().setValue("SITEID", "BEDFORD");
		}
	}

	/**
	 * Here doclinks is bound with no bean class and with DOCLINKS rather than the :DOCLINKS used
	 * elsewhere, and the dialog is the CustAddDocLinksBean. A row is inserted and given a
	 * DOCUMENT, the dialog is cancelled, and then the page is saved. An empty journal is required,
	 * so neither the new row nor any saved link is written.
	 */
	@Test
	public void aCancelledAttachmentDialogDeletesNoSavedLink() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("doclinks", null, "DOCLINKS");
		app.addControl("adddoc", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "doclinks"));
		app.bind("adddoclinks", "pridavo.webclient.beans.doclinks.CustAddDocLinksBean", null);
		session.fireEvent("adddoc", "adddoclinks", NONE);
		session.fireEvent("doclinks", "insert", NONE);
		app.getDataBean("doclinks").setValue("DOCUMENT", "PUMP-PLATE");
		session.fireEvent("dialogcancel");
		session.fireEvent("SAVE");
		assertEquals("", journal());
	}

	/**
	 * The user named in mxe.system.user lacks the right to save. Every refused step is checked by
	 * its key or exact message, and dialogok must still journal nothing. The property is cleared
	 * in finally so that the tests after this one do not run as that user.
	 */
	@Test
	public void attachmentsAreReadOnlyWithoutTheRightToSave() throws Exception {
		System.setProperty("mxe.system.user", "WILSON");
		try {
			// The session is replaced after the property is set, so every event below runs in the
			// new session.
			session = new psdi.webclient.system.session.WebClientSession();
			AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
			app.bind("doclinks", "psdi.webclient.beans.doclinks.DocLinksBean", ":DOCLINKS");
			try {
				session.fireEvent("doclinks", "instantdelete", Collections.singletonMap("row", "1"));
				fail("deleted without the right to save");
			} catch (MXApplicationException e) {
				assertEquals("notauthorized", e.getErrorKey());
			}
			app.bind("adddoclinks", "psdi.webclient.beans.doclinks.AddDocLinksBean", null);
			app.addControl("attachments", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "doclinks"));
			session.fireEvent("attachments", "adddoclinks", NONE);
			try {
				session.fireEvent("adddoclinks", "insert", NONE);
				fail("attachment added without the right to save");
			} catch (MXApplicationException e) {
				assertEquals("DOCLINKS is read-only: it takes no new row.", e.getMessage());
			}
			session.fireEvent("adddoclinks", "dialogok", NONE);
			assertEquals("", journal());
		} finally {
			System.clearProperty("mxe.system.user");
		}
	}

	/**
	 * The subscription bean over WEATHERORG lists exactly one organization, EAGLENA.
	 */
	@Test
	public void anAlertSubscriptionChoosesAmongTheRegisteredOrganizations() throws Exception {
		AppInstance app = open("WEATHER", "WEATHERSUB", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("orgs", "psdi.webclient.beans.common.WeatherAlertSubscriptionBean", "WEATHERORG");
		psdi.mbo.MboSetRemote orgs = app.getDataBean("orgs").getMboSet();
		assertEquals(1, orgs.count());
		assertEquals("EAGLENA", orgs.getMbo(0).getString("ORGID"));
	}

	@Test
	public void anUploadedReportLibraryIsScannedBeforeTheImportDialogTakesIt() throws Exception {
		AppInstance app = open("REPORT", "REPORTIMPORTLIB", "common.StatefulAppBean");
		app.bind("importlib", "psdi.webclient.beans.report.ReportImportLibBean", "REPORTIMPORTLIB");
		app.bind("browselib", "psdi.webclient.beans.report.ReportImportLibBrowseBean", "REPORTIMPORTLIB");
		session.fireEvent("importlib");
		session.fireEvent("importlib", "addrow", NONE);
		sql("INSERT INTO MAXPROPVALUE VALUES ('mxe.doclink.verificationclass', '"
				+ ScriptScan.class.getName() + "')");
		session.fireEvent("browselib");
		// The browse bean takes its upload from the current page's uploadedfile entry, and each
		// put here replaces the previous one.
		app.getCurrentPage().put("uploadedfile", new UploadFile("evil.rptlibrary", "<library><script>x</script></library>".getBytes()));
		try {
			session.fireEvent("browselib", "execute", NONE);
			fail("library with a script taken");
		} catch (MXApplicationException e) {
			assertEquals("virusfound", e.getErrorKey());
		}
		// This record is held across both executes, so the later asserts read the same record the
		// browse writes into.
		psdi.mbo.MboRemote dialog = app.getDataBean("importlib").getMbo();
		assertTrue(dialog.isNull("REPORTDSTR"));
		app.getCurrentPage().put("uploadedfile", new UploadFile("pumps.rptlibrary", "<library/>".getBytes()));
		session.fireEvent("browselib", "execute", NONE);
		assertEquals("pumps.rptlibrary", dialog.getString("FILELOC"));
		assertEquals("<library/>", new String(dialog.getBytes("REPORTDSTR")));
	}

	@Test
	public void aStartCenterTemplateIsDeletedAfterAYesOnly() throws Exception {
		AppInstance app = new AppInstance(session, "STARTCNTR", "SCTEMPLATE", psdi.webclient.system.beans.AppBean.class.getName());
		app.bind("modifytemplates", "psdi.webclient.beans.startcntr.ModifyTemplates", "SCTEMPLATE");
		session.fireEvent("modifytemplates");
		Map<String, String> row1 = Collections.singletonMap("row", "1");
		try {
			session.fireEvent("modifytemplates", "deleterow", row1);
			fail("template deleted without asking");
		} catch (MXApplicationException e) {
			assertEquals("deletetemplate", e.getErrorKey());
		}
		session.answer(MXApplicationYesNoCancelException.NO);
		assertEquals("", journal());
		// There is no fail here, because the journal check below is what proves the row was
		// deleted.
		try {
			session.fireEvent("modifytemplates", "deleterow", row1);
		} catch (MXApplicationException e) {
			session.answer(MXApplicationYesNoCancelException.YES);
		}
		String saved = journal();
		assertTrue(saved, saved.startsWith("deleted SCTEMPLATE {SCTEMPLATEID=2"));
	}

	@Test
	public void anExistingReportLibraryIsReplacedOnlyAfterAnOk() throws Exception {
		AppInstance app = open("REPORT", "REPORTIMPORTLIB", "common.StatefulAppBean");
		app.bind("importlib", "psdi.webclient.beans.report.ReportImportLibBean", "REPORTIMPORTLIB");
		session.fireEvent("importlib");
		psdi.webclient.system.beans.DataBean dialog = app.getDataBean("importlib");
		for (String empty : new String[] { "REPORTNAME", "DESCRIPTION", "REPRESLOC" })
			dialog.setValue(empty, "");
		dialog.setValue("NEWLIBDESCR", "Pump styles, 2027");
		dialog.getMbo().setValue("FILELOC", "C:\\reports\\pumps.rptlibrary");
		dialog.getMbo().setValue("REPORTDSTR", "<library/>".getBytes(), 11L);
		assertEquals("reportfileexists", question("importlib", "execute", NONE));
		session.answer(MXApplicationYesNoCancelException.CANCEL);
		assertEquals("", journal());
		question("importlib", "execute", NONE);
		session.answer(MXApplicationYesNoCancelException.OK);
		assertEquals("updated REPORTLIBRARY pumps.rptlibrary", journal());
	}

	@Test
	public void theChosenTemplateBecomesTheUsersStartCenter() throws Exception {
		AppInstance app = new AppInstance(session, "STARTCNTR", "SCTEMPLATE", psdi.webclient.system.beans.AppBean.class.getName());
		app.bind("modifytemplates", "psdi.webclient.beans.startcntr.ModifyTemplates", "SCTEMPLATE");
		session.fireEvent("modifytemplates");
		session.fireEvent("modifytemplates", "selectrecord", Collections.singletonMap("row", "0"));
		String saved = journal();
		assertTrue(saved, saved.contains("deleted SCCONFIG {SCCONFIGID=1") && saved.contains("inserted SCCONFIG {") && saved.contains("SCTEMPLATEID=1"));
		String shown = shown();
		assertTrue(shown, shown.contains("long operation: modifytemplates.selectrecord") && shown.contains("changeapp: startcntr record 2"));
	}

	@Test
	public void aPortletShowsItsChartFirstOnlyWithAnAttributeToDraw() throws Exception {
		AppInstance app = new AppInstance(session, "STARTCNTR", "RSCONFIG", psdi.webclient.system.beans.AppBean.class.getName());
		app.bind("rsconfig", "psdi.webclient.beans.startcntr.PortletBean", "RSCONFIG");
		app.bind("rsdisplay", "psdi.webclient.beans.startcntr.ModifyRSDisplay", "LAYOUT");
		app.put("rssettingfor", "7");
		app.addControl("rsportlet", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "rsconfig"));
		session.fireEvent("rsportlet", "rsdisplay", NONE);
		psdi.webclient.system.beans.DataBean layout = app.getDataBean("rsdisplay");
		layout.setValue("SHOWCHART", "1");
		try {
			session.fireEvent("rsdisplay", "execute", NONE);
			fail("chart without an attribute");
		} catch (MXApplicationException e) {
			assertEquals("graphattrrequired", e.getErrorKey());
		}
		layout.setValue("RSGRAPHATTR", "STATUS");
		session.fireEvent("rsdisplay", "execute", NONE);
		assertEquals("true", session.getRequest().getSession().getAttribute("precedegraph7"));
	}

	@Test
	public void theWorkOfALocationOffersOnlyTheHierarchyItHas() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("viewwopms", "psdi.webclient.beans.common.ViewWOPMsBeanLoc", "VIEWWOPMS");
		session.fireEvent("viewwopms");
		psdi.mbo.MboRemote view = app.getDataBean("viewwopms").getMbo();
		assertEquals("PLANT-1", view.getString("LOCATION"));
		assertEquals("BEDFORD", view.getString("SITEID"));
		assertFalse(view.getMboValueData("SHOWCHILDREN").isReadOnly());
		assertTrue(view.getMboValueData("SHOWPARENTS").isReadOnly());
	}

	@Test
	public void anApplicationAttachesOnlyItsOwnDocumentTypes() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("appdoctypes", "psdi.webclient.beans.doclinks.AppDocTypesBean", "APPDOCTYPE");
		session.fireEvent("appdoctypes");
		psdi.mbo.MboSetRemote types = app.getDataBean("appdoctypes").getMboSet();
		assertEquals(1, types.count());
		assertEquals("Attachments", types.getMbo(0).getString("DOCTYPE"));
		session.fireEvent("appdoctypes", "addrow", NONE);
		app.getDataBean("appdoctypes").setValue("DOCTYPE", "Manuals");
		session.fireEvent("appdoctypes", "dialogok", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted APPDOCTYPE {") && saved.contains("APP=ASSET") && saved.contains("DOCTYPE=Manuals"));
	}

	@Test
	public void aRecurrencePatternMakesTheReportRequestRecurring() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.bind("reportrequest", "psdi.webclient.beans.report.ReportDialogBean", "REPORTSCHED");
		app.bind("datepattern", "psdi.webclient.beans.common.DatePatternBean", "DATEPATTERN");
		session.fireEvent("reportrequest");
		app.getDataBean("reportrequest").setValue("SCHEDULETYPE", "once");
		session.fireEvent("reportrequest", "datepattern", NONE);
		app.getDataBean("datepattern").setValue("FREQUENCY", "1");
		session.fireEvent("datepattern", "execute", NONE);
		assertEquals("recurring", app.getDataBean("reportrequest").getString("SCHEDULETYPE"));
	}

	@Test
	public void anAdHocReportOfTheListStartsWithTheListsColumns() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.addControl("results_showlist", psdi.webclient.system.controller.ControlInstance.class.getName(), NONE);
		app.setProperty("resultstableid", "results_showlist");
		app.bind("adhoc", null, "REPORTADHOC");
		app.bind("selected_field_table", "psdi.webclient.beans.report.ReportAttributesSelectedBean", ":SELECTEDATTRS");
		app.bind("available_field_table", null, "REPORTADHOC");
		session.fireEvent("adhoc");
		app.getDataBean("adhoc").setValue("APPNAME", "ASSET");
		psdi.mbo.MboSetRemote selected = app.getDataBean("selected_field_table").getMboSet();
		java.util.Set<String> names = new java.util.HashSet<String>();
		// The loop walks rows until getMbo returns null rather than using count, and the set makes
		// the check ignore order and duplicates.
		for (int i = 0; selected.getMbo(i) != null; i++)
			names.add(selected.getMbo(i).getString("ATTRIBUTENAME"));
		assertTrue(names.toString(), names.contains("ASSETNUM") && names.contains("DESCRIPTION") && names.contains("STATUS"));
	}

	@Test
	public void aDocumentPickedFromTheLibraryIsAttachedToTheAsset() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("doclinks", "psdi.webclient.beans.doclinks.DocLinksBean", ":DOCLINKS");
		app.bind("addfromlibrary", "psdi.webclient.beans.doclinks.AddFromLibraryBean", "DOCINFO");
		app.addControl("attachments", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "doclinks"));
		app.getDataBean("doclinks").getMboSet();
		session.fireEvent("attachments", "addfromlibrary", NONE);
		app.getDataBean("addfromlibrary").getMboSet().getMbo(0).select();
		app.getDataBean("addfromlibrary").getMboSet().getMbo(1).select();
		session.fireEvent("addfromlibrary", "dialogok", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted DOCLINKS {OWNERID=1, OWNERTABLE=ASSET, DOCINFOID=1.0, DOCUMENT=SEAL-SPEC"));
		assertTrue(saved, saved.contains("inserted DOCLINKS {OWNERID=1, OWNERTABLE=ASSET, DOCINFOID=2.0, DOCUMENT=PUMP-CURVE"));
		assertFalse(saved, saved.contains("DOCINFO {"));
		app.bind("adddoclinks", "psdi.webclient.beans.doclinks.AddDocLinksBean", null);
		session.fireEvent("attachments", "adddoclinks", NONE);
		session.fireEvent("adddoclinks", "insert", NONE);
		psdi.webclient.system.beans.DataBean grid = app.getDataBean("adddoclinks");
		grid.setValue("URLNAME", "file:///doclinks/pump-wiring.pdf");
		grid.setValue("DOCTYPE", "Attachments");
		session.fireEvent("adddoclinks", "dialogok", NONE);
		saved = journal();
		assertTrue(saved, saved.contains("inserted DOCLINKS {OWNERID=1, OWNERTABLE=ASSET,") && saved.contains("URLNAME=file:///doclinks/pump-wiring.pdf"));
		psdi.mbo.MboSetRemote links = app.getDataBean("doclinks").getMboSet();
		links.reset(); // the asset's links as read again
		String listed = "";
		for (int i = 0; links.getMbo(i) != null; i++)
			listed += links.getMbo(i).getString("URLNAME") + " ";
		assertTrue(listed, listed.contains("pump-wiring.pdf"));
	}

	@Test
	public void theLicencesAUserTakesAreListedWithTheirNumberReadOnly() throws Exception {
		AppInstance app = open("USER", "MAXUSER", "user.UserBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1); // SMITH
		app.bind("licusage", "psdi.webclient.beans.user.MaxLicUsageBean", ":MAXLICUSAGE");
		session.fireEvent("licusage");
		psdi.mbo.MboSetRemote usage = app.getDataBean("licusage").getMboSet();
		assertEquals(2, usage.count());
		assertEquals("LIC-1 LIC-2", usage.getMbo(0).getString("LICENSENUM") + " " + usage.getMbo(1).getString("LICENSENUM"));
		try {
			usage.getMbo(1).setValue("LICENSENUM", "LIC-9");
			fail("licence number changed");
		} catch (psdi.util.MXException e) {
			assertEquals("readonly", e.getErrorKey());
		}
	}

	@Test
	public void theLicenceAnalysersRunsAreListedNewestFirstAndItsInstanceIsSaved() throws Exception {
		AppInstance app = open("LICTRACK", "MAXLICENSE", "lictrack.LictrackAppBean");
		app.bind("crontask", "psdi.webclient.beans.lictrack.LicCrontaskDialogBean", "CRONTASKINSTANCE");
		app.bind("crontaskhist", "psdi.webclient.beans.lictrack.LicCronTaskHistTableBean", "CRONTASKHISTORY");
		session.fireEvent("crontask");
		psdi.mbo.MboSetRemote runs = app.getDataBean("crontaskhist").getMboSet();
		assertEquals(2, runs.count());
		assertEquals("2026-03-02", new java.text.SimpleDateFormat("yyyy-MM-dd").format(runs.getMbo(0).getDate("ENDTIME")));
		app.getDataBean("crontask").setValue("ACTIVE", "1");
		session.fireEvent("crontask", "execute", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("updated CRONTASKINSTANCE {CRONTASKINSTANCEID=1, CRONTASKNAME=UserAnalyzer, INSTANCENAME=UserLicAnalyzer")
				&& saved.contains("-> {ACTIVE=1"));
	}

	@Test
	public void groupsPickedFromTheReassignmentPageAreFilteredAndWrittenThere() throws Exception {
		AppInstance app = open("USER", "MAXUSER", "user.UserBean");
		app.setListTab(false); // WILSON, a member of PLANNERS who may re-assign no group
		app.bind("grpassign", null, ":GRPREASSIGNAUTH");
		session.fireEvent("grpassign");
		app.bind("selectgroups", "psdi.webclient.beans.user.SelectGroupsBean", "MAXGROUP");
		session.fireEvent("selectgroups");
		psdi.mbo.MboSetRemote groups = app.getDataBean("selectgroups").getMboSet();
		assertEquals(2, groups.count());
		session.fireEvent("selectgroups", "toggleselectrow", Collections.singletonMap("row", "1"));
		session.fireEvent("selectgroups", "okGroups", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted GRPREASSIGNAUTH {USERID=WILSON, GROUPNAME=BUYERS"));
		assertFalse(saved, saved.contains("GROUPUSER"));
	}

	@Test
	public void aSavedLabourQueryNarrowsTheAssignmentManagersLabourList() throws Exception {
		AppInstance app = open("WORKMAN", "WMASSIGN", "workman.WorkmanAppBean");
		app.setListTab(false);
		app.bind("amlabor", "psdi.webclient.beans.workman.AMLaborTableBean", "LABORCRAFTRATE");
		psdi.mbo.MboSetRemote labour = app.getDataBean("amlabor").getMboSet();
		assertEquals(1, labour.count());
		app.bind("managequeries", "psdi.webclient.beans.workman.AMManageQueriesBean", "QUERY");
		session.fireEvent("managequeries");
		assertEquals(2, app.getDataBean("managequeries").getMboSet().count());
		session.fireEvent("managequeries", "selectrecord", Collections.singletonMap("row", "1")); // JONESCREW: inactive
		assertEquals(0, app.getDataBean("amlabor").getMboSet().count());
		assertTrue(shown().contains("dialog closed: managequeries"));
	}

	@Test
	public void readAccessIsGrantedOnEveryObjectStructureAfterAnOk() throws Exception {
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("os_app_table", "psdi.webclient.beans.securgroup.ObjectStructuresBean", "MAXINTOBJECT");
		app.bind("os_sigmain_table", null, "SIGOPTION");
		app.bind("os_sigo_table", null, "os_app_table:SIGOPTION");
		session.fireEvent("os_app_table", "appgrant_read", NONE);
		session.answer(MXApplicationYesNoCancelException.OK);
		session.fireEvent("SAVE");
		String saved = journal();
		assertTrue(saved, saved.contains("INTOBJECTNAME=MXASSET") && saved.contains("INTOBJECTNAME=MXWO") && saved.contains("-> {READ=1}"));
	}

	@Test
	public void anAttachmentOfATypeThatCannotBePrintedIsNotPrintedThroughItsLink() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1); // P-200
		app.bind("doclinks", "psdi.webclient.beans.doclinks.DocLinksControlBean", ":DOCLINKS");
		app.addControl("attachments", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "doclinks"));
		Map<String, String> field = new java.util.HashMap<String, String>();
		field.put("parent", "attachments");
		field.put("dataattribute", "printthrulink");
		app.addControl("printthrulink", psdi.webclient.components.Textbox.class.getName(), field);
		Map<String, String> drawing = new java.util.HashMap<String, String>();
		drawing.put("value", "true");
		// The same map is reused below, and put replaces the row entry while keeping the value.
		drawing.put("row", "1");
		try {
			session.fireEvent("printthrulink", "setvalue", drawing);
			fail("a drawing printed through its link");
		} catch (MXApplicationException e) {
			assertEquals("printdocerror", e.getErrorKey());
		}
		drawing.put("row", "0"); // the sheet
		session.fireEvent("printthrulink", "setvalue", drawing);
		session.fireEvent("SAVE");
		String saved = journal();
		assertTrue(saved, saved.contains("spare-pump.xlsx, ADDINFO=false, DOCINFOID=null, PRINTTHRULINK=false} -> {PRINTTHRULINK=true}"));
		assertFalse(saved, saved.contains("dwg, ADDINFO=false, DOCINFOID=null, PRINTTHRULINK=false} -> {PRINTTHRULINK=true}"));
	}

	@Test
	public void anAttachmentOfANewCommunicationIsSavedWithIt() throws Exception {
		AppInstance app = open("WOTRACK", "WORKORDER", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1);
		app.bind("CREATECOMM", "psdi.webclient.beans.common.CreateCommBean", ":COMMLOG");
		app.bind("commdocs", null, "CREATECOMM:DOCLINKS");
		app.addControl("adddoc", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "commdocs"));
		app.bind("addatt", "psdi.webclient.beans.doclinks.AddAttachmentsBean", null);
		session.fireEvent("CREATECOMM");
		app.getDataBean("CREATECOMM").setValue("SUBJECT", "Pump overhaul");
		app.getDataBean("CREATECOMM").setValue("TEMPLATEID", "PUMPMSG");
		session.fireEvent("adddoc", "addatt", NONE);
		session.fireEvent("addatt", "insert", NONE);
		app.getDataBean("addatt").setValue("URLNAME", "file:///doclinks/overhaul-plan.pdf");
		session.fireEvent("addatt", "execute", NONE);
		assertFalse(shown().contains("message box"));
		String saved = journal();
		assertTrue(saved, saved.contains("inserted COMMLOG {OWNERID=2, OWNERTABLE=WORKORDER, COMMLOGID=1, SUBJECT=Pump overhaul, TEMPLATEID=PUMPMSG}"));
		assertTrue(saved, saved.contains("inserted DOCLINKS {OWNERID=1, OWNERTABLE=COMMLOG,") && saved.contains("URLNAME=file:///doclinks/overhaul-plan.pdf"));
	}

	@Test
	public void theSignatureOptionsPickedBecomeActionsOfTheObjectStructure() throws Exception {
		AppInstance app = open("INTOBJECT", "MAXINTOBJECT", "intobject.IntObjectAppBean");
		app.setListTab(false);
		assertEquals(1, session.fireEvent("OSLCACTION")); // MXASSET, a reporting structure, takes no actions
		assertTrue(shown().contains("message box: The object structure is used with REPORTING; only an OSLC or integration structure can do this."));
		app.getAppBean().moveTo(1); // MXWO, whose READ is an action already
		assertEquals(2, session.fireEvent("OSLCACTION"));
		app.bind("oslcactions", null, ":OSLCACTION");
		app.addControl("oslcbtn", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "oslcactions"));
		app.bind("selsigo", "psdi.webclient.beans.intobject.SelectSigOptionBean", null);
		session.fireEvent("oslcbtn", "selsigo", NONE);
		psdi.mbo.MboSetRemote options = app.getDataBean("selsigo").getMboSet();
		assertEquals(2, options.count());
		for (int i = 0; i < 2; i++)
			if (options.getMbo(i).getString("OPTIONNAME").equals("SAVE"))
				options.getMbo(i).select();
		session.fireEvent("selsigo", "callmethod", Collections.singletonMap("value", "dialogok"));
		session.fireEvent("selsigo", "dialogok", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted OSLCACTION {INTOBJECTNAME=MXWO, OPTIONNAME=SAVE"));
		assertFalse(saved, saved.contains("OPTIONNAME=READ"));
	}

	@Test
	public void aRequisitionIsMadeFromOneOfTheUsersRecurringRequisitions() throws Exception {
		AppInstance app = open("CREATEDR", "MR", "desktopreq.DesktopReqAppBean");
		app.getAppBean().setValue("MRNUM", "DR-1");
		app.bind("reqlines_table", null, ":MRLINE");
		app.bind("selecttemplate", "psdi.webclient.beans.desktopreq.SelectTemplateBean", "MR");
		session.fireEvent("selecttemplate");
		assertEquals(2, app.getDataBean("selecttemplate").getMboSet().count()); // not WILSON's TMPL-3
		session.fireEvent("selecttemplate", "selectrecord", Collections.singletonMap("row", "1"));
		assertEquals("TMPL-2", app.getAppBean().getString("MRTMPLTNUM"));
		assertEquals("Monthly filters", app.getAppBean().getString("DESCRIPTION_TMPLT"));
	}

	@Test
	public void theClassificationSearchOfASolutionReturnsTheSolutionsOfTheClassPicked() throws Exception {
		AppInstance app = new AppInstance(session, "SOLUTION", "SOLUTION", "psdi.webclient.system.beans.AppBean");
		app.setListTab(false);
		app.bind("solutions", null, "SOLUTION");
		Map<String, String> field = new java.util.HashMap<String, String>();
		field.put("datasrc", "solutions");
		field.put("dataattribute", "classstructureid");
		field.put("inputmode", "query");
		app.addControl("classfield", psdi.webclient.system.controller.ControlInstance.class.getName(), field);
		app.bind("searchclass", "psdi.webclient.beans.assetcat.SearchClassificationSolutionsBean", "CLASSSTRUCTURE");
		session.fireEvent("classfield", "searchclass", NONE);
		// The results bean is bound before the first search, so the search has a bean to fill.
		app.bind("selectvalue", "psdi.webclient.beans.assetcat.SelectValueBean", null);
		session.fireEvent("searchclass", "selectnode", Collections.singletonMap("value", "2")); // GASKETS
		session.fireEvent("searchclass", "classAndAttributesSearch", NONE);
		psdi.mbo.MboSetRemote found = app.getDataBean("selectvalue").getMboSet();
		assertEquals(2, found.count());
		assertEquals("SOL-1 SOL-2", found.getMbo(0).getString("SOLUTION") + " " + found.getMbo(1).getString("SOLUTION"));
		session.fireEvent("searchclass", "selectnode", Collections.singletonMap("value", "3")); // another class searched
		session.fireEvent("searchclass", "classAndAttributesSearch", NONE);
		found = app.getDataBean("selectvalue").getMboSet();
		assertEquals(1, found.count());
		assertEquals("SOL-3", found.getMbo(0).getString("SOLUTION"));
	}
}
