// The start of the program on the platform stand-in: it does the web client's part and no more.
package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import cpc.app.excel.interfaces.MboExcelModel;
import psdi.server.MXServer;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.session.WebClientSession;

/**
 * host.Start DATA.sql APPNAME[?additionalevent=E&additionaleventvalue=V] OBJECT APPBEANCLASS STEP...
 * Loads DATA.sql, opens the application (under a "loadapp" event with those parameters of the
 * browser's request) and takes the steps in order:
 *   EVENT                  fire an event on the current bean (top dialog, else the app bean)
 *   bind ID=CLASS[@OBJECT] bean class (empty: DataBean) and object of a dialog or data source id
 *                          (:REL, a relationship of the current row; TABLEID:REL, of that table's)
 *   row N | select N,M..   move to row N (record tab) | select rows (list tab)
 *   set [ID:]ATTR=VALUE    set a field of the current row (of bean ID) | qbe ATTR=VALUE  query by example on the list
 *   list ID:ATTR,ATTR..    print those fields of the rows of bean ID
 *   upload FILE            hand the app an uploaded file ("importfile"); a .tsv file (first line
 *                          the sheet name, then tab-separated rows; a line of a form feed alone
 *                          starts the next sheet) is handed on as an .xls workbook
 *   control ID=CLASS[@DATASRC][?K=V&..]  place a control on the current page with its properties
 *   fire ID:EVENT[?K=V&..] fire an event on a control or bean with parameters (URL-encoded values;
 *                          row=N and uniqueid=N give the event's row and unique id)
 *   answer yes|no|ok|cancel  answer the message box of the last event: it is fired again
 *   page KEY=VALUE         keep a value on the current page (as the web client's tabs do)
 *   property KEY=VALUE     give the application's presentation a property (its bean's creator reads it)
 *   session KEY=VALUE      put an attribute into the HTTP session (a JSON object as a map of its members)
 *   serve | open           start the servlets on localhost (port: property mxe.webclient.port) and
 *                          keep serving at the end | fetch the last URL opened with the session's
 *                          cookie (JSESSIONID) and show the answer
 * After each step it prints the return value, what the web client showed and the rows written.
 */
public class Start {

	private static Server server;
	private static String lastUrl;

	public static void main(String[] args) throws Exception {
		loadData(Paths.get(args[0]));
		WebClientSession session = new WebClientSession();
		String[] open = query(args[1]);
		Map<String, String> request = parameters(open[1]);
		AppInstance app = new AppInstance(session, open[0], args[2], args[3], request.get("additionalevent"),
				request.get("additionaleventvalue"));
		boolean keepServing = Arrays.asList(args).contains("serve");
		try {
			steps(session, app, args);
		} finally {
			if (server != null && !keepServing)
				server.stop();
		}
		if (keepServing)
			server.join();
	}

	private static void steps(WebClientSession session, AppInstance app, String[] args) throws Exception {
		for (int i = 4; i < args.length; i++) {
			String step = args[i];
			String arg = step.matches("bind|row|select|set|qbe|upload|control|fire|answer|list|page|property|session") ? args[++i] : "";
			System.out.println("> " + step + (arg.isEmpty() ? "" : " " + arg));
			String[] kv = arg.split("=", 2);
			try {
				Object result = null;
				switch (step) {
				case "bind":
					String[] target = kv[1].split("@", 2);
					app.bind(kv[0], target[0], target.length > 1 ? target[1] : null);
					break;
				case "control":
					String[] control = query(kv[1]);
					String[] datasrc = control[0].split("@", 2);
					Map<String, String> properties = parameters(control[1]);
					if (datasrc.length > 1)
						properties.put("datasrc", datasrc[1]);
					app.addControl(kv[0], datasrc[0].isEmpty() ? ControlInstance.class.getName() : datasrc[0], properties);
					break;
				case "fire":
					String[] event = query(arg);
					String[] on = event[0].split(":", 2);
					result = session.fireEvent(on[0], on[1], parameters(event[1]));
					break;
				case "page":
					app.getCurrentPage().put(kv[0], kv[1]);
					break;
				case "property":
					app.setProperty(kv[0], kv[1]);
					break;
				case "session":
					session.getHttpSession().setAttribute(kv[0], kv[1].trim().startsWith("{") ? members(kv[1]) : kv[1]);
					break;
				case "answer":
					result = session.answer(ANSWERS.get(arg.toLowerCase()));
					break;
				case "row":
					app.getCurrentBean().moveTo(Integer.parseInt(arg));
					app.setListTab(false);
					break;
				case "select":
					for (String row : arg.split(","))
						app.getResultsBean().getMboSet().getMbo(Integer.parseInt(row)).select();
					app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
					app.setListTab(true);
					break;
				case "set":
					String[] field = kv[0].split(":", 2);
					DataBean bean = field.length > 1 ? bean(app, field[0]) : app.getCurrentBean();
					bean.getMbo().setValue(field[field.length - 1], kv[1]);
					break;
				case "list":
					String[] columns = arg.split(":", 2);
					DataBean listed = bean(app, columns[0]);
					MboRemote row;
					for (int r = 0; (row = listed.getMbo(r)) != null; r++) {
						StringBuilder line = new StringBuilder("  | " + columns[0]);
						for (String column : columns[1].split(","))
							line.append(" | ").append(row.getString(column));
						System.out.println(line);
					}
					break;
				case "qbe":
					app.getResultsBean().setQbe(kv[0], kv[1]);
					app.getAppBean().reset();
					break;
				case "upload":
					UploadFile file = upload(Paths.get(arg));
					// the check that mxe.doclink.verificationclass names runs first: its refusal stops the upload
					OslcUtils.fileVirusScanner(file.getFileName(), new ByteArrayInputStream(file.getFileOutputStream().toByteArray()));
					app.put("importfile", file);
					app.getCurrentPage().put("uploadedfile", file);
					session.getRequest().setAttribute("importfile", file);
					session.record("upload", arg);
					break;
				case "serve":
					serve();
					break;
				case "open":
					open(lastUrl, session);
					break;
				default:
					result = session.fireEvent(step);
				}
				if (result != null)
					System.out.println("  return " + result);
			} catch (MXException e) {
				System.out.println("  message box: " + e.getMessage());
			} catch (RuntimeException e) {
				System.out.println("  error: " + e);
			}
			for (String line : session.takeShown()) {
				System.out.println("  " + line);
				if (line.startsWith("url: "))
					lastUrl = line.substring(5);
			}
			for (String line : MXServer.getMXServer().takeJournal())
				System.out.println("  " + line);
		}
	}

	/** The answers of a message box as the web client hands them on. */
	private static final Map<String, Integer> ANSWERS = new HashMap<String, Integer>();
	static {
		ANSWERS.put("ok", MXApplicationYesNoCancelException.OK);
		ANSWERS.put("cancel", MXApplicationYesNoCancelException.CANCEL);
		ANSWERS.put("yes", MXApplicationYesNoCancelException.YES);
		ANSWERS.put("no", MXApplicationYesNoCancelException.NO);
	}

	private static DataBean bean(AppInstance app, String id) {
		DataBean bean = app.getDataBean(id);
		if (bean == null)
			throw new IllegalArgumentException("no bean " + id);
		return bean;
	}

	/** The members of a JSON object by name: a string as its text, any other value as its JSON. */
	private static Map<String, String> members(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseString(json).getAsJsonObject().entrySet())
			map.put(e.getKey(), e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()
					? e.getValue().getAsString() : e.getValue().toString());
		return map;
	}

	/** "A?B" as {A, B}; B is empty without "?". */
	private static String[] query(String text) {
		String[] parts = text.split("\\?", 2);
		return new String[] { parts[0], parts.length > 1 ? parts[1] : "" };
	}

	/** "K=V&K=V" (URL-encoded values) as a map. */
	private static Map<String, String> parameters(String query) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : query.split("&"))
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		return map;
	}

	/**
	 * Runs the statements of an SQL file, each ending with ';' at the end of a line. Each file
	 * stands alone: the stand-in's own H2 database is emptied first.
	 */
	public static void loadData(Path file) throws Exception {
		String sql = Files.readAllLines(file, StandardCharsets.UTF_8).stream()
				.filter(line -> !line.trim().startsWith("--")).collect(Collectors.joining("\n"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			if (c.getMetaData().getDatabaseProductName().equals("H2"))
				st.execute("DROP ALL OBJECTS");
			for (String statement : sql.split(";\\s*\n"))
				if (!statement.trim().isEmpty())
					st.execute(statement.trim().replaceAll(";$", ""));
		}
	}

	private static UploadFile upload(Path file) throws Exception {
		if (!file.toString().endsWith(".tsv"))
			return new UploadFile(file.getFileName().toString(), Files.readAllBytes(file));
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		try (Workbook wb = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			org.apache.poi.ss.usermodel.Sheet sheet = null;
			for (int r = 0, first = 0; r < lines.size(); r++) {
				if (sheet == null || lines.get(r).equals("\f")) {
					r += sheet == null ? 0 : 1;
					sheet = wb.createSheet(lines.get(r).trim());
					first = r + 1;
					continue;
				}
				Row row = sheet.createRow(r - first);
				String[] cells = lines.get(r).split("\t", -1);
				for (int c = 0; c < cells.length; c++)
					row.createCell(c).setCellValue(cells[c]);
			}
			wb.write(out);
			return new UploadFile(file.getFileName().toString().replaceAll("\\.tsv$", ".xls"), out.toByteArray());
		}
	}

	/**
	 * Starts Jetty on localhost with every servlet class of the class path's folders mapped by its
	 * WebServlet annotation or by a web.xml among those folders' files, under the context path of
	 * property mxe.webclient.context.
	 */
	@SuppressWarnings("unchecked")
	public static Server serve() throws Exception {
		if (server != null && server.isRunning())
			return server;
		System.setProperty("org.eclipse.jetty.util.log.announce", "false");
		System.setProperty("org.eclipse.jetty.LEVEL", System.getProperty("org.eclipse.jetty.LEVEL", "WARN"));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath(System.getProperty("mxe.webclient.context", "/app"));
		context.addFilter(SessionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (URL entry : Collections.list(loader.getResources(""))) {
			if (!entry.getProtocol().equals("file"))
				continue;
			Path root = Paths.get(entry.toURI());
			try (Stream<Path> files = Files.walk(root)) {
				for (Path f : (Iterable<Path>) files.filter(p -> p.getFileName().toString().equals("web.xml"))::iterator)
					mapWebXml(context, f, loader);
			}
			try (Stream<Path> files = Files.walk(root)) {
				for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
					if (!new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains("javax/servlet/annotation/WebServlet;"))
						continue;
					String name = root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
					Class<?> cls = Class.forName(name, false, loader);
					WebServlet ws = cls.getAnnotation(WebServlet.class);
					if (ws != null)
						for (String pattern : ws.urlPatterns().length > 0 ? ws.urlPatterns() : ws.value())
							context.addServlet((Class<? extends Servlet>) cls, pattern);
				}
			}
		}
		server = new Server(new InetSocketAddress("localhost", Integer.getInteger("mxe.webclient.port", 8080)));
		server.setHandler(context);
		server.start();
		System.out.println("  serving " + baseUrl());
		return server;
	}

	/** The container's part: a request whose JSESSIONID cookie names a session of this run gets that session. */
	public static class SessionFilter implements Filter {
		public void init(FilterConfig config) {
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
				@Override
				public HttpSession getSession(boolean create) {
					HttpSession session = null;
					for (Cookie cookie : getCookies() == null ? new Cookie[0] : getCookies())
						if (cookie.getName().equals("JSESSIONID"))
							session = WebClientSession.httpSession(cookie.getValue());
					return session != null ? session : super.getSession(create);
				}

				@Override
				public HttpSession getSession() {
					return getSession(true);
				}
			}, response);
		}

		public void destroy() {
		}
	}

	/** Maps the servlets of a web.xml: each servlet-mapping's url-pattern to its servlet-class. */
	@SuppressWarnings("unchecked")
	private static void mapWebXml(ServletContextHandler context, Path webXml, ClassLoader loader) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(webXml.toFile());
		Map<String, String> classes = new HashMap<String, String>();
		NodeList servlets = doc.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++)
			classes.put(text((Element) servlets.item(i), "servlet-name"), text((Element) servlets.item(i), "servlet-class"));
		NodeList mappings = doc.getElementsByTagName("servlet-mapping");
		for (int i = 0; i < mappings.getLength(); i++) {
			Element m = (Element) mappings.item(i);
			String cls = classes.get(text(m, "servlet-name"));
			NodeList patterns = m.getElementsByTagName("url-pattern");
			Class<?> servlet;
			try {
				servlet = Class.forName(cls, false, loader);
			} catch (ClassNotFoundException | NullPointerException e) {
				System.err.println("not served (no class): " + cls);
				continue;
			}
			for (int j = 0; j < patterns.getLength(); j++)
				context.addServlet((Class<? extends Servlet>) servlet, patterns.item(j).getTextContent().trim());
		}
	}

	private static String text(Element element, String tag) {
		return element.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	/** http://localhost:PORT of the running servlets. */
	public static String baseUrl() {
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The browser's part of a URL the app opened: fetch it from the servlets and show the answer. */
	private static void open(String url, WebClientSession session) throws Exception {
		serve();
		HttpURLConnection http = (HttpURLConnection) new URL(baseUrl() + url).openConnection();
		http.setRequestProperty("Cookie", "JSESSIONID=" + session.getHttpSession().getId()); // the browser's session
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			byte[] body = in.readAllBytes();
			String disposition = http.getHeaderField("Content-Disposition");
			System.out.println("  " + http.getResponseCode() + " " + http.getContentType() + " " + (disposition == null ? ""
					: new String(disposition.getBytes(StandardCharsets.ISO_8859_1), "BIG5")) + " (" + body.length + " bytes)");
			if (disposition == null)
				return;
			System.out.print(workbookRows(body));
		}
	}

	/** The rows of a workbook's first sheet, one shown line each: "  | SHEET | cell | cell ..". */
	public static String workbookRows(byte[] body) throws Exception {
		StringBuilder lines = new StringBuilder();
		try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(body))) {
			for (Row row : wb.getSheetAt(0)) {
				lines.append("  | ").append(wb.getSheetName(0));
				for (Cell cell : row)
					lines.append(" | ").append(MboExcelModel.getCellValueAsString(cell));
				lines.append('\n');
			}
		}
		return lines.toString();
	}
}
