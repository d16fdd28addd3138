/*
 * Imports locations from an uploaded .xls workbook in two steps. importdata reads the first sheet
 * whose name starts with Loc: setReadExcelColNum maps header row 0 to column indexes, and
 * readExcel validates and truncates each data row, counts good and bad rows, and collects optional
 * specification unit/value pairs per location. The rows and specifications are then handed to the
 * dummyimportline_table set's NewImportListByExcel. refresh later runs execImpLoc on that set,
 * only when the upload had no failed rows and only once per upload. The counters, the column maps
 * and the location maps are instance state carried from importdata to refresh.
 */
package pridavo.webclient.beans.locations;

import cpc.app.util.StringUtil;
import cpc.app.virtual.CustAssetAttrTmpObj;
import cpc.app.virtual.CustLocImpSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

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

public class CustLocImpBean extends DataBean {

	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.Plusgloc");

	/**
	 * Known header names, 52 in all; their count also marks where attribute columns start, since
	 * setReadExcelColNum reads unit/value pairs from column index 52 onward.
	 */
	static final String[] EXCEL_COLUMN_NAME_EN = { "ACTIONTYP", "HIERARCHYPATH_OLD", "HIERARCHYPATH", "LOCATION",
			"DESCRIPTION", "STATUS", "TYPE", "PARENT", "F_COSTCENTER", "F_OWNERDEPT", "F_ISCAL", "LOCPRIORITY",
			"F_CONSTRUCT", "F_MACHNUM", "PLUSGLOCREFERENCE", "PLUSGPANDIDNUMBER", "F_DRAWINGNO", "PLUSGISO14224IND",
			"PLUSGISO14224BUS", "PLUSGISO14224INSTN", "PLUSGISO14224PLANT", "PLUSGISO14224SEC", "PLUSGSOLOMONEQUIP",
			"PLUSGSOLOMONPLANT", "F_SOLOTYPE", "PLUSGNORMALOPMODE", "PLUSGOPCATEGORY", "F_HFT", "PLUSGPOLICYNUM",
			"PLUSGSAFETYCRIT", "PLUSGCOMCRIT", "PLUSGSAFECRIELEM", "PLUSGENVCRIT", "PLUSGFIREZONE", "PLUSGHAZAREACLASS",
			"PLUSGEXREGISTERED", "PLUSGACCESSREQ", "PLUSGOPMANUALREF", "PLUSGDRAWINGREF", "PLUSGHAZAREADWG",
			"PLUSGSLDNO", "PLUSGRISKTYPE", "F_LOF", "F_COF", "F_RBI_RISK", "F_RBIID", "F_SIL_REQ", "F_SIL_CALC",
			"PLUSGRBICODE", "PLUSGSAFINTEGLEV", "PLUSGRISKASSESSED", "PLUSGRISKASSESSNUM" };

	static final String DATA_COLUMN_KEY_STR = "dataColumnKey";
	static final String ATTRIBUTE_COLUMN_KEY_STR = "attrColumnKey";

	/**
	 * Holds one entry under DATA_COLUMN_KEY_STR: header name to column index, only for names found
	 * in the header row.
	 */
	private HashMap<String, HashMap<String, Integer>> ColumnNm;
	/**
	 * Holds one entry under ATTRIBUTE_COLUMN_KEY_STR: attribute header to the index of its unit
	 * column, the value column being the next one; set only when the sheet has extra columns.
	 */
	private HashMap<String, HashMap<String, Integer>> AttrColumnNm;
	public HashMap<Integer, String> m_grpIdxMap = new HashMap<Integer, String>();
    /**
     * LOCATION as typed, mapped to its specification values; passed to NewImportListByExcel.
     */
    public HashMap<String, ArrayList<CustAssetAttrTmpObj>> m_locSpecMap = new HashMap<String, ArrayList<CustAssetAttrTmpObj>>();
    /**
     * Upper-cased LOCATION mapped to the first spelling seen; lets a PARENT refer to a location
     * from an earlier row of the same file.
     */
    public HashMap<String, String> m_newLocList = new HashMap<String, String>();

	UserInfo ui;
	MXServer server;
	/**
	 * Per-row tallies from readExcel; failCnt also blocks refresh.
	 */
	int succCnt = 0;
	int failCnt = 0;
	private boolean b_containAttr = false;
	//是否直接執行匯入動作;要預執行才按刷新
	boolean b_exeuRealImp = true;
	
	/**
	 * 設定欄位長度以判斷是否過長
	 * 
	 */
	private static final HashMap<String, Integer> m_clnLengthHM = new HashMap<String, Integer>();
	
	static {
	    // Each limit is used twice: VaildCellData flags the longer value, then readExcel cuts the
	    // stored value to the limit. A 45-character LOCATION gets a length error and is kept as
	    // its first 40 characters; ERROR caps the accumulated message at 50.
	    m_clnLengthHM.put("DESCRIPTION", 200); 
	    m_clnLengthHM.put("LOCATION", 40);
	    m_clnLengthHM.put("F_CONSTRUCT", 20); 
	    m_clnLengthHM.put("F_MACHNUM", 20);
	    m_clnLengthHM.put("PLUSGLOCREFERENCE", 15); 
	    m_clnLengthHM.put("PLUSGPANDIDNUMBER", 50);
	    m_clnLengthHM.put("F_DRAWINGNO", 50);
	    m_clnLengthHM.put("PLUSGOPMANUALREF", 10);
	    m_clnLengthHM.put("PLUSGDRAWINGREF", 16);
	    m_clnLengthHM.put("PLUSGHAZAREADWG", 14); 
	    m_clnLengthHM.put("PLUSGSLDNO", 14);
	    m_clnLengthHM.put("F_RBIID", 20);
	    m_clnLengthHM.put("F_SIL_REQ", 1);
	    m_clnLengthHM.put("F_SIL_CALC", 1);
	    m_clnLengthHM.put("SPECVALUE", 254);
	    m_clnLengthHM.put("ERROR", 50);
	}


	
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		server = MXServer.getMXServer();
		// The system user's info supplies the connection key in readExcel and the user for
		// isExist.
		ui = this.server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}

	public int importdata() throws MXException, RemoteException, Exception {

		// Fetched before the try so the catch can clear rows that were already loaded.
		MboSetRemote locImpSet = app.getDataBean("dummyimportline_table").getMboSet();
		
		b_exeuRealImp = true;
		
		// Cleared here because setReadExcelColNum only ever sets it to true, so a previous file's
		// attribute columns do not carry over.
		b_containAttr = false;
		
		try {
			// 設置統計數初始值
			if (this.clientSession.runLongOp(this, "importdata")) {
				this.succCnt = 0;
				this.failCnt = 0;
			}

			// The file is read and loaded only once hasLongOpCompleted reports true; the counters
			// are reset only when runLongOp returns true.
			if (clientSession.hasLongOpCompleted()) {
				Hashtable<String, Hashtable<String, String>> ReadedData = readExcel();
				if (locImpSet != null) {
					if (!locImpSet.isEmpty()) {
						// Old import lines are deleted and saved first, so the table only ever
						// shows rows from the latest file.
						locImpSet.deleteAll();
						locImpSet.save();
						app.getDataBean("dummyimportline_table").refreshTable();
						app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
					}
					((CustLocImpSet) locImpSet).NewImportListByExcel(ReadedData, m_locSpecMap);
				}

				boolean containsWarnings = locImpSet.hasWarnings();

				// The summary shows rows read, good rows and bad rows; with five rows and one
				// error it gets 5, 4, 1.
				if (!containsWarnings) {
					Object param[] = { ReadedData.size(), this.succCnt, this.failCnt };
					clientSession.addWarning(new MXApplicationException("CustomMsg", "uploadstatus", param));
				}

				app.getDataBean("dummyimportline_table").refreshTable();
				app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
				System.out.println("********** importdata end==>");
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			if (!locImpSet.isEmpty()) {
				locImpSet.deleteAll();
				locImpSet.save();
				app.getDataBean("dummyimportline_table").refreshTable();
				app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
			}
			throw ex;
		}

		return 1;
	}

	private Hashtable<String, Hashtable<String, String>> readExcel() throws IOException, MXSystemException, MXException {

		DBShortcut dbs = null;
		try {
			// 建立連線
			this.m_locSpecMap = new HashMap<String, ArrayList<CustAssetAttrTmpObj>>();
			this.m_newLocList = new HashMap<String, String>();
			
			ConnectionKey conKey = ui.getConnectionKey();
			dbs = new DBShortcut();
			dbs.connect(conKey);
			// 取得由前端上傳過來的檔案
			UploadFile file = (UploadFile) this.app.get("importfile");
			System.out.println("********** readExcel file==>" + file);
			if (file == null) {
				throw new MXApplicationException("匯入", "無上傳檔案!");
			}
			byte[] fileBytes = file.getFileOutputStream().toByteArray();
			ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
			POIFSFileSystem fs = new POIFSFileSystem(btIn);
			HSSFWorkbook wb = new HSSFWorkbook(fs);

			setReadExcelColNum(wb);

			// 用來取excel儲存格的資料
			// 先宣告一HashTable 來存放 Excel 的資料
			Hashtable<String, Hashtable<String, String>> ExcelValue = new Hashtable<String, Hashtable<String, String>>();
			// 讀取名稱以Loc開頭的sheet

			HSSFSheet mainSht = null;
			// Same search as in setReadExcelColNum; the match on Loc is case-sensitive and the
			// first matching sheet wins.
			for (int i = 0; i < wb.getNumberOfSheets(); i++) {
				if (wb.getSheetAt(i).getSheetName().startsWith("Loc")) {
					mainSht = wb.getSheetAt(i); // 取得工作表
					break;
				}
			}
			
			if (mainSht == null) {
				Object[] params = { 0 };
				throw new MXApplicationException("CustomMsg", "nosheetdata", params);
			}

			List<String> specSortedList = new ArrayList<String>();
			if (AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR) != null) {
				specSortedList = new ArrayList<String>(AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR).keySet());
				// Reverse-sorted attribute names fix the order of each location's specification
				// list.
				Collections.sort(specSortedList, Collections.reverseOrder());
			}
			
			myLogger.error(" ********* readExcel mainSht.getPhysicalNumberOfRows() => " + mainSht.getPhysicalNumberOfRows());
			// 迴圈取出每一列資料，並存放進Hashtable
			// 2:從excel的第三列(索引2)開始讀取值
			for (int i = 2; i <= mainSht.getLastRowNum(); i++) {
				HSSFRow row = mainSht.getRow(i);
				if (row == null)
					continue;
				myLogger.error(" ********* readExcel Row Index => " + i);
				Hashtable<String, String> cellValue = new Hashtable<String, String>(); // 存放每一欄儲存格的值
				// 儲存格需要轉型，因為有可能資料型態具有數字或是日期文字等資料型態
				// 在這裡使用 cell.setCellType() 轉成字串型態
				String errorMsg = "";
				String nowcellValue = "";

				// HashMap order, not sheet order, so errors are numbered in this order; headers
				// missing from the sheet are never read.
				for (String Key : ColumnNm.get(DATA_COLUMN_KEY_STR).keySet()) {
					nowcellValue = "";
					myLogger.error(" ********* readExcel Key => " + Key);
					if (row.getCell(ColumnNm.get(DATA_COLUMN_KEY_STR).get(Key)) != null) {
						// Forcing the cell to string type makes getCellValueAsString take its
						// string branch.
						row.getCell(ColumnNm.get(DATA_COLUMN_KEY_STR).get(Key)).setCellType(1);
						nowcellValue = getCellValueAsString(row.getCell(ColumnNm.get(DATA_COLUMN_KEY_STR).get(Key)));
					}

					// Validation sees the full value, so the length error is recorded before the
					// truncation below.
					cellValue = VaildCellData(Key, nowcellValue, cellValue, dbs);

					//當輸入檔欄位資料超過資料庫欄位定義長度則切成最長值
					if(m_clnLengthHM.get(Key) != null) {
						if (cpc.app.util.StringUtil.isEmpty(nowcellValue) == false) {
							if(nowcellValue.length() > ((Integer)m_clnLengthHM.get(Key)).intValue())
								nowcellValue = nowcellValue.substring(0, ((Integer)m_clnLengthHM.get(Key)).intValue());
						}
					}					
					cellValue.put(Key, nowcellValue);

				}

				//取得規格書特徵的資料
				if(b_containAttr) {
					String valueCellStr = "";
					String unitCellStr = "";
					int cellIdx = 0;
					ArrayList<CustAssetAttrTmpObj> tmpList = new ArrayList<CustAssetAttrTmpObj>();
					
					for (String Key : specSortedList) {
						if(AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR).get(Key) != null) {
							cellIdx = AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR).get(Key);
							unitCellStr = getCellValueAsString(row.getCell(cellIdx));//單位欄位
							valueCellStr = getCellValueAsString(row.getCell(cellIdx+1));//值欄位
							
							// A pair with neither unit nor value adds nothing to the list.
							if (cpc.app.util.StringUtil.isEmpty(valueCellStr) && cpc.app.util.StringUtil.isEmpty(unitCellStr))
							    continue;
							
							CustAssetAttrTmpObj tmpObj = new CustAssetAttrTmpObj();
							tmpObj.setAssetattrid(Key); //規格特徵編號
							
							if (cpc.app.util.StringUtil.isEmpty(valueCellStr) == false)
                                tmpObj.setAlnvalue(valueCellStr); //規格特徵值
							
							if (cpc.app.util.StringUtil.isEmpty(unitCellStr) == false)
							    tmpObj.setMeasureunitid(unitCellStr); //單位
							
							tmpList.add(tmpObj);
						}
						
					}
					
					// Uses the stored value, which is in its original case and already cut to 40
					// characters.
					String locationStr = cellValue.get("LOCATION");
					
					if (cpc.app.util.StringUtil.isEmpty(locationStr) == false) 
                        m_locSpecMap.put(locationStr, tmpList);
					
				}
				
				// A missing LOCATION gives a null key; only the first spelling of a location is
				// kept.
				String newLocKey = cellValue.get("LOCATION") == null ? null : cellValue.get("LOCATION").toUpperCase();
				if(this.m_newLocList.get(newLocKey) == null) {
					this.m_newLocList.put(newLocKey, cellValue.get("LOCATION"));
				}
				
				// ERROR exists once any data column was validated, and every such row adds to
				// exactly one counter.
				if (cellValue.containsKey("ERROR")) {
					if (cpc.app.util.StringUtil.isEmpty(cellValue.get("ERROR")) == false) {
						failCnt++;
						
						if(m_clnLengthHM.get("ERROR") != null) {
							if(((String)cellValue.get("ERROR")).length() > ((Integer)m_clnLengthHM.get("ERROR")).intValue()) {
								errorMsg = cellValue.get("ERROR");
								errorMsg = errorMsg.substring(0, ((Integer)m_clnLengthHM.get("ERROR")).intValue());
								cellValue.put("ERROR", errorMsg);
							}
						}
						
					} else {
						succCnt++;
					}
				}				
				
				// Key is the row index as text, so the third sheet row is stored under 2.
				ExcelValue.put((i + ""), cellValue); // 將每欄位資料依序存入Hashtable
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("CustItemImpBean readExcel read line(" + i + ") done...");
				}
			}
			btIn.close(); // 關閉文件
			return ExcelValue;
		} catch (Exception e) {
			// Every failure, including the no-file and no-sheet errors, is rethrown as this same
			// system error.
			throw new MXSystemException("iface", "ioerror", e);
		} finally {
			// Closes the connection on success and failure alike.
			if (dbs != null)
				dbs.close();
		}
	}

	private Hashtable<String, String> VaildCellData(String colNM, String colValue,
			Hashtable<String, String> cellValue, DBShortcut dbs) throws RemoteException, MXException {

		myLogger.error(" ********* VaildCellData (colNM, colValue) => (" + colNM + ", " + colValue + " )");
		int colLength = 0;
		// Upper-casing matches the upper-cased keys of m_newLocList and the SQL literal; the
		// caller's stored value keeps its case.
		colValue = colValue.toUpperCase();
		String errorMsg = "";

		// Errors accumulate across the columns of one row because the same cellValue table is
		// passed on each call.
		if (cellValue.containsKey("ERROR"))
			errorMsg = (String) cellValue.get("ERROR"); // 回傳錯誤資訊
		
		
		
		if(m_clnLengthHM.get(colNM) != null) {
			if (this.isOverLength(colValue, ((Integer)m_clnLengthHM.get(colNM)).intValue()))
				errorMsg = writeErr(errorMsg, colNM + "長度超過" + m_clnLengthHM.get(colNM));
		}			
			
		if ("PARENT".equalsIgnoreCase(colNM) && cpc.app.util.StringUtil.isEmpty(colValue) == false) {
			// Single quotes are doubled, so O'NEIL becomes O''NEIL in the literal.
			String szSQL = "select location from locations where location = '" + colValue.replace("'", "''") + "'";
			// A parent imported in an earlier row skips the database; one that first appears in a
			// later row must already exist in locations.
			if (this.m_newLocList.get(colValue) == null) { //待匯入清單中沒有該位置才去資料庫找
				// A failed query also returns false here, which records the parent as not found.
				if (checkIsExist(dbs, szSQL) == false) {
					errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不存在位置table 中");
				}
			}
		}
		
        if ("LOCATION".equalsIgnoreCase(colNM)) {
            colLength = 40;
            if (cpc.app.util.StringUtil.isEmpty(colValue)) {
                errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不可為空");
            } 
        }

        // A non-empty LOCPRIORITY that does not pass isInteger adds an error.
        if ("LOCPRIORITY".equalsIgnoreCase(colNM) && cpc.app.util.StringUtil.isEmpty(colValue) == false
                && cpc.app.util.StringUtil.isInteger(colValue) == false) {
            errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不可為空");
        }
	    
		// ERROR is written even when empty, so readExcel can test for it after the columns are
		// done.
		cellValue.put("ERROR", errorMsg);
		myLogger.error(" ********* VaildCellData put(\"ERROR\", errorMsg); =>" + errorMsg);
		myLogger.error(" ********* VaildCellData init => OK!");

		return cellValue;
	}

	
	/**
	 * Numbers each error by counting the parts split on the full stop: empty gives 1.A, then 1.A。
	 * 2.B, then 1.A。 2.B。 3.C.
	 */
	private String writeErr(String errorMsg, String newErr) {
		String[] errorAttr;
		int startIndex = 1;
		if (cpc.app.util.StringUtil.isEmpty(errorMsg) == false) {
			errorAttr = errorMsg.split("。");
			if (errorAttr.length > 0) {
				int newIndex = errorAttr.length + 1;
				return errorMsg + "。 " + newIndex + "." + newErr;
			} else {
				return startIndex + "." + newErr;
			}
		} else {
			return startIndex + "." + newErr;
		}

	}

	/**
	 * A value longer than the limit is over: 41 characters against 40 gives true, exactly 40 gives
	 * false.
	 */
	private boolean isOverLength(String colValue, int colLength) {
		if (colValue.length() <= colLength) {
			return false;
		} else {
			return true;
		}
	}	
	
	
	/**
	 * Loads the named object as the system user with the given where clause; true when at least
	 * one row matches.
	 */
	private boolean isExist(String objectname, String sqlWhere) throws RemoteException, MXException {
		MboSetRemote mboSet = this.server.getMboSet(objectname, ui);
		if (mboSet != null) {
			mboSet.setWhere(sqlWhere);
			mboSet.reset();

			if (!mboSet.isEmpty()) {
				return true;
			}
		}

		return false;
	}
	
	
	/**
	 * Maps each known name to its column index, matching the header text case-insensitively.
	 * Unknown headers among the first 52 are skipped.
	 */
	private void setReadExcelColNum(HSSFWorkbook wb) throws IOException, MXSystemException, MXException {

		myLogger.error(" ********* setReadExcelColNum init =>");
		// 讀取資料起始行（標題）
		ColumnNm = new HashMap<String, HashMap<String, Integer>>();
		AttrColumnNm = new HashMap<String, HashMap<String, Integer>>();
		boolean flag = false;
		HSSFSheet mainSht = null;
		for (int i = 0; i < wb.getNumberOfSheets(); i++) {
			if (wb.getSheetAt(i).getSheetName().startsWith("Loc")) {
				mainSht = wb.getSheetAt(i); // 取得工作表
				break;
			}
		}

		if (mainSht == null) {
			Object[] params = { 0 };
			throw new MXApplicationException("CustomMsg", "nosheetdata", params);
		}

		// 依照excel的欄位順次取得字串
		int totalCln;
		// Headers come from row 0, the row readExcel skips; getLastCellNum is one past the last
		// index, so cells 0 to 55 give 56.
		HSSFRow row = mainSht.getRow(0);
		totalCln = row.getLastCellNum();

		HashMap<String, Integer> tempVal = new HashMap<String, Integer>();
		for (int j = 0; j < EXCEL_COLUMN_NAME_EN.length; j++) {
			flag = false;
			for (int i = 0; i < totalCln; i++) {
				// A header repeated in the sheet maps to its leftmost column.
				if (row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_EN[j])) {
					tempVal.put(EXCEL_COLUMN_NAME_EN[j], i);
					flag = true;
					break;
				}
			}
		}
		
		// 將欄位英文名稱存入 ColumnNm 這個 HashMap 中，資料型態為    String欄位英文NM <欄位英文名稱,欄位順序數字> ，以利其他地方調用
		ColumnNm.put(DATA_COLUMN_KEY_STR, tempVal);
		
		
		// Attribute headers sit on every second column from index 52, each followed by its value
		// column; with 56 columns, headers at 52 and 54 pair with values at 53 and 55.
		if(totalCln>EXCEL_COLUMN_NAME_EN.length) {
			b_containAttr = true;
			HashMap<String, Integer> attrVal = new HashMap<String, Integer>();
			String tmpCellName = "";
			for (int i = EXCEL_COLUMN_NAME_EN.length; i < totalCln; i=i+2) {
				tmpCellName = row.getCell(i) == null ? "" : row.getCell(i).toString();
				if(cpc.app.util.StringUtil.isEmpty(tmpCellName) == false)
					attrVal.put(tmpCellName, i);
			}
			AttrColumnNm.put(ATTRIBUTE_COLUMN_KEY_STR, attrVal);
		}
		
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("CustPersonImpBean SetReadExcelColNum ColumnNm===>" + tempVal.size());
		}

		myLogger.error(" ********* setReadExcelColNum init => OK!");

	}

	/**
	 * 刷新畫面
	 */
	public void doRefresh() throws MXException, RemoteException {
		// Fires the structure change on this bean both with itself as argument and without one,
		// then resets the named bean, reloads the table and queues a screen refresh.
		this.fireStructureChangedEvent(this);
		this.fireStructureChangedEvent();

		this.app.getDataBean("").reset();
		this.refreshTable();
		this.sessionContext.queueRefreshEvent();
	}

	/**
	 * 匯入
	 */
	public int refresh() throws MXException, RemoteException, Exception {
		MboSetRemote locImpSet = app.getDataBean("dummyimportline_table").getMboSet();
		// Any bad row in the last upload blocks the real import until a corrected file is
		// uploaded.
		if (this.failCnt > 0) {
			throw new MXApplicationException("CustomMsg", "uploaddataerr");
		}

		//尚未執行正式匯入才可執行
		if (b_exeuRealImp) {
			if (!locImpSet.isEmpty()) {
				// execImpLoc returns the number of rows that failed; with 10 rows and 2 errors the
				// summary shows 10, 8, 2.
				int errorCnt = ((CustLocImpSet) locImpSet).execImpLoc();

				boolean containsWarnings = locImpSet.hasWarnings();

				if (!containsWarnings) {
					Object param[] = { locImpSet.count(), locImpSet.count() - errorCnt, errorCnt };
					clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
				}

				app.getDataBean("dummyimportline_table").refreshTable();
				app.getDataBean("dummyimportline_table").fireStructureChangedEvent();

				// Further calls throw alreadyexecuteimp until importdata sets the flag back to
				// true.
				b_exeuRealImp = false;
				
				refreshTable();

			} else {
				throw new MXApplicationException("CustomMsg", "norownoimp");
			}
		} else {
			throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
		}
		return 1;
	}

	/**
	 * Numeric cells become dd/MM/yyyy dates when date-formatted, otherwise whole numbers lose the
	 * decimal (12.0 gives 12) and fractions use plain notation (0.00001 rather than 1.0E-5);
	 * strings and booleans become text, blanks become an empty string, a null cell or any other
	 * type gives null.
	 */
	public static String getCellValueAsString(org.apache.poi.ss.usermodel.Cell cell) {
		String strCellValue = null;
		if (cell != null) {
			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					strCellValue = dateFormat.format(cell.getDateCellValue());
				} else {
					Double value = cell.getNumericCellValue();
					Long longValue = value.longValue();
					if (value.doubleValue() == longValue.doubleValue())
						strCellValue = longValue.toString();
					else
						strCellValue = BigDecimal.valueOf(value.doubleValue()).toPlainString();
				}
				break;
			case Cell.CELL_TYPE_STRING:
				strCellValue = cell.toString();
				break;
			case Cell.CELL_TYPE_BOOLEAN:
				strCellValue = new String(new Boolean(cell.getBooleanCellValue()).toString());
				break;
			case Cell.CELL_TYPE_BLANK:
				strCellValue = "";
				break;
			}
		}
		return strCellValue;
	}
	
	/**
	 * Runs the query on the shared connection and returns true if a first row exists; it commits
	 * after a read and rolls back on any exception, returning false.
	 */
	private boolean checkIsExist(DBShortcut dbs, String szSQL) {

		boolean isExist = false;

		try {
			
			System.out.println("********** checkIsExist szSQL==>" + szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);
			if (rs.next()) {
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
			return false;
		}

	}
	
}
