/*
 * Imports routes and their stops from an uploaded .xls workbook into a staging MBO set, validates
 * each row, and on a second action commits the staged rows to routes. importdata runs as a long
 * operation: readExcel maps the header columns, loads every ROUTE_STOP row into m_routestopList,
 * then validates each ROUTE row from the third sheet row on through VaildCellData. VaildCellData
 * passes each matching stop's columns to VaildRouteStopCellData, which runs existence queries on a
 * shared DBShortcut. The validated rows and the stop list go to
 * CustRouteImpSet.NewImportListByExcel. refresh then calls addUpdToRoute, once per importdata,
 * guarded by m_IsExeuRealImp; counters and per-row "ERROR" text carry the outcome between these
 * steps.
 */
package pridavo.webclient.beans.route;

import cpc.app.util.StringUtil;
import cpc.app.virtual.CustRouteImpSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;

public class CustRouteImpBean extends DataBean {

	/**
	 * Every trace message in this bean, including normal progress, is written at error level.
	 */
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.Plusgrou");

	/**
	 * Header texts looked up, ignoring case, in row 0 of the ROUTE sheet; a header that is absent
	 * leaves its column unread.
	 */
	static final String[] EXCEL_ROUTE_COLUMN_NAME_EN = new String[] { "ACTTYPE", "ROUTE", "DESCRIPTION", "F_TACASE",
			"ROUTESTOPSBECOME" };

	/**
	 * Header texts looked up in row 0 of the ROUTE_STOP sheet to build the "ROUTE_STOP_SHEET"
	 * column map.
	 */
	static final String[] EXCEL_ROUTE_STOP_COLUMN_NAME_EN = new String[] {

			"ROUTE", "STOPSEQUENCE", "LOCATION", "ASSETNUM", "ASSETDESCRIPTION", "DESCRIPTION", "JPNUM" };

	/**
	 * Sheet key ("ROUTE_SHEET" or "ROUTE_STOP_SHEET") to a map from header name to column index;
	 * rebuilt on each readExcel.
	 */
	HashMap<String, HashMap<String, Integer>> m_ColumnNmMap;

	/**
	 * Column index to the upper-cased header text in row 0 of ROUTE_STOP; the entry is null when
	 * that header cell gives no text.
	 */
	HashMap<Integer, String> m_routestopIdxMap = new HashMap<Integer, String>();
	/**
	 * One map per stop row whose first cell is non-empty, keyed by upper-cased header; replaced on
	 * every read and handed to NewImportListByExcel.
	 */
	ArrayList<HashMap<String, String>> m_routestopList;
	/**
	 * System user info whose language code is set to ZHT in initialize; isExist builds its MBO
	 * sets with it.
	 */
	UserInfo m_UI;
	MXServer m_Server;
	/**
	 * Counted once per ROUTE row in readExcel and reset only when runLongOp returns true.
	 */
	int m_SuccCount = 0;
	int m_FailCount = 0;
	/**
	 * Set by importdata and cleared once refresh has committed; refresh throws alreadyexecuteimp
	 * while it is false.
	 */
	boolean m_IsExeuRealImp;

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
	}

	public int importdata() throws MXException, RemoteException {
		m_MyLogger.error("******** importdata init =>");

		// Raised before the long operation so a following refresh is allowed to commit this
		// import.
		m_IsExeuRealImp = true;
		MboSetRemote routeImpSet = app.getDataBean("dummyimport_Route_table").getMboSet();

		try {
			// Counters are reset when runLongOp returns true; reading and staging happen only once
			// hasLongOpCompleted reports true.
			if (clientSession.runLongOp(this, "importdata")) {
				m_SuccCount = 0;
				m_FailCount = 0;
			}
			if (clientSession.hasLongOpCompleted()) {

				// The file is parsed and validated before the staging set is touched; a failure
				// here still reaches the catch, which clears staged rows.
				HashMap<String, HashMap<String, String>> ReadedData = readExcel();

				// The set is cast to CustRouteImpSet below, so the "dummyimport_Route_table" bean
				// must hold that set type.
				if (routeImpSet != null) {

					// Rows from a previous import are deleted and saved first, so the new rows are
					// not mixed with old ones.
					if (!routeImpSet.isEmpty()) {
						routeImpSet.deleteAll();
						routeImpSet.save();
						m_MyLogger.error("******** CustRouteImpSet delete all...");
						app.getDataBean("dummyimport_Route_table").refreshTable();
						app.getDataBean("dummyimport_Route_Stop_table").fireStructureChangedEvent();
					}

					((CustRouteImpSet) routeImpSet).NewImportListByExcel(ReadedData, m_routestopList);
					routeImpSet.setOrderBy("ROUTE");
				}

				// The summary message is added only when staging raised no warnings. Example: 5
				// rows read, 3 with empty ERROR, 2 with errors gives the parameters {5, 3, 2}.
				boolean containsWarnings = routeImpSet.hasWarnings();
				if (!containsWarnings) {
					Object[] param = new Object[] { ReadedData.size(), m_SuccCount, m_FailCount };
					clientSession
							.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
				}

				// 需要再重新Refresh MBO Table , 才会看到所有的读取资料
				app.getDataBean("dummyimport_Route_table").refreshTable();
				app.getDataBean("dummyimport_Route_Stop_table").fireStructureChangedEvent();
			}

		} catch (Exception ex) {
			// Staged rows are cleared on any failure; MXException is rethrown as is, anything else
			// is wrapped as iface/ioerror.
			ex.printStackTrace();

			if (!routeImpSet.isEmpty()) {
				routeImpSet.deleteAll();
				routeImpSet.save();

				app.getDataBean("dummyimport_Route_table").refreshTable();
				app.getDataBean("dummyimport_Route_Stop_table").fireStructureChangedEvent();

			}
			if (ex instanceof MXException) {
				throw (MXException) ex;
			}
			throw new MXSystemException("iface", "ioerror", ex);
		}

		m_MyLogger.error("******** importdata init => OK!");
		return 1;
	}

	/**
	 * Returns the ROUTE rows keyed by sheet row index as text ("2", "3", ...), each a map of
	 * column name to upper-cased value plus an "ERROR" entry.
	 */
	HashMap<String, HashMap<String, String>> readExcel() throws IOException, MXSystemException, MXException {

		DBShortcut dbs = null;

		try {

			m_MyLogger.error("******** readExcel init => ");

			MXServer mxServer = MXServer.getMXServer();
			// One connection on the system connection key serves all location and asset existence
			// queries for this read and is closed in finally.
			ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
			dbs = new DBShortcut();
			dbs.connect(conKey);

			// The "importfile" upload is parsed through POIFSFileSystem, so it must be an OLE2
			// .xls workbook.
			UploadFile file = (UploadFile) app.get("importfile");
			byte[] fileBytes = file.getFileOutputStream().toByteArray();

			ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
			POIFSFileSystem fs = new POIFSFileSystem(btIn);
			HSSFWorkbook wb = new HSSFWorkbook(fs);

			// Header maps are built before the sheet checks below and before the stop rows load.
			SetReadExcelColNum(wb);

			HashMap<String, HashMap<String, String>> ExcelValue = new HashMap<String, HashMap<String, String>>();

			HSSFSheet routeSheet = wb.getSheet("ROUTE");
			HSSFSheet routestopSheet = wb.getSheet("ROUTE_STOP");

			// These application messages are thrown inside the try, so the catch below wraps them
			// as iface/ioerror.
			if (routeSheet == null) {
				Object[] params = { 0 };
				throw new MXApplicationException("CustomMsg", "noroutedata", params);
			} else if (routestopSheet == null) {
				Object[] params = { 0 };
				throw new MXApplicationException("CustomMsg", "noroutestopdata", params);
			} else {
				// Stop rows must be loaded before any ROUTE row is validated, because
				// VaildCellData searches m_routestopList.
				setReadExcelRouteStopData(routestopSheet);
			}

			// 从索引 2 (第三行) 开始读取
			for (int i = 2; i <= routeSheet.getLastRowNum(); i++) {

				// 读取每行的数据
				HSSFRow row = routeSheet.getRow(i);
				// A missing row gets no entry, so the returned keys can skip numbers.
				if (row == null) {
					continue;
				}
				HashMap<String, String> cellValueMap = new HashMap<String, String>();
				// 取得每个字段的值并塞入map
				for (String Key : m_ColumnNmMap.get("ROUTE_SHEET").keySet()) {
					// An absent cell is passed on as ""; getCellValueAsString can also return
					// null, which VaildCellData turns into "".
					String nowcellValue = "";

					if (row.getCell(m_ColumnNmMap.get("ROUTE_SHEET").get(Key)) != null) {
						nowcellValue = getCellValueAsString(row.getCell(m_ColumnNmMap.get("ROUTE_SHEET").get(Key)));

						m_MyLogger.error("CustItemImpBean readExcel m_ColumnNmMap( "
								+ m_ColumnNmMap.get("ROUTE_SHEET").get(Key) + " ) / ColumnValue( " + nowcellValue + " )");
					}

					// The same map is threaded through each column, accumulating ERROR text;
					// HashMap key order is not fixed, so ROUTE may be validated before or after
					// DESCRIPTION.
					cellValueMap = VaildCellData(Key, nowcellValue, cellValueMap, dbs);

					m_MyLogger.error("CustItemImpBean readExcel String.valueOf( i ) => " + String.valueOf(i));
					m_MyLogger.error(
							"CustItemImpBean readExcel cellValueMap.get(\"ERROR\") => " + cellValueMap.get("ERROR"));
				}

				// Empty ERROR counts as success; non-empty is renumbered by sequenceErrMsg and
				// counted as failure. A row where no header matched has no ERROR key and counts in
				// neither.
				if (cellValueMap.containsKey("ERROR")) {
					if (!StringUtil.isEmpty(cellValueMap.get("ERROR"))) {
						cellValueMap.put("ERROR", sequenceErrMsg(cellValueMap.get("ERROR")));
						m_FailCount++;
					} else {
						m_SuccCount++;
					}
				}

				ExcelValue.put(String.valueOf(i), cellValueMap);

				m_MyLogger.error("******** " + " ExcelValue.put( String.valueOf( i ), cellValueMap ) => "
						+ String.valueOf(i) + ", " + cellValueMap.toString());

				m_MyLogger.error("CustItemImpBean readExcel read line(" + i + ") done...");

			}

			btIn.close();

			return ExcelValue;
		} catch (Exception e) {
			throw new MXSystemException("iface", "ioerror", e);
		} finally {

			if (dbs != null) {
				dbs.close();
			}

			m_MyLogger.error("******** readExcel init => OK!");
		}

	}

	/**
	 * Row 0 gives the keys and row 1 is skipped. Only the first getLastCellNum columns of the
	 * header are read: headers in A to G give 7, so indexes 0 to 6.
	 */
	void setReadExcelRouteStopData(HSSFSheet routestopSheet) {

		m_MyLogger.error("******** setReadExcelRouteStopData init =>");

		m_routestopIdxMap = new HashMap<Integer, String>();
		m_routestopList = new ArrayList<HashMap<String, String>>();

		HSSFRow row = routestopSheet.getRow(0);
		String tmpStr = "";
		String tmpRouteName = "";

		// 读取Index和栏位名称的资料到map
		int totalClnCnt = row.getLastCellNum();
		for (int i = 0; i < totalClnCnt; i++) {
			tmpStr = getCellValueAsString(row.getCell(i));
			// Headers are upper-cased so stop map keys match the names VaildRouteStopCellData
			// compares; a null header stays null and its column is skipped below.
			m_routestopIdxMap.put(i, tmpStr == null ? null : tmpStr.toUpperCase());
		}

		// 逐行读取excel档案资料
		for (int i = 2; i <= routestopSheet.getLastRowNum(); i++) {

			// 读取每行的数据
			row = routestopSheet.getRow(i);
			if (row == null) {
				continue;
			}
			HashMap<String, String> routestopMap = new HashMap<String, String>();

			tmpRouteName = getCellValueAsString(row.getCell(0));

			// The first column must hold the route name; rows with an empty one are dropped and
			// never matched to a route.
			if (!StringUtil.isEmpty(tmpRouteName) && !tmpRouteName.equalsIgnoreCase("")) {
				// 读取栏位上的资料
				for (int j = 0; j < totalClnCnt; j++) {
					tmpStr = getCellValueAsString(row.getCell(j));

					// Missing or unreadable cells are stored as "", which keeps
					// VaildRouteStopCellData's upper-casing and the LOCATION/ASSETNUM check off
					// null.
					if (tmpStr == null) {
						tmpStr = "";
					}

					if (!StringUtil.isEmpty(m_routestopIdxMap.get(j))) {
						m_MyLogger.error("******** routestopMap.put( " + m_routestopIdxMap.get(j) + ", " + tmpStr
								+ " )");
						routestopMap.put(m_routestopIdxMap.get(j), tmpStr);
					}
				}
				m_routestopList.add(routestopMap);
			}
		}
		m_MyLogger.error("******** setReadExcelRouteStopData init => OK!");
	}

	/**
	 * Validates one column of a ROUTE row into cellValueMap, carrying over existing ERROR text and
	 * always writing ERROR back. ROUTE is limited to 20 characters and DESCRIPTION to 100; other
	 * columns are copied upper-cased.
	 */
	HashMap<String, String> VaildCellData(String columnName, String columnValue, HashMap<String, String> cellValueMap,
			DBShortcut dbs) throws RemoteException, MXException {

		m_MyLogger.error("******** VaildCellData init =>");

		int colLength = 0;
		String errorMsg = "";
		boolean isRouteNameValid = true;
		columnValue = columnValue == null ? "" : columnValue.toUpperCase();

		if (cellValueMap.containsKey("ERROR")) {
			errorMsg = cellValueMap.get("ERROR");
		}

		// A 25-character route adds "ROUTE長度超過20", stores a shortened value and skips the stop
		// checks for this row.
		if ("ROUTE".equalsIgnoreCase(columnName)) {
			colLength = 20;
			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", "
						+ columnValue.substring(0, colLength - 1));
				isRouteNameValid = false;
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", "
						+ columnValue);
			}

			// Each stop whose ROUTE matches feeds all its columns through VaildRouteStopCellData
			// into this row's map, so stop values overwrite route values with the same key, and a
			// later stop overwrites an earlier one.
			if (isRouteNameValid) {
				// routestop validate
				for (int i = 0; i < m_routestopList.size(); i++) {
					// The stop sheet needs the headers "ROUTE", "LOCATION" and "ASSETNUM", in any
					// case: stop map keys are the header text in upper case. The route value
					// itself is matched ignoring case.
					if (m_routestopList.get(i).get("ROUTE").equalsIgnoreCase(columnValue)) {
						HashMap<String, String> routestopMap = m_routestopList.get(i);

						for (String Key : routestopMap.keySet()) {
							m_MyLogger.error("****** Route_Stop validate => (" + Key + " ) / ColumnValue( "
									+ routestopMap.get(Key) + " )");

							cellValueMap = VaildRouteStopCellData(Key, routestopMap.get(Key), cellValueMap, dbs);
						}

						// 檢查routeStop的 LOCATION and ASSETNUM 欄位至少要有一個有值。
						if (routestopMap.get("LOCATION").equalsIgnoreCase("")
								&& routestopMap.get("ASSETNUM").equalsIgnoreCase("")) {
							errorMsg = writeErr(errorMsg, "LOCATION / ASSETNUM不可皆空白");
						}

						// Stop-level errors live in the map's ERROR entry; this merges them into
						// errorMsg, which is written back as ERROR at the end.
						if (cellValueMap.get("ERROR") != "") {
							m_MyLogger.error("********  cellValueMap.get( \"ERROR\" ) != \"\" => Get in");
							errorMsg = writeErr(errorMsg, cellValueMap.get("ERROR"));
						}
					}
				}
			}

		} else if ("DESCRIPTION".equalsIgnoreCase(columnName)) {
			colLength = 100;
			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", "
						+ columnValue.substring(0, colLength - 1));
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
						+ columnValue);
			}
		} else {
			cellValueMap.put(columnName, columnValue);
			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
					+ columnValue);
		}

		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", " + errorMsg + " )");
		cellValueMap.put("ERROR", errorMsg);

		m_MyLogger.error("******** VaildCellData init => OK!");

		return cellValueMap;
	}

	/**
	 * Values arrive upper-cased here. A DESCRIPTION within 100 characters is not stored, so the
	 * route's own DESCRIPTION survives; LOCATION and ASSETNUM are stored only when empty or not
	 * found in the database.
	 */
	HashMap<String, String> VaildRouteStopCellData(String columnName, String columnValue,
			HashMap<String, String> cellValueMap, DBShortcut dbs) throws RemoteException, MXException {

		m_MyLogger.error("******** VaildRouteStopCellData init =>");

		int colLength = 0;
		String errorMsg = "";
		columnValue = columnValue.toUpperCase();

		if (cellValueMap.containsKey("ERROR")) {
			errorMsg = cellValueMap.get("ERROR");
		}

		if ("DESCRIPTION".equalsIgnoreCase(columnName)) {
			colLength = 100;
			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", "
						+ columnValue.substring(0, colLength - 1));
			}

		} else if ("ASSETDESCRIPTION".equalsIgnoreCase(columnName)) {

			colLength = 100;
			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", "
						+ columnValue.substring(0, colLength - 1));
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
						+ columnValue);
			}

		} else if ("LOCATION".equalsIgnoreCase(columnName)) {

			if (!StringUtil.isEmpty(columnValue)) {
				// Single quotes in the value are doubled so it stays inside the SQL string
				// literal.
				String szSQL = "Select location From locations Where [location] = '" + columnValue.replace("'", "''")
						+ "'";
				if (!checkIsExist(dbs, szSQL)) {
					errorMsg = writeErr(errorMsg, columnName + ":" + columnValue + "不存在");
					cellValueMap.put(columnName, columnValue);
					m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
							+ columnValue);
				}
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
						+ columnValue);
			}
		} else if ("ASSETNUM".equalsIgnoreCase(columnName)) {

			if (!StringUtil.isEmpty(columnValue)) {
				String szSQL = "Select assetnum From asset Where [assetnum] = '" + columnValue.replace("'", "''")
						+ "'";
				if (!checkIsExist(dbs, szSQL)) {
					errorMsg = writeErr(errorMsg, columnName + ":" + columnValue + "不存在");
					cellValueMap.put(columnName, columnValue);
					m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
							+ columnValue);
				}
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
						+ columnValue);
			}
		} else {
			cellValueMap.put(columnName, columnValue);
			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", "
					+ columnValue);
		}

		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", " + errorMsg + " )");
		cellValueMap.put("ERROR", errorMsg);

		m_MyLogger.error("******** VaildRouteStopCellData init => OK!");

		return cellValueMap;

	}

	/**
	 * Appends newErr with a trailing "。" unless it only repeats existing text. Examples: ("", "X")
	 * gives "X。"; ("A。", "A") gives "A。"; ("A。", "B") gives "A。B。".
	 */
	String writeErr(String errorMsg, String newErr) {
		m_MyLogger.error("******** writeErr ( " + errorMsg + ", " + newErr + " )");
		if (newErr.equalsIgnoreCase("")) {
			m_MyLogger.error("******** writeErr Return => " + errorMsg);
			return errorMsg;
		}
		if (errorMsg.equalsIgnoreCase("")) {
			m_MyLogger.error("******** writeErr Return => " + newErr + "。");
			return errorMsg + newErr + "。";
		}

		String[] errorMsgArray = errorMsg.split("。");
		String[] newErrArray = newErr.split("。");
		String szReuslt = "";

		for (int i = 0; i < errorMsgArray.length; i++) {
			if (newErrArray.length > 0) {
				for (int j = 0; j < newErrArray.length; j++) {
					if (!newErrArray[j].equalsIgnoreCase(errorMsgArray[i])) {
						szReuslt = errorMsg + newErr + "。";
					}
				}
			} else {
				if (!newErr.equalsIgnoreCase(errorMsg)) {
					szReuslt = errorMsg + newErr + "。";
				}
			}
		}

		// Reached when every existing segment equals every new one, as in ("A。", "A"), so only the
		// new text is returned.
		if (szReuslt.equalsIgnoreCase("")) {
			m_MyLogger.error("******** writeErr Return => " + newErr + "。");
			return newErr + "。";
		}
		m_MyLogger.error("******** writeErr Return => " + szReuslt);
		return szReuslt;
	}

	/**
	 * Numbers each "。"-separated part: "A。B。" becomes "1.A。2.B。". split drops trailing empty
	 * parts, so the last "。" adds no empty item.
	 */
	String sequenceErrMsg(String errorMsg) {

		if (errorMsg.equalsIgnoreCase(""))
			return errorMsg;

		String szResult = "";
		String[] errorMsgArray = errorMsg.split("。");

		for (int i = 0; i < errorMsgArray.length; i++) {
			int num = i + 1;
			szResult += (num + "." + errorMsgArray[i] + "。");
		}

		return szResult;
	}

	/**
	 * Strictly greater: a 20-character route passes the 20 limit, 21 fails.
	 */
	boolean isOverLength(String columnValue, int colLength) {
		if (columnValue.length() > colLength)
			return true;

		return false;
	}

	/**
	 * Returns true when the named MBO set, filtered by sqlWhere under m_UI and reset, holds any
	 * row.
	 */
	boolean isExist(String objectname, String sqlWhere) throws RemoteException, MXException {

		MboSetRemote mboSet = m_Server.getMboSet(objectname, m_UI);

		if (mboSet != null) {
			mboSet.setWhere(sqlWhere);
			mboSet.reset();

			if (!mboSet.isEmpty())
				return true;
		}

		return false;
	}

	/**
	 * Maps each expected header name to the index of the first row-0 cell that matches it,
	 * ignoring case. ROUTE keys are the expected names; ROUTE_STOP keys keep the sheet's spelling.
	 * An expected name with no matching header gets no entry, so that column is never read.
	 */
	void SetReadExcelColNum(HSSFWorkbook wb) {

		m_MyLogger.error("******** SetReadExcelColNum init => ");

		m_ColumnNmMap = new HashMap<String, HashMap<String, Integer>>();

		// ROUTE
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of Route => ");
		HSSFSheet routeSheet = wb.getSheet("ROUTE");
		HSSFRow row = routeSheet.getRow(0);

		HashMap<String, Integer> tempVal_route = new HashMap<String, Integer>();

		for (int j = 0; j < EXCEL_ROUTE_COLUMN_NAME_EN.length; j++) {
			// The inner loop stops at the first cell matching the header, so with duplicate
			// headers the leftmost column wins.
			for (int i = 0; i < row.getLastCellNum(); i++) {
				if (row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_ROUTE_COLUMN_NAME_EN[j])) {
					tempVal_route.put(EXCEL_ROUTE_COLUMN_NAME_EN[j], i);
					break;
				}
			}
		}
		m_ColumnNmMap.put("ROUTE_SHEET", tempVal_route);
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of Route => Done!");

		// ROUTE STOP
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of Route Stop => ");
		routeSheet = wb.getSheet("ROUTE_STOP");
		row = routeSheet.getRow(0);

		HashMap<String, Integer> tempVal_routestop = new HashMap<String, Integer>();

		for (int j = 0; j < EXCEL_ROUTE_STOP_COLUMN_NAME_EN.length; j++) {
			for (int i = 0; i < row.getLastCellNum(); i++) {
				if (row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_ROUTE_STOP_COLUMN_NAME_EN[j])) {
					// Keyed by the cell's own text, not by the expected name.
					tempVal_routestop.put(row.getCell(i).toString(), i);
					break;
				}
			}
		}
		m_ColumnNmMap.put("ROUTE_STOP_SHEET", tempVal_routestop);
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of Route Stop => Done!");

		m_MyLogger.error("******** SetReadExcelColNum init => OK!");
	}

	// 輸出成員變數 e.g. bean的欄位refresh
	public void doRefresh() throws MXException, RemoteException {

		m_MyLogger.error("******** doRefresh() init =>");
		// 需要再重新Refresh MBO Table , 才会看到所有的读取资料
		fireStructureChangedEvent(this);
		fireStructureChangedEvent();
		app.getDataBean("").reset();
		app.getDataBean("").reset();
		refreshTable();
		// Queues a refresh of the page after the table refresh above.
		sessionContext.queueRefreshEvent();
		m_MyLogger.error("******** doRefresh() init => OK!");
	}

	public int refresh() throws MXException, RemoteException {

		m_MyLogger.error("***************** refresh() init => ");
		MboSetRemote routeImpSet = app.getDataBean("dummyimport_Route_table").getMboSet();
		m_MyLogger.error("***************** routeImpSet.count() => " + routeImpSet.count());

		// A second refresh without a new importdata reaches the alreadyexecuteimp branch.
		if (m_IsExeuRealImp) {

			if (!routeImpSet.isEmpty()) {

				// addUpdToRoute returns the number of staged rows that failed. Example: 10 staged
				// with 3 failures gives the parameters {10, 7, 3}.
				int errorCnt = ((CustRouteImpSet) routeImpSet).addUpdToRoute();
				m_MyLogger.error("***************** addUpdToRoute() errorCnt => " + errorCnt);

				boolean containsWarnings = routeImpSet.hasWarnings();
				m_MyLogger.error("***************** AFTER containsWarnings=====>" + containsWarnings);

				if (!containsWarnings) {
					Object[] param = new Object[] { routeImpSet.count(), (routeImpSet.count() - errorCnt), errorCnt };
					clientSession
							.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
				}

				// 需要再重新Refresh MBO Table , 才会看到所有的读取资料
				app.getDataBean("dummyimport_Route_table").refreshTable();
				app.getDataBean("dummyimport_Route_Stop_table").fireStructureChangedEvent();
			} else {
				// The flag stays set here, so an import can still be committed after staging rows.
				throw new MXApplicationException("CustomMsg", "norownoimp");
			}

			// Cleared only after a successful commit.
			m_IsExeuRealImp = false;
			refreshTable();

			m_MyLogger.error("******** refresh init => OK!");
			return 1;
		} else {
			throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
		}
	}

	@SuppressWarnings("deprecation")
	// 抓取cell值
	public static String getCellValueAsString(Cell cell) {
		String strCellValue = null;

		if (cell != null) {
			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_STRING:
				strCellValue = cell.toString();
				break;
			case Cell.CELL_TYPE_NUMERIC:
				// Date-formatted numbers come back as dd/MM/yyyy.
				if (DateUtil.isCellDateFormatted(cell)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					strCellValue = dateFormat.format(cell.getDateCellValue());
				} else {
					Double value = cell.getNumericCellValue();
					Long longValue = value.longValue();
					// Whole numbers drop the decimal: 12.0 gives "12". Others use toPlainString to
					// avoid exponent form: 1.5E-7 gives "0.00000015".
					if (value.doubleValue() == longValue.doubleValue())
						strCellValue = longValue.toString();
					else
						strCellValue = BigDecimal.valueOf(value.doubleValue()).toPlainString();
				}
				break;
			case Cell.CELL_TYPE_BOOLEAN:
				strCellValue = new String(new Boolean(cell.getBooleanCellValue()).toString());
				break;
			case Cell.CELL_TYPE_BLANK:
				strCellValue = "";
				break;
			default:
				break;
			}
		}

		return strCellValue;
	}

	/**
	 * True when the query returns at least one row. The read is committed; on any exception it
	 * rolls back and returns false, so a database error reports the value as not existing.
	 */
	boolean checkIsExist(DBShortcut dbs, String szSQL) {
		ResultSet rs;
		boolean isExist = false;
		try {
			m_MyLogger.error("********** checkIsExist szSQL =>" + szSQL);
			rs = dbs.executeQuery(szSQL);
			if (rs.next())
				isExist = true;

			rs.close();
			dbs.commit();

		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			try {
				dbs.rollBack();
			} catch (Exception e) {
				ex.printStackTrace();
			}

			return false;
		}
		return isExist;
	}

}
