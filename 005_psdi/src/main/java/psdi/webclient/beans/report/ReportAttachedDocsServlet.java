/*
 * Serves two request kinds. When a doaction parameter is present, it runs a two-step PDF hand-off
 * through a static map keyed by the text after the last "url=" in the query string. Action 3 reads
 * a PDF from the request body, adds silent-print JavaScript and stores it with a use count. Action
 * 4 writes the stored bytes back and counts one use down. Without doaction, it decrypts the file
 * and mxtoken parameters with a key derived from seqno, connects a token session for the decrypted
 * user, and hands the resolved URL to RedirectServlet.fetchImage.
 */
package psdi.webclient.beans.report;

import com.ibm.tivoli.maximo.report.birt.logging.ReportLogger;
import com.ibm.tivoli.maximo.report.birt.logging.ReportLoggerFactory;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.app.report.ReportUtil;
import psdi.server.MXServer;
import psdi.webclient.servlet.RedirectServlet;
import psdi.webclient.system.controller.JCEncryptUtil;
import psdi.webclient.system.websession.TokenWebAppSession;
import psdi.webclient.system.websession.TokenWebAppSessionFactory;

public class ReportAttachedDocsServlet extends HttpServlet {
	
	/**
	 * Static, so every instance of this servlet shares it; keys are raw query-string tails and
	 * values are PdfInfo. All reads, writes and sweeps happen inside handleRequest's synchronized
	 * block.
	 */
	private static HashMap keep2passpdf = new HashMap();
	/**
	 * Time of the last sweep. removeOldEntries drops entries last updated before the previous
	 * sweep. An entry stored at minute 5 after a sweep at minute 0 survives the sweep near minute
	 * 10 and is dropped at the one after it.
	 */
	private static long lastDeleteTime = System.currentTimeMillis();

	/**
	 * One stored PDF: the stamped bytes, how many action-4 fetches remain, and when it was last
	 * stored or re-stored.
	 */
	private class PdfInfo {
		ByteArrayOutputStream baos;
		int count;
		long lastUpdateDateAsLong;
	}

	private ReportLogger reportLogger = null;

	protected final void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		handleRequest(request, response);
	}

	protected final void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		handleRequest(request, response);
	}

	private void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// The logger is fetched lazily on the first request and then reused by every later request
		// and helper method.
		if (reportLogger == null) {
			reportLogger = ReportLoggerFactory
					.getLogger("maximo.report.birt");
		}
		String queryString = request.getQueryString();
		reportLogger
				.debug("ReportAttachedDocsServlet Secured attachment QueryString:"
						+ queryString);
		// HEAD requests return before any parameter handling, with nothing written to the
		// response.
		if (request.getMethod().equalsIgnoreCase("head")) {
			reportLogger
					.debug("ReportAttachedDocsServlet Secured attachment HEAD called");
			return;
		}
		// EXTERNAL PDF Doclink to be print
		String doAction = request.getParameter("doaction");
		if (doAction != null) {
			// The map check, the store and the sweep share this instance's monitor, so a store and
			// its count update cannot interleave.
			synchronized (this) {
				// Sweeps run at most once per 600000 ms (ten minutes), and only when a doaction
				// request arrives.
				if (System.currentTimeMillis() - lastDeleteTime > 600000) {
					removeOldEntries();
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The key is everything after the last "url=", undecoded; "doaction=3&url=a.pdf"
				// gives the key "a.pdf". Without "url=", only an error is logged and the response
				// stays empty.
				int urlIndex = queryString.lastIndexOf("url=");
				if (urlIndex < 0) {
					reportLogger
							.error("ReportAttachedDocsServlet QueryString is not correct for this request QueryString="
									+ queryString);
					return;
				}
				String url = queryString.substring(urlIndex + 4);

				if (doAction.equals("3")) {
					PdfInfo value = (PdfInfo) keep2passpdf.get(url);
					// A repeat store for the same key only raises the count and timestamp; the
					// request body is not read and the first stored bytes are kept.
					if (value != null) {
						value.count++;
						value.lastUpdateDateAsLong = System
								.currentTimeMillis();
					} else {
						try {
							PdfReader reader = new PdfReader(
									request.getInputStream());
							bos = addPDFPrintScript(reader, bos);
						} catch (Throwable e) {
							reportLogger
									.error("ReportAttachedDocsServlet error Printing Doclink URL",
											e);
							try {
								bos = generateErrorPDF(
										new ByteArrayOutputStream(),
										request.getQueryString()
												+ " ===> Check log for details");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						value = new PdfInfo();
						value.baos = bos;
						value.count = 1;
						value.lastUpdateDateAsLong = System
								.currentTimeMillis();

						keep2passpdf.put(url, value);
						if (reportLogger.isDebugEnabled()) {
							reportLogger
									.debug(" ReportAttachedDocsServlet external PDF Doclink stored QueryString="
											+ queryString);
						}
					}
					// Action 3 never writes a response body; the PDF is only returned by a later
					// action 4.
					return;
				}
				if (doAction.equals("4")) {
					PdfInfo value = (PdfInfo) keep2passpdf.get(url);
					// An unknown key gets an error PDF rather than an HTTP error status.
					if (value == null) {
						bos = generateErrorPDF(new ByteArrayOutputStream(),
								request.getQueryString()
										+ " ===> could not find the file");
					} else {
						bos = value.baos;
						// Each fetch returns the same bytes. Stored twice gives count 2: the first
						// fetch lowers it to 1, and the second removes the entry.
						if (value.count <= 1) {
							keep2passpdf.remove(url);
						} else {
							value.count--;
						}
					}
					// The length is set from the buffer before writing so the client receives an
					// exact Content-Length.
					response.setContentLength(bos.size());
					ServletOutputStream out = response.getOutputStream();
					out.write(bos.toByteArray());
					bos.flush();
					out.flush();
					return;
				}

			}
			// Any doaction value other than 3 or 4 ends here with no output.
			return;
		}
		// DOWNLOAD DOCLINK
		String extension = request.getParameter("reportExtension");
		String filename = request.getParameter("file");
		if (filename == null || filename.trim().length() == 0) {
			reportLogger
					.error("ReportAttachedDocsServlet missing file name");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Missing file name");
			return;
		}
		String seqInRequest = request.getParameter("seqno");
		if (seqInRequest == null) {
			reportLogger
					.error("ReportAttachedDocsServlet missing sequence number");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
			"Missing sequence number");
			return;
		}
		// The decryption key comes from the seqno value; a null key means the sequence number is
		// rejected with 400.
		byte[] key = ReportUtil.getKey(seqInRequest);
		if (key == null) {
			reportLogger
					.error("ReportAttachedDocsServlet invalid sequence number");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
			"Invalid sequence number");
			return;
		}
		String mxtokenEncoded = request.getParameter("mxtoken");
		if (mxtokenEncoded == null || mxtokenEncoded.trim().length() == 0) {
			reportLogger
					.error("ReportAttachedDocsServlet missing mxtoken");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Missing mxtoken");
			return;
		}
		// The decrypted file value is newline-separated "name=value" lines: user first, URL
		// second, and tenant third when multi-tenancy is on. Only text after the first '=' is
		// kept, so "user=ABC" gives "ABC". A line without '=' leaves the value empty. At least two
		// lines must be present for vals[1].
		JCEncryptUtil jcencrpt = new JCEncryptUtil(key, "UTF-8");
		String val = jcencrpt.URLSafeDecrypt(filename);
		String[] vals = val.split("\n");
		String remuser = "", remurl = "";
		String tenantCode = null;
		int rint1 = vals[0].indexOf("=");
		int rint2 = vals[1].indexOf("=");
		if (rint1 != -1)
			remuser = vals[0].substring(rint1+1, vals[0].length());
		if (rint2 != -1)
			remurl = vals[1].substring(rint2+1, vals[1].length());
		// A tenant line is required only when multi-tenancy is enabled; without one the request
		// fails with 400.
		if (MXServer.isMTEnabled()) {
			if (vals.length < 3) {
				reportLogger
				.error("ReportAttachedDocsServlet Tenant code is not passed as parameter",
						new Exception());
				response.sendError(HttpServletResponse.SC_BAD_REQUEST,
						"Missing Tenant code");
				return;				
			}
			int rint3 = vals[2].indexOf("=");
			if (rint3 != -1)
				tenantCode = vals[2].substring(rint3+1, vals[2].length());
		}
		// The token is decrypted with the same seqno-derived key as the file value.
		String mxtoken = jcencrpt.URLSafeDecrypt(mxtokenEncoded);

		// Authentication is the connect call on a fresh token session with the decrypted user,
		// token and optional tenant. On success the session is kept in the HTTP session under
		// "MXSessionReport"; any exception returns 403.
		TokenWebAppSession tokenWebAppSession = null;
		try {
			tokenWebAppSession = (TokenWebAppSession) new TokenWebAppSessionFactory()
					.getNewSession();

			tokenWebAppSession.setUserName(remuser);
			tokenWebAppSession.setSessionToken(mxtoken);
			if (tenantCode != null) {
				tokenWebAppSession.setTenant(tenantCode);
			}
			tokenWebAppSession.connect();
			request.getSession().setAttribute("MXSessionReport",
					tokenWebAppSession);
		} catch (Exception e) {
			reportLogger
					.error("ReportAttachDocServlet could not authenticate the request",
							e);
			response.sendError(HttpServletResponse.SC_FORBIDDEN,
					"ReportAttachDocServlet could not authenticate the request");
			return;
		}

		// The decrypted URL is resolved for this user through the report attach-docs lookup; a
		// null result stops the request with 400.
		remurl = ReportUtil.getReportAttachDocsUrl(remuser, remurl);
		if (remurl == null) {
			reportLogger
					.error("Could not file the document in reportattachdocs table");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Could not file the document in reportattachdocs table");
			return;
		}
		// The document content is written to the response by RedirectServlet.fetchImage.
		RedirectServlet.fetchImage(request, response, remurl, extension);
	}

	// PDF Doclink to be print
	private ByteArrayOutputStream addPDFPrintScript(PdfReader reader,
			ByteArrayOutputStream bos) throws ServletException {
		// The stamper copies the reader's PDF into bos and adds document-level JavaScript.
		// stamper.close must run before bos is returned, because closing finishes writing the
		// output. Any failure is logged and rethrown as ServletException.
		PdfStamper stamper = null;
		try {
			String paperSource = MXServer.getMXServer().getProperty(
					"mxe.report.directprint.papersourceselection");

			stamper = new PdfStamper(reader, bos);
			PdfWriter writer = stamper.getWriter();
			// Viewer preferences.
			writer.setViewerPreferences(1792);
			// Open action JavaScript.
			if (paperSource != null
					&& !(paperSource.equalsIgnoreCase("false") || paperSource
							.equals("0"))) {
				// Paper-source selection is on unless the property is absent, "false" in any case,
				// or "0". When it is on, print parameters with the page-size flag and automatic
				// interaction are passed to the print call.
				writer.addJavaScript("pp = this.getPrintParams();");
				writer
						.addJavaScript("var fv = pp.constants.flagValues;");
				writer.addJavaScript("pp.flags |= fv.setPageSize;");
				writer
						.addJavaScript("pp.interactive = pp.constants.interactionLevel.automatic;");
				writer
						.addJavaScript(
								"this.print({bUI: false, bSilent: true, bShrinkToFit: true, printParams: pp});",
								false);
			} else {
				writer
						.addJavaScript("this.print({bUI: false, bSilent: true, bShrinkToFit: true});",
								false);
			}
			// Added after either print script so the document closes once printing is requested.
			writer.addJavaScript("this.closeDoc();");

			stamper.close();

			return bos;
		} catch (Exception e1) {
			reportLogger.error("Error adding Pring Scripts", e1);
			throw new ServletException(e1);
		}
	}

	/**
	 * Builds a one-page PDF holding the message, with the same silent-print and close scripts as
	 * addPDFPrintScript, so the print flow also handles failures. document.close must run before
	 * bos is complete. The 15-point bold paragraph is empty, and the message follows as a plain
	 * chunk.
	 */
	private ByteArrayOutputStream generateErrorPDF(ByteArrayOutputStream bos,
			String errorMessage) throws ServletException {
		try {
			Document document = new Document();
			PdfWriter writer = PdfWriter.getInstance(document, bos);
			document.open();
			writer.addJavaScript("this.print({bUI: false, bSilent: true, bShrinkToFit: true});",
							false);
			writer.addJavaScript("this.closeDoc();");
			Paragraph pg = new Paragraph();
			pg.getFont().setSize(15);
			pg.getFont().setStyle(Font.BOLD);
			document.add(pg);
			document.add(new Chunk(errorMessage));

			document.close();
			return bos;
		} catch (Exception e1) {
			reportLogger.error("Error generating Print Error PDF", e1);
			throw new ServletException(e1);
		}
	}

	/**
	 * Runs only under handleRequest's lock. Removal goes through the iterator so the key set can
	 * shrink while it is being walked.
	 */
	private void removeOldEntries() {
		Set keySet = keep2passpdf.keySet();
		Iterator itr = keySet.iterator();
		while (itr.hasNext()) {
			String url = (String) itr.next();
			PdfInfo pdfInfo = (PdfInfo) keep2passpdf.get(url);
			// Compared against the previous sweep time, not the current time, so an entry survives
			// at least one full interval.
			if (pdfInfo.lastUpdateDateAsLong < lastDeleteTime) {
				itr.remove();
			}
		}
		lastDeleteTime = System.currentTimeMillis();
	}
}
