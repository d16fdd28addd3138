/*
 * Imports contracts and their lines from an uploaded .xls workbook into a staging table, then
 * writes them to contracts on a second call. importdata runs as a long operation and calls
 * readExcel. readExcel maps header columns, loads the line sheet into m_contractlineList, then
 * validates each contract row with VaildCellData, which merges the matching lines' values and
 * errors into the same row map. The row maps go to CustContractImpSet.NewImportListByExcel and the
 * success and failure counts are kept in fields. refresh may push the staged rows only after
 * importdata has set m_IsExeuRealImp and no row has failed, and it clears that flag once it
 * succeeds.
 */
package pridavo.webclient.beans.f_contract;

import cpc.app.util.StringUtil;
import cpc.app.virtual.CustContractImpSet;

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

/**
 * State is held in fields shared between the import and the later refresh, so the two public
 * actions must run on the same bean instance, in that order.
 */
public class CustContPurchImpBean extends DataBean {
	// Logger
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.f_contract");

	// Define an Contract columns
	static final String[] EXCEL_CONTRACT_COLUMN_NAME_EN = { "ACTTYPE", "CONTRACTNUM", "DESCRIPTION", "F_TYCONTRACTNUM", "F_CONTRACTTYPE",
			"STATUS", "F_APPLYDEPT", "F_APPLYOWNER", "F_ENGDEPT", "F_ENGOWNER", "F_ENGLOCATION", "VENDOR", "F_WARRANTY", "F_ENGPERIOD",
			"F_AWARDDATE", "STARTDATE", "ENDDATE", "F_PAYMENT", "F_BUDGETCOST", "F_FLOORCOST", "TOTALCOST", "F_COSTNUM", "CURRENCYCODE" };
	
	// Define an ContractLine columns
	static final String[] EXCEL_CONTRACTLINE_COLUMN_NAME_EN = { "CONTRACTNUM", "CONTRACTLINENUM", "F_CONTRACTSEQ1", "F_CONTRACTSEQ2",
			"DESCRIPTION_CL", "ORDERUNIT", "ORDERQTY", "UNITCOST", "LINECOST", "F_NOTADJUST", "F_BEGINSEQ1", "F_BEGINSEQ1_2",
			"F_BEGINSEQ1_3", "F_BEGINSEQ1_4", "F_BEGINSEQ2", "F_ENDSEQ1", "F_ENDSEQ1_2", "F_ENDSEQ1_3", "F_ENDSEQ1_4", "F_ENDSEQ2", "F_CALCPERCENT" };

	// 契約項目
	HashMap<String, HashMap<String, Integer>> m_ColumnNmMap;
	/**
	 * Maps each column index of the line sheet's row 0 to its upper-cased header text. Rebuilt on
	 * every read.
	 */
	HashMap<Integer, String> m_contractlineIdxMap = new HashMap<Integer, String>();
	/**
	 * One map per line-sheet data row that has a contract number in column 0, keyed by upper-cased
	 * header. VaildCellData searches it and importdata passes it to NewImportListByExcel.
	 */
	ArrayList<HashMap<String,String>> m_contractlineList;

	// Constructor Max user
	UserInfo m_UI;
	/**
	 * Taken from the system user in initialize; isExist queries through it, so that method needs
	 * initialize to have run.
	 */
	MXServer m_Server;

	/**
	 * Counted per contract row in readExcel. They are reset only when runLongOp returns true. A
	 * non-zero m_FailCount makes refresh refuse to write.
	 */
	int m_SuccCount = 0;
	int m_FailCount = 0;

	/**
	 * Set by importdata and cleared at the end of a successful refresh, so each import allows one
	 * write.
	 */
	boolean m_IsExeuRealImp;
	
	/**
	 * Queries use the system user's info rather than the session user's, with its language code
	 * set to ZHT.
	 */
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
	}

	// read excel & set table
	public int importdata() throws MXException, RemoteException {

		// Trace messages in this class are logged at error level, so they appear under the default
		// logging thresholds.
		m_MyLogger.error("******** importdata init =>");
		
		// Set before the long operation starts, so refresh is armed even if the read later fails.
		m_IsExeuRealImp = true;
		
		// Get the Contract table
		MboSetRemote contractImpSet = app.getDataBean("dummyimport_Contract_table").getMboSet();

		try {
			// Counters reset only on the call where runLongOp returns true. The reading below runs
			// only when hasLongOpCompleted is true, so a single call may do either, both or
			// neither.
			if (clientSession.runLongOp(this, "importdata")) {

				// Reset variable
				m_SuccCount = 0;
				m_FailCount = 0;
			}

			if (clientSession.hasLongOpCompleted()) {
				// Read Excel
				HashMap<String, HashMap<String, String>> ReadedData = readExcel();

				if (contractImpSet != null) {
					// Old staged rows are deleted and saved first, so the table holds only this
					// file's rows.
					if (!contractImpSet.isEmpty()) {
						contractImpSet.deleteAll();
						contractImpSet.save();
						m_MyLogger.error("******** CustContractImpSet delete all...");

						// Reset the table state
						app.getDataBean("dummyimport_Contract_table").refreshTable();
						// The contract table is refreshed and the line table gets a structure
						// change, so neither shows the deleted rows.
						app.getDataBean("dummyimport_ContractLine_table").fireStructureChangedEvent();
					}

					((CustContractImpSet) contractImpSet).NewImportListByExcel(ReadedData , m_contractlineList);
					// Rows are displayed sorted by contract number.
					contractImpSet.setOrderBy("CONTRACTNUM");
				}

				// If the set raised warnings, the summary message is suppressed so those warnings
				// are not buried.
				boolean containsWarnings = contractImpSet.hasWarnings();

				if (!containsWarnings) {
					// Total is the number of contract rows actually read. For example, 5 rows with
					// one error give {5, 4, 1}.
					Object[] param = new Object[] { ReadedData.size(), m_SuccCount, m_FailCount };
					clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
				}

				app.getDataBean("dummyimport_Contract_table").refreshTable();
				app.getDataBean("dummyimport_ContractLine_table").fireStructureChangedEvent();
			}

		} catch (Exception ex) {

			// The import table is emptied and the exception is then rethrown to the caller.
			ex.printStackTrace();

			// Reset the table state
			if (!contractImpSet.isEmpty()) {
				// Emptying the staged set means a later refresh fails with norownoimp instead of
				// writing a partial import.
				contractImpSet.deleteAll();
				contractImpSet.save();

				app.getDataBean("dummyimport_Contract_table").refreshTable();
				app.getDataBean("dummyimport_ContractLine_table").fireStructureChangedEvent();
			}
			// MXSystemException is an MXException, so errors wrapped by readExcel pass through
			// unchanged. Anything else is wrapped as iface/ioerror.
			if (ex instanceof MXException) {
				throw (MXException) ex;
			}
			throw new MXSystemException("iface", "ioerror", ex);
		}
		m_MyLogger.error("******** importdata init => OK!");
		return 1;
	}

	// Read excel
	HashMap<String, HashMap<String, String>> readExcel() throws IOException, MXSystemException, MXException {

		// Left null until connected, so finally closes only a connection that was actually opened.
		DBShortcut dbs = null;

		try {

			m_MyLogger.error("******** readExcel init => ");
			MXServer mxServer = MXServer.getMXServer();
			ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
			dbs = new DBShortcut();
			// The connection uses the system user's key and is passed down to the validators.
			dbs.connect(conKey);

			// The upload is stored on the application under importfile.
			UploadFile file = (UploadFile) app.get("importfile");

			// The whole upload is held in memory. HSSF reads only the binary .xls format, and any
			// other file fails here and is reported as ioerror.
			byte[] fileBytes = file.getFileOutputStream().toByteArray();
			ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);

			POIFSFileSystem fs = new POIFSFileSystem(btIn);
			HSSFWorkbook wb = new HSSFWorkbook(fs);

			// Set the Col Number of all header
			SetReadExcelColNum(wb);
			
			// Keyed by the sheet row index as text, one entry per non-null contract row.
			HashMap<String, HashMap<String, String>> ExcelValue = new HashMap<String, HashMap<String, String>>();

			HSSFSheet contractSheet = wb.getSheet("契約");
			HSSFSheet contractlineSheet = wb.getSheet("契約項目");

			// Check the data is contain the isSheet or not - Route
			if (contractSheet == null) {
				Object[] params = new Object[] { 0 };
				throw new MXApplicationException("CustomMsg", "noroutedata", params);
			}

			// Check the data is contain the isSheet or not - RouteStop
			if (contractlineSheet == null) {
				Object[] params = new Object[] { 0 };
				throw new MXApplicationException("CustomMsg", "noroutestopdata", params);
			}

			// Set the spare param map for fill the contractlineList<HashMap> ( Contract is OK!)
			setReadExcelContractLineData( contractlineSheet );	
			
			// Contract validate
			for (int i = 2; i <= contractSheet.getLastRowNum(); i++) {

				// Row 0 holds the headers and row 1 is skipped. Data starts at index 2, as on the
				// line sheet.
				HSSFRow row = contractSheet.getRow(i);
				// Absent rows get no entry, so ReadedData.size() counts only rows present in the
				// sheet.
				if (row == null) {
					continue;
				}
				HashMap<String, String> cellValueMap = new HashMap<String, String>();

				// 読み込むデータ
				for (String Key : m_ColumnNmMap.get( "CONTRACT_SHEET" ).keySet()) {

					// A missing cell still passes "" to validation, so every mapped column gets a
					// key in the row map.
					String nowCellValue = "";
					// Only columns whose header SetReadExcelColNum found are read. HashMap key
					// order decides when CONTRACTNUM, and with it the line data, is merged into
					// the row.
					if (row.getCell(m_ColumnNmMap.get( "CONTRACT_SHEET" ).get(Key)) != null) {
						nowCellValue = getCellValueAsString(row.getCell(m_ColumnNmMap.get( "CONTRACT_SHEET" ).get(Key)));
						if (nowCellValue == null) {
							nowCellValue = "";
						}
						m_MyLogger.error("********* readExcel m_ColumnNmMap( "+ m_ColumnNmMap.get( "CONTRACT_SHEET" ).get(Key) +" ) / ColumnValue( "+ nowCellValue +" )");
					}

					// The same map comes back mutated, with ERROR holding all errors so far for
					// this row.
					cellValueMap = VaildCellData(Key, nowCellValue, cellValueMap, dbs);

					m_MyLogger.error("********* readExcel String.valueOf( i ) => "+ String.valueOf( i ));
					m_MyLogger.error("********* readExcel cellValueMap.get(\"ERROR\") => "+ cellValueMap.get("ERROR"));
				}

				// Edit Err message and summary Success & fail
				if (cellValueMap.containsKey("ERROR")) {
					if (!StringUtil.isEmpty(cellValueMap.get("ERROR"))) {
						// Renumbers the accumulated messages, for example "A。B。" becomes
						// "1.A。2.B。".
						cellValueMap.put("ERROR", sequenceErrMsg(cellValueMap.get("ERROR")));
						m_FailCount++;

					} else {
						m_SuccCount++;
					}
				}

				// set Excel data to HashMap and add to ExcelValue
				ExcelValue.put(String.valueOf(i), cellValueMap);
				m_MyLogger.error("********  ExcelValue.put( String.valueOf( i ), cellValueMap ) => "+ String.valueOf( i ) +", "+ cellValueMap.toString());
				m_MyLogger.error("********* readExcel read line("+ i +") done...");
			}
			
			btIn.close();

			return ExcelValue;

		} catch (Exception e) {

			// Every failure here, including the sheet-missing application errors above, reaches
			// the caller as iface/ioerror.
			throw new MXSystemException("iface", "ioerror", e);

		} finally {
			// The DB connection is closed on both the success path and the error path.
			if (dbs != null) {
				dbs.close();
			}
			m_MyLogger.error("******** readExcel init => OK!");
		}
	}

	/**
	 * Both line fields are replaced on each call, so lines from an earlier file don't linger.
	 */
	void setReadExcelContractLineData( HSSFSheet contractlineSheet ) {
		m_MyLogger.error("******** setReadExcelContractLineData init =>");
		m_contractlineIdxMap = new HashMap<Integer, String>();
		m_contractlineList = new ArrayList<HashMap<String,String>>();
		
		HSSFRow row = contractlineSheet.getRow(0);
		String tmpStr = "";
		String tmpContractNum = "";
		
		// Set Title of table
		int totalClnCnt =  row.getLastCellNum();
		for ( int i = 0 ; i < totalClnCnt ; i++ ) {
			tmpStr = getCellValueAsString(row.getCell( i ));
			// The header is null for empty cells and for cell types getCellValueAsString doesn't
			// convert, such as formulas.
			m_contractlineIdxMap.put( i , tmpStr == null ? null : tmpStr.toUpperCase() );
		}
		
		for (int i = 2; i <= contractlineSheet.getLastRowNum(); i++) {
			
			row = contractlineSheet.getRow(i);
			if ( row == null ) {
				continue;
			}
			HashMap<String, String> contractlineMap = new HashMap<String, String>();
			
			// 契約番号 不空
			tmpContractNum = getCellValueAsString( row.getCell( 0 )) ;
	        if ( StringUtil.isEmpty( tmpContractNum ) || tmpContractNum.equalsIgnoreCase("") ) {
	        	continue;
	        }
			
	        // Get cell value
			for ( int j = 0 ; j < totalClnCnt ; j++ ) {
				tmpStr = getCellValueAsString(row.getCell(j));
				if ( tmpStr == null ) {
					// Present headers always get a value, so a line map has no null values.
					tmpStr = "";
				}
				// Columns whose header is empty are left out of the line map.
				if ( !StringUtil.isEmpty( m_contractlineIdxMap.get(j) ) ) {
					m_MyLogger.error("******** contractlineMap.put( "+ m_contractlineIdxMap.get( j ) +", "+ tmpStr +" )");
					contractlineMap.put( m_contractlineIdxMap.get( j ) , tmpStr );
				}
			}
			// Add to contractlineList
			m_contractlineList.add( contractlineMap );
		}
		m_MyLogger.error("******** setReadExcelContractLineData init => OK!");
	}
	
	// Cell data validate
	HashMap<String, String> VaildCellData(String columnName, String columnValue, HashMap<String, String> cellValueMap, DBShortcut dbs)
			throws RemoteException, MXException {
		m_MyLogger.error("******** VaildCellData init =>");
		int colLength = 0;
		// columnValue must not be null; callers pass "". Every stored value, including free text,
		// is upper-cased.
		columnValue = columnValue.toUpperCase();
		String errorMsg = "";
		
		boolean isContractNumValid = true;
		
		// Errors from earlier columns of the same row are carried forward because the map is
		// shared.
		if (cellValueMap.containsKey("ERROR")) {
			errorMsg = cellValueMap.get("ERROR");
		}

		// 契約番号
		if ("CONTRACTNUM".equalsIgnoreCase(columnName)) {

			// Example with the limit of 12: a 15-character number adds "CONTRACTNUM長度超過12" and
			// stores only the first 11 characters, since substring ends at colLength - 1.
			colLength = 12;

			if (isOverLength(columnValue, colLength)) {

				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
				isContractNumValid = false;
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue );
			}
			
			// Lines are merged only when the contract number fits its limit.
			if (isContractNumValid) {
				// Every line map must have a CONTRACTNUM key, which means the line sheet needs
				// that header, or the lookup throws. When several lines match, each overwrites the
				// previous one's values in the same row map.
				for ( int i = 0 ; i < m_contractlineList.size(); i++ ) {
					// The line map is keyed by the header text in upper case, so this lookup
					// finds CONTRACTNUM whatever case the sheet uses. Contract numbers themselves
					// are compared ignoring case.
					if ( m_contractlineList.get( i ).get( "CONTRACTNUM" ).equalsIgnoreCase( columnValue ) ) {
						HashMap<String, String> contractlineMap =  m_contractlineList.get( i );
						for ( String Key : contractlineMap.keySet()  ) {
							m_MyLogger.error("****** ContractLine validate => ("+ Key +" ) / ColumnValue( "+ contractlineMap.get( Key ) +" )");
							cellValueMap = VaildContractLineCellData( Key , contractlineMap.get( Key ) , cellValueMap, dbs);
						}
						if (  cellValueMap.get("ERROR") != "" ) {
							m_MyLogger.error("********  cellValueMap.get( \"ERROR\" ) != \"\" & ERROR => "+ cellValueMap.get( "ERROR" ));
							errorMsg = writeErr( errorMsg , cellValueMap.get("ERROR") );
						}
					}
					errorMsg = writeErr(errorMsg, cellValueMap.get("ERROR"));
				}
			}
		}
		// 件名
		else if ("DESCRIPTION".equalsIgnoreCase(columnName)) {

			// Same pattern as CONTRACTNUM with a limit of 100. An error is added and the value is
			// cut to 99 characters.
			colLength = 100;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		} 	
		// 通知契約番号
		else if ("F_TYCONTRACTNUM".equalsIgnoreCase(columnName)) {

			// Limit 10; values over it are cut to 9 characters.
			colLength = 10;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		}
		// 工事場所 
		else if ("F_ENGLOCATION".equalsIgnoreCase(columnName)) {

			// Limit 50; values over it are cut to 49 characters.
			colLength = 50;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		} 
		// 保証 
		else if ("F_WARRANTY".equalsIgnoreCase(columnName)) {

			// Limit 40; values over it are cut to 39 characters.
			colLength = 40;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		}
		// 施工期間  
		else if ("F_ENGPERIOD".equalsIgnoreCase(columnName)) {

			// Limit 20; values over it are cut to 19 characters.
			colLength = 20;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		} 

		// 原価番号  
		else if ("F_COSTNUM".equalsIgnoreCase(columnName)) {

			// Limit 30; values over it are cut to 29 characters.
			colLength = 30;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		} 		
		// 通貨
		else if ("CURRENCYCODE".equalsIgnoreCase(columnName)) {

			// Limit 8; values over it are cut to 7 characters.
			colLength = 8;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		}
		else {
			// Columns without a length rule, such as dates, costs and status, are stored unchecked
			// apart from upper-casing.
			cellValueMap.put(columnName, columnValue);
			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
		}
		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", "+ errorMsg +" )");
		// ERROR is rewritten on every call, so after any column it exists, even as "".
		cellValueMap.put("ERROR", errorMsg);
		
		m_MyLogger.error("******** VaildCellData init => OK!");

		return cellValueMap;
	}
	
	// Cell data validate
	HashMap<String, String> VaildContractLineCellData(String columnName, String columnValue, HashMap<String, String> cellValueMap, DBShortcut dbs)
			throws RemoteException, MXException {
		m_MyLogger.error("******** VaildContractLineCellData init =>");
		int colLength = 0;
		// Values come from setReadExcelContractLineData and are never null.
		columnValue = columnValue.toUpperCase();
		String errorMsg = "";
		if (cellValueMap.containsKey("ERROR")) {
			errorMsg = cellValueMap.get("ERROR");
		}

		// 項目摘要
		if ("DESCRIPTION_CL".equalsIgnoreCase(columnName)) {

			// Line description limit 350; values over it are cut to 349 characters.
			colLength = 350;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		} 
		// 注文単位  
		else if ("ORDERUNIT".equalsIgnoreCase(columnName)) {

			// Limit 6; values over it are cut to 5 characters.
			colLength = 6;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		}
		// 通知項目番号
		else if ("F_CONTRACTSEQ1".equalsIgnoreCase(columnName) 
			 || "F_CONTRACTSEQ2".equalsIgnoreCase(columnName)
			 || "F_BEGINSEQ1".equalsIgnoreCase(columnName)
			 || "F_BEGINSEQ1_2".equalsIgnoreCase(columnName)
			 || "F_BEGINSEQ1_3".equalsIgnoreCase(columnName)
			 || "F_BEGINSEQ1_4".equalsIgnoreCase(columnName)
			 || "F_BEGINSEQ2".equalsIgnoreCase(columnName)
			 || "F_ENDSEQ1".equalsIgnoreCase(columnName)
			 || "F_ENDSEQ1_2".equalsIgnoreCase(columnName)
			 || "F_ENDSEQ1_3".equalsIgnoreCase(columnName)
			 || "F_ENDSEQ1_4".equalsIgnoreCase(columnName)
			 || "F_ENDSEQ2".equalsIgnoreCase(columnName)
				) {

			// All sequence columns share a limit of 6 and are cut to 5 characters.
			colLength = 6;

			if (isOverLength(columnValue, colLength)) {
				errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, (colLength - 1)));
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", "+ columnValue.substring(0, (colLength - 1)));
			
			} else {
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
			}
			
			
		}  else {
			cellValueMap.put(columnName, columnValue);
			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", "+ columnValue );
		}
		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", "+ errorMsg +" )");
		cellValueMap.put("ERROR", errorMsg);
		
		m_MyLogger.error("******** VaildContractLineCellData init => OK!");

		return cellValueMap;
	}

	// Write error message
	String writeErr(String errorMsg, String newErr) {
		
		m_MyLogger.error("******** writeErr ( "+ errorMsg +", "+ newErr +" )");

		if (newErr.equalsIgnoreCase("")) {
			
			m_MyLogger.error("******** writeErr Return => "+ errorMsg );
			return errorMsg;
		}

		// First error: "X" becomes "X。".
		if (errorMsg.equalsIgnoreCase("")) {
			
			m_MyLogger.error("******** writeErr Return => "+ newErr +"。" );
			return errorMsg + newErr + "。";
		}

		// Trace: ("A。", "B") gives "A。B。", and ("A。", "A") leaves szReuslt empty and returns "A。".
		// If any existing segment differs from any new segment, the full concatenation is
		// returned.
		String errorMsgArray[] = errorMsg.split("。");
		String newErrArray[] = newErr.split("。");

		String szReuslt = "";
		for (int i = 0; i < errorMsgArray.length; i++) {
			
			if ( newErrArray.length > 0 ) {
				for ( int j = 0; j < newErrArray.length ; j++  ) {
					if ( ! newErrArray[ j ].equalsIgnoreCase( errorMsgArray[i] ) ) {
						szReuslt = errorMsg + newErr + "。";
					}
				}
			} else {
				if ( !newErr.equalsIgnoreCase( errorMsg ) ) {
					szReuslt = errorMsg + newErr + "。";
				}
			}
		}
		if (szReuslt.equalsIgnoreCase("")) {
			
			m_MyLogger.error("******** writeErr Return => "+ newErr +"。");
			return newErr + "。";
		}
	
		m_MyLogger.error("******** writeErr Return => "+ szReuslt );
		return szReuslt;
	}

	// Sequence error message
	String sequenceErrMsg(String errorMsg) {

		// An empty message is returned as is, so rows without errors keep "".
		if (errorMsg.equalsIgnoreCase("")) {
			return errorMsg;
		}

		String szResult = "";
		String errorMsgArray[] = errorMsg.split("。");

		for (int i = 0; i < errorMsgArray.length; i++) {
			szResult = szResult + (i + 1) + "." + errorMsgArray[i] + "。";
		}

		return szResult;
	}

	/**
	 * True only when the length is strictly above the limit, so a value of exactly colLength
	 * characters passes. Length is counted in Java chars.
	 */
	boolean isOverLength(String columnValue, int colLength) {

		if (columnValue.length() > colLength) {
			return true;
		}
		return false;
	}

	/**
	 * Queries the named object with the given where clause as the system user. It returns true
	 * when at least one record matches and false when none match or no set is returned.
	 */
	boolean isExist(String objectname, String sqlWhere) throws RemoteException, MXException {

		MboSetRemote mboSet = m_Server.getMboSet(objectname, m_UI);
		if (mboSet != null) {
			mboSet.setWhere(sqlWhere);
			mboSet.reset();
			if (!mboSet.isEmpty()) {
				return true;
			}
		}

		return false;
	}

	// Set the Col Number of all header
	void SetReadExcelColNum( HSSFWorkbook wb ) {
		
		m_MyLogger.error( "******** SetReadExcelColNum init => " );
		
		// Set up colmNmap
		m_ColumnNmMap = new HashMap<String, HashMap<String, Integer>>();

		// Sheet: 契約
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of Contract => " );
		
		HSSFSheet contractSheet = wb.getSheet("契約");
		HSSFRow row = contractSheet.getRow( 0 );
		HashMap<String, Integer> tempVal_contract = new HashMap<String, Integer>();

		for ( int j = 0; j < EXCEL_CONTRACT_COLUMN_NAME_EN.length; j++) {
			for ( int i = 0; i < row.getLastCellNum(); i++ ) {

				// 設定された値を入れる
				if ( row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase( EXCEL_CONTRACT_COLUMN_NAME_EN[j] )) {
					// Contract columns are keyed by the constant's spelling, which is what
					// VaildCellData compares against.
					tempVal_contract.put( EXCEL_CONTRACT_COLUMN_NAME_EN[j], i );
					break;
				}
			}
		}
		m_ColumnNmMap.put( "CONTRACT_SHEET", tempVal_contract );
		
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of Contract => Done!" );
		
		// Sheet: 契約項目
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of ContractLine => " );
		
		contractSheet = wb.getSheet("契約項目");
		row = contractSheet.getRow( 0 );
		HashMap<String, Integer> tempVal_contractline = new HashMap<String, Integer>();

		for ( int j = 0; j < EXCEL_CONTRACTLINE_COLUMN_NAME_EN.length; j++) {
			for ( int i = 0; i < row.getLastCellNum(); i++ ) {

				// 設定された値を入れる
				if ( row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase( EXCEL_CONTRACTLINE_COLUMN_NAME_EN[j] )) {
					// Line columns are keyed by the cell text as written in the sheet, so its case
					// follows the sheet.
					tempVal_contractline.put( row.getCell(i).toString(), i );
					break;
				}
				
			}
		}
		m_ColumnNmMap.put( "CONTRACTLINE_SHEET", tempVal_contractline );
		
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of ContractLine => Done!" );
		
		m_MyLogger.error( "******** SetReadExcelColNum init => OK!" );
	}
	
	// 前面に戻る
	public void doRefresh() throws MXException, RemoteException {
		m_MyLogger.error("******** doRefresh() init =>");
		
		// Redraws this bean and then queues a page refresh so the client picks up the reset state.
		fireStructureChangedEvent(this);
		fireStructureChangedEvent();
		app.getDataBean("").reset();
		app.getDataBean("").reset();
		refreshTable();
		sessionContext.queueRefreshEvent();

		m_MyLogger.error("******** doRefresh() init => OK!");
	}

	// 詳細Import
	public int refresh() throws MXException, RemoteException {
		m_MyLogger.error("***************** refresh() init => ");

		MboSetRemote contractImpSet = app.getDataBean("dummyimport_Contract_table").getMboSet();
		m_MyLogger.error("***************** contractImpSet.count() => "+ contractImpSet.count());

		// A single failed row from the last read blocks the whole write.
		if (m_FailCount > 0) {
			throw new MXApplicationException("CustomMsg", "uploaddataerr");
		}

		// False after a previous successful write, so the same staged data cannot be written
		// twice.
		if (m_IsExeuRealImp) {

			if (!contractImpSet.isEmpty()) {
				// addUpdToContract returns how many rows failed to write.
				int errorCnt = ((CustContractImpSet) contractImpSet).addUpdToContract();
				m_MyLogger.error("***************** addUpdToContract() errorCnt => "+ errorCnt);
				boolean containsWarnings = contractImpSet.hasWarnings();

				m_MyLogger.error("***************** AFTER containsWarnings=====>" + containsWarnings);
				if (!containsWarnings) {
					// Example: 10 staged rows with 2 failures give {10, 8, 2}.
					Object[] param = new Object[] { contractImpSet.count(), contractImpSet.count() - errorCnt, errorCnt };

					clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
				}

				// 再度、テーブルの状態を設定する
				app.getDataBean("dummyimport_Contract_table").refreshTable();
				app.getDataBean("dummyimport_ContractLine_table").fireStructureChangedEvent();
				
			} else {
				throw new MXApplicationException("CustomMsg", "norownoimp");
			}
		}
		else {
			throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
		}
		
		// Cleared only after a successful write; a thrown exception leaves the flag set so the
		// write can be retried.
		m_IsExeuRealImp = false;
		refreshTable();
		m_MyLogger.error("******** refresh init => OK!");
		return 1;
	}

	// Get Data from Excel
    public static String getCellValueAsString( Cell cell )
    {
	    String strCellValue = null;
	    if (cell != null) {
	        switch ( cell.getCellType() )
	        {
	        case Cell.CELL_TYPE_STRING:
	            strCellValue = cell.toString();
	            break;
	
	        case Cell.CELL_TYPE_NUMERIC:
	            if ( DateUtil.isCellDateFormatted( cell ) ) 
	            {
	                // Date-formatted numbers come out as day/month/year, for example 31/01/2020.
	                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	                strCellValue = dateFormat.format( cell.getDateCellValue() );
	            }
	            else 
	            {
	                Double value = cell.getNumericCellValue();
	                Long longValue = value.longValue();
	                // Whole numbers drop the fraction, so 12.0 becomes "12". Other values such as
	                // 12.5 go through BigDecimal to give "12.5" without scientific notation.
	                if ( value.doubleValue() == longValue.doubleValue() ) {
	                    strCellValue = new String( longValue.toString() );
	                } else {
	                    strCellValue = BigDecimal.valueOf( value ).toPlainString();
	                }
	            }
	            break;
	
	        case Cell.CELL_TYPE_BOOLEAN:
	            // Booleans become "true" or "false".
	            strCellValue = new String( new Boolean(cell.getBooleanCellValue()).toString() );
	            break;
	
	        case Cell.CELL_TYPE_BLANK:
	            strCellValue = "";
	            break;
	        }
	    }
	    return strCellValue;
    }

	// Check the record using some key is exist or not
	boolean checkIsExist(DBShortcut dbs, String szSQL) {

		boolean isExist = false;

		try {

			m_MyLogger.error("********** checkIsExist szSQL =>"+ szSQL );
			ResultSet rs = dbs.executeQuery(szSQL);

			if ( rs.next() ) {
				isExist = true;
			}
			rs.close();
			dbs.commit();
			return isExist;

		} catch (Exception ex) {

			ex.getMessage();
			ex.printStackTrace();

			try {
				dbs.rollBack();
			} catch (Exception e) {
				ex.printStackTrace();
			}

			// Any failure rolls back and reads as not found, so a bad query cannot be told apart
			// from an empty result.
			return false;
		}
	}

}
