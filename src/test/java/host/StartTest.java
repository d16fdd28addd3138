package host;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The README's command: the start fires EXPHAZARD and importdata on the sample data. */
public class StartTest {

	@Test
	public void sampleCommandExportsAndImportsHazards() throws Exception {
		System.setProperty("mxe.webclient.port", "0");
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Start.main(new String[] { "stubs/data/hazards.sql", "PLUSGHAZ", "HAZARD",
					"pridavo.beans.safety.CustHazardAppBean", "qbe", "HAZARDTYPE=TOXIC", "EXPHAZARD", "open",
					"bind", "hazimport=pridavo.beans.safety.CustHazardImportBean", "bind",
					"HazardImport_TableDS=@HAZARDIMPORT", "hazimport", "upload", "stubs/data/hazards-import.tsv",
					"importdata", "dialogok" });
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString(StandardCharsets.UTF_8.name());
		assertTrue(printed, printed.contains("  url: /app/ExportMboExcel.do?xlsx=true&searchStr="));
		assertTrue(printed, printed.contains("  | HAZARD | H2S | 硫化氫 | TOXIC | FPCC\n> bind"));
		assertTrue(printed, printed.contains("  dialog closed: hazimport\n  inserted HAZARDIMPORT"));
		assertTrue(printed, printed.contains("HAZARDID=CL2"));
	}
}
