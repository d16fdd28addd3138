/*
 * Starts the web server once for the whole class and talks to the report attachments servlet over
 * HTTP. One test posts a PDF for printing and then fetches it twice. The other checks that a
 * download without a file name is refused.
 */
package psdi.webclient.beans.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import host.Start;

/** The report attachments servlet as the start serves it (mapped by its web.xml). */
public class ReportAttachedDocsServletTest {

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port; baseUrl() supplies the address the tests use.
		System.setProperty("mxe.webclient.port", "0");
		Start.serve();
	}

	@AfterClass
	public static void stop() throws Exception {
		Start.serve().stop();
	}

	private static HttpURLConnection open(String query) throws Exception {
		return (HttpURLConnection) new URL(Start.baseUrl() + "/app/reportattacheddocs?" + query).openConnection();
	}

	/**
	 * The PDF has two pages so that the page count read back can tell the kept file from the
	 * one-page answer given once it is gone.
	 */
	private static byte[] twoPagePdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, out);
		document.open();
		document.add(new Paragraph("page one"));
		document.newPage();
		document.add(new Paragraph("page two"));
		document.close();
		return out.toByteArray();
	}

	private static byte[] body(HttpURLConnection http) throws Exception {
		try (InputStream in = http.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aPdfKeptForPrintingIsReturnedOnceWithSilentPrinting() throws Exception {
		// doaction=3 posts the PDF under its url; doaction=4 reads it back by the same url.
		HttpURLConnection post = open("doaction=3&url=http://localhost/doc1.pdf");
		post.setDoOutput(true);
		post.setRequestMethod("POST");
		post.setRequestProperty("Content-Type", "application/pdf");
		try (OutputStream out = post.getOutputStream()) {
			out.write(twoPagePdf());
		}
		assertEquals(200, post.getResponseCode());

		byte[] kept = body(open("doaction=4&url=http://localhost/doc1.pdf"));
		assertEquals(2, new PdfReader(kept).getNumberOfPages());
		// ISO-8859-1 maps each byte to one char, so the search for the added "bSilent: true" works
		// on binary PDF content.
		assertTrue(new String(kept, StandardCharsets.ISO_8859_1).contains("bSilent: true"));

		// A second read of the same url gives a one-page PDF rather than the kept two-page one:
		// the kept file is returned only once.
		byte[] gone = body(open("doaction=4&url=http://localhost/doc1.pdf"));
		assertEquals(1, new PdfReader(gone).getNumberOfPages());
	}

	@Test
	public void aDownloadWithoutFileNameIsABadRequest() throws Exception {
		// seqno alone, with no file name, answers 400.
		assertEquals(400, open("seqno=1").getResponseCode());
	}
}
