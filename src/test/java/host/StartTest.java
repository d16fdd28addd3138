package host;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The start's command line, on the sample data. */
public class StartTest {

	private static String start(String... args) throws Exception {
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

	/** The application opens under the browser's request given with its name: the bean reads its event (job 72). */
	@Test
	public void applicationOpensUnderTheRequestOfTheCommandLine() throws Exception {
		String printed = start("stubs/data/plusg.sql", "PLUSGSSINC?additionalevent=E&additionaleventvalue=templateid%3DT100",
				"TICKET", "psdi.plusg.webclient.beans.servicedesk.PlusGCreateIncSSAppBean", "list", "PLUSGSSINC:TICKETID,TEMPLATEID");
		assertTrue(printed, printed.contains("  | PLUSGSSINC | 1001 | T100\n"));
	}
}
