/*
 * Streams an Excel download of MBO records. It reads the encoded where clause from the HTTP
 * session, builds the MboExcelModel subclass named by excelcls and queries that model's MBO set as
 * the session's MXSession user. The model writes the workbook, and the servlet then sends it as an
 * attachment named after the model with a timestamp. A failure loading the model or querying the
 * set sends an HTML page with the stack trace instead, and a missing MXSession sends 401.
 */
package pridavo.beans.servlet;

import cpc.app.excel.interfaces.MboExcelModel;
import cpc.app.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

@WebServlet(name = "ExportMbouExcelServlet", urlPatterns = { "/ExportMboExcel.do" })
public class ExportMboExcelServlet extends HttpServlet {

	private static final long serialVersionUID = -8714313849946921344L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// the list's where clause, kept in the user's session by the app that opened this page
		String qryQbeStr = (String) request.getSession().getAttribute("searchStr");
		// Undoes the caller's encoding in reverse order: decode first, then unicode2String.
		qryQbeStr = StringUtil.decode(qryQbeStr);
		qryQbeStr = StringUtil.unicode2String(qryQbeStr);
		String isXlsxStr = request.getParameter("xlsx");
		boolean isXlsx = true;
		try {
			// parseBoolean does not throw; it returns false for null or for anything other than
			// true in any case, so a missing xlsx parameter produces .xls output.
			isXlsx = Boolean.parseBoolean(isXlsxStr);
		} catch (Exception e) {
		}

		String excelModelClass = request.getParameter("excelcls");
		MboExcelModel excelModel = null;
		try {
			Class<?> cls = Class.forName("cpc.app.excel." + excelModelClass);
			// The model is built through its (boolean, boolean) constructor with true and the xlsx
			// flag; a bad class name, a missing constructor or a wrong type all end in the error
			// page.
			Constructor<?> cons = cls.getConstructor(boolean.class, boolean.class);
			excelModel = (MboExcelModel) cons.newInstance(
					true, isXlsx);
		} catch (Exception e) {
			e.printStackTrace();
			showErrorPage(response, e);
			return;
		}

		// The content type stays at the .xls value unless writeExcel succeeds and the xlsx flag is
		// set.
		String excelContentType = "application/vnd.ms-excel";
		MboSetRemote mboSet = null;
		try {
			MXServer mxServer = MXServer.getMXServer();
			MXSession mxSession = (MXSession) request.getSession().getAttribute("MXSession");
			if (mxSession == null) {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Missing MXSession.  Session is likely Expired.");
				return;
			}

			mboSet = mxServer.getMboSet(excelModel.getMboName(),
					mxSession.getUserInfo());
			// An empty clause leaves the set unfiltered, so every record of the MBO is exported.
			if (!StringUtil.isEmpty(qryQbeStr))
				mboSet.setWhere(qryQbeStr);

			mboSet.setFlag(39L, true);

			excelModel.writeExcel(mboSet);
			excelContentType = isXlsx ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
					: "application/vnd.ms-excel";
		} catch (MXException e) {
			e.printStackTrace();
			showErrorPage(response, e);
			return;
		} finally {
			// Closing in finally covers both the success path and the error-page return; by this
			// point writeExcel has finished with the set, and the output stream is written from
			// the model afterwards.
			if (mboSet != null) {
				try {
					mboSet.close();
				} catch (MXException e) {
					e.printStackTrace();
				}
			}
		}

		
		response.setContentType(excelContentType);
		response.setCharacterEncoding("UTF-8");
		// For example, model name Hazard with xlsx true gives Hazard-yyyyMMddHHmm.xlsx, with the
		// timestamp filled in.
		response.setHeader(
				"Content-Disposition",
				"attachment; filename="
						+ getOutputFileName(excelModel.getExcelFileName())
						+ (isXlsx ? ".xlsx" : ".xls"));
		ServletOutputStream os = response.getOutputStream();
		excelModel.writeOutputStream(os);
		if (os != null)
			os.close();

	}
	
	// The timestamp uses minute precision in GMT+8. The name is encoded as Big5 and those bytes
	// are reread as ISO8859-1, so each Big5 byte becomes one header character.
	public String getOutputFileName(String excelName) {
		DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String dlDate = sdf.format(new Date());
		String filename = excelName + "-" + dlDate;
		try {
			filename = new String(filename.getBytes("BIG5"),
					Charset.forName("ISO8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return filename;
	}
	
	// Writes the exception message and the full stack trace into a small HTML page, escaping both.
	private void showErrorPage(HttpServletResponse response, Exception ex)
			throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		String exceptionAsString = sw.toString();
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE html><html>");
		out.println("<head><meta charset='UTF-8'><title>錯誤頁面</title></head><body>");
		out.println("<div style='font-size:18px;font-weight:bold;'>ErrorClass："
				+ escapeHtml(ex.getMessage()) + "</div>");
		out.println("<div style='font-size:16px;border:1px dotted gray;margin:10px;padding:0 15px;'>");
		out.println("<pre>" + escapeHtml(exceptionAsString) + "</pre>");
		out.println("</div></body></html>");
	}

	// exception texts may carry request parameters, so they are escaped before going into HTML
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
