/*
 * Runs the start's command line on sample data and checks what it prints. The helper captures
 * standard output, restores it even on failure and returns the text.
 */
package host;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The start's command line, on the sample data. */
public class StartTest {

	private static String start(String... args) throws Exception {
		// The port property is set to 0 before every run.
		System.setProperty("mxe.webclient.port", "0");
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Start.main(args);
		} finally {
			System.setOut(stdout);
		}
		return out.toString(StandardCharsets.UTF_8.name());
	}

	/** A property of the application's presentation (the list's table) reaches its bean's creator: an ad hoc report starts with the list's columns. */
	@Test
	public void propertyOfTheApplicationNamesTheListForAnAdHocReport() throws Exception {
		// The list's table id is given as an application property; then selected_field_table lists
		// the attributes it begins with.
		String printed = start("stubs/data/webclient.sql", "ASSET", "ASSET", "psdi.webclient.beans.asset.AssetAppBean",
				"control", "results_showlist=", "property", "resultstableid=results_showlist", "bind", "adhoc=@REPORTADHOC",
				"bind", "selected_field_table=psdi.webclient.beans.report.ReportAttributesSelectedBean@:SELECTEDATTRS",
				"bind", "available_field_table=@REPORTADHOC", "adhoc", "set", "adhoc:APPNAME=ASSET", "list", "selected_field_table:ATTRIBUTENAME");
		assertTrue(printed, printed.contains("  | selected_field_table | ASSETNUM\n") && printed.contains("  | selected_field_table | STATUS\n"));
	}

	/** The application opens under the browser's request given with its name: the bean reads its event (job 72). */
	@Test
	public void applicationOpensUnderTheRequestOfTheCommandLine() throws Exception {
		// %3D encodes "=", so the event value reads templateid=T100 and the ticket is expected to
		// carry template T100.
		String printed = start("stubs/data/plusg.sql", "PLUSGSSINC?additionalevent=E&additionaleventvalue=templateid%3DT100",
				"TICKET", "psdi.plusg.webclient.beans.servicedesk.PlusGCreateIncSSAppBean", "list", "PLUSGSSINC:TICKETID,TEMPLATEID");
		assertTrue(printed, printed.contains("  | PLUSGSSINC | 1001 | T100\n"));
	}
}
