/*
 * Reads an uploaded .xls workbook and turns its ASSET sheet and its subunit sheet into per-row
 * string maps with numbered validation errors. It then passes them to the import-line set as a
 * preview, and a later refresh call runs the real import. importdata drives the flow as a long
 * operation and calls readExcel. readExcel clears the per-upload maps and maps header names to
 * column indexes via setReadExcelColNum. It then parses the subunit sheet first, so that each
 * asset's subunit errors are known before the main rows are counted. The bean keeps state between
 * calls: the index maps, the spec and subunit maps, the success and failure counters, and the flag
 * that allows only one real import per upload.
 */
package pridavo.webclient.beans.asset;

import cpc.app.util.StringUtil;
import cpc.app.virtual.CustAssetAttrTmpObj;
import cpc.app.virtual.CustAssetImpSet;
import cpc.app.virtual.CustSubunitTmpObj;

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

public class CustAssetImpBean extends DataBean {
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.plusgass");

	/**
	 * Expected ASSET header names, matched case-insensitively against row 0. Header cells past
	 * this array's length (12) are read as spec attribute value/unit column pairs.
	 */
	static final String[] EXCEL_COLUMN_NAME_EN = { "ACTIONTYP", "ASSETNUM", "DESCRIPTION", "CLASSSTRUCTUREID", "LOCATION", "SERIALNUM", "F_ASFA", "F_MEMO", "STATUS",
			"VENDOR", "MANUFACTURER", "F_MFGMODEL" };
	/**
	 * Expected header names of the subunit sheet, matched the same way as the ASSET headers.
	 */
	static final String[] EXCEL_COLUMN_NAME_SUBUNIT_EN = { "ASSETNUM", "SUBUNIT", "SUBUNITDESC", "MI", "MIDESC", "ITEMNUM", "ITEMDESC", "QUANTITY" };

	/**
	 * Maps each canonical ASSET column name to its zero-based index in the header row. A name
	 * whose header is absent has no entry, so readExcel neither reads nor validates that column.
	 */
	private HashMap<String, Integer> m_columnIdxNm;

	/**
	 * Maps a spec attribute id, taken as the header text before the first '-', to its value
	 * column; the unit is read from the next column.
	 */
	private HashMap<String, Integer> m_assetspecIdxNm;
	/**
	 * Maps each subunit column name to its index in the subunit sheet's header row.
	 */
	private HashMap<String, Integer> m_subunitIdxNm;

	/**
	 * Maps an asset number to the spec attributes found on its row. A later row with the same
	 * asset number replaces the earlier list.
	 */
	public Hashtable<String, ArrayList<CustAssetAttrTmpObj>> m_assetSpecMap = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();
	/**
	 * Nested by asset number, then subunit, then an "MI-MIDESC" key, down to the subunit rows
	 * listed under that key.
	 */
	public Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>> m_subunitMap = new Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>>();
	public HashMap<String, String> m_newAssetList = new HashMap<String, String>();
	/**
	 * Maps an asset number to the errors from its subunit rows, joined with ';'. readExcel uses it
	 * to fail the matching ASSET row.
	 */
	public HashMap<String, String> m_subunitErrMsg = new HashMap<String, String>();

	UserInfo ui;
	MXServer server;
	/**
	 * succCnt and failCnt count ASSET rows during readExcel. refresh refuses to import while
	 * failCnt or attrFailCnt is above zero.
	 */
	int succCnt = 0;
	int failCnt = 0;
	int attrSuccCnt = 0;
	int attrFailCnt = 0;
	private boolean b_containAttr = false; // excel檔內容是否包含屬性資訊(規格屬性)

	/**
	 * Set true by importdata and false after a real import, so a second refresh on the same upload
	 * throws alreadyexecuteimp.
	 */
	boolean b_exeuRealImp = true;
	
	/** 欄位字串長度Map(表頭名稱, 欄位長度) */
	private static final HashMap<String, Integer> m_clnLengthHM = new HashMap<String, Integer>();
	static {
		// Maximum lengths per column. Longer values get a length error and are then cut to this
		// size; the ERROR entry caps the merged error text of a row.
		m_clnLengthHM.put("ASSETNUM", 40);
		m_clnLengthHM.put("DESCRIPTION", 200);
		m_clnLengthHM.put("F_ASFA", 25);
		m_clnLengthHM.put("F_MEMO", 200);
		m_clnLengthHM.put("F_MFGMODEL", 100);
		m_clnLengthHM.put("VENDOR", 20);
		m_clnLengthHM.put("MANUFACTURER", 20);
		m_clnLengthHM.put("ERROR", 100);
		m_clnLengthHM.put("ITEMNUM", 30);
		m_clnLengthHM.put("ITEMDESC", 200);
	}
	
	/**
	 * Caches the server and the system user info. ui supplies the connection key for the
	 * DBShortcut in readExcel and the user for isExist queries.
	 */
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}

	/**
	 * Runs as a long operation. The counters are reset only on the call where runLongOp returns
	 * true, and reading and loading happen only once hasLongOpCompleted reports true.
	 */
	public int importdata() throws MXException, RemoteException, Exception {
		MboSetRemote assetImpSet = app.getDataBean("dummyimportline_table").getMboSet();
		b_exeuRealImp = true;
		b_containAttr = false;

		try {
			if (clientSession.runLongOp(this /* BEAN REFERENCE */, "importdata" /* FUNCTION NAME TO BE RUN ON REFRESH */)) {
				succCnt = 0;
				failCnt = 0;
				attrSuccCnt = 0;
				attrFailCnt = 0;
			}

			if (clientSession.hasLongOpCompleted()) {
				Hashtable<String, Hashtable<String, String>> readedData = readExcel();

				// Old preview lines are deleted and saved before the new ones are built, so the
				// table shows only the current file.
				if (assetImpSet != null) {
					if (!assetImpSet.isEmpty()) {
						assetImpSet.deleteAll();
						assetImpSet.save();
						app.getDataBean("dummyimportline_table").refreshTable();
						app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
					}
					((CustAssetImpSet) assetImpSet).newImportListByExcel(readedData, m_assetSpecMap, m_subunitMap);
				}

				// The summary is shown only when the set raised no warnings. With 10 rows read, 8
				// clean and 2 failed, the params are (10, 8, 2).
				boolean containsWarnings = assetImpSet.hasWarnings();
				if (!containsWarnings) {
					Object param[] = { Integer.valueOf(readedData.size()), Integer.valueOf(succCnt), Integer.valueOf(failCnt) };
					clientSession.addWarning(new MXApplicationException("CustomMsg", "uploadstatus", param));
				}

				// call fireStructureChangedEvent() to force the new set to be loaded.
				app.getDataBean("dummyimportline_table").refreshTable();
				app.getDataBean("dummyimportline_table").fireStructureChangedEvent();

				System.out.println("********** importdata end==>");
			}

			return 1;

		} catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the preview lines are removed and saved before the exception is
			// rethrown, so no partial preview remains.
			if (!assetImpSet.isEmpty()) {
				assetImpSet.deleteAll();
				assetImpSet.save();
				app.getDataBean("dummyimportline_table").refreshTable();
				app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
			}
			throw ex;
		}
	}

	/**
	 * 將 excel 資料存入 byte[] 後，再存入一個 Hashtable 與 Hashtable 內容的對應
	 * 
	 * 
	 * @throws IOException
	 * @throws MXSystemException
	 * 
	 */
	private Hashtable<String, Hashtable<String, String>> readExcel() throws IOException, MXSystemException, MXException {
		// dbs is opened from the system user's connection key, is passed to every validation call,
		// and is closed in finally on both success and failure.
		DBShortcut dbs = null;
		try {
			// Fresh maps per upload keep spec, subunit and error data from an earlier file out of
			// this one.
			cleanTmpData();
			
			ConnectionKey conKey = ui.getConnectionKey();
			dbs = new DBShortcut();
			dbs.connect(conKey);

			UploadFile file = (UploadFile) app.get("importfile");
			System.out.println("********** readExcel file==>" + file);
			if (file == null) {
				throw new MXApplicationException("匯入", "無上傳檔案!");
			}

			// The whole upload is buffered. POIFSFileSystem and HSSFWorkbook read only the OLE2
			// .xls format, so any other format fails and is rethrown by the catch as an ioerror.
			byte[] fileBytes = file.getFileOutputStream().toByteArray();

			// write bytes to byte array input stream and wrap that as an HSSFWorkbook
			ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
			POIFSFileSystem fs = new POIFSFileSystem(btIn);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			// Must run before any row is read: it fills the three index maps and b_containAttr,
			// and throws nosheetdata when the ASSET sheet is missing.
			setReadExcelColNum(wb);

			Hashtable<String, Hashtable<String, String>> excelValue = new Hashtable<String, Hashtable<String, String>>();

			// get the asset sheet and the subunit sheet from workbook
			HSSFSheet mainSht = wb.getSheet("ASSET");
			HSSFSheet subunitSht = wb.getSheet("子系統-組件");
			
			if (mainSht == null) {
				Object params[] = { Integer.valueOf(0) };
				throw new MXApplicationException("CustomMsg", "nosheetdata", params);
			}

			// Parsed before the ASSET rows so that m_subunitErrMsg is complete when each ASSET row
			// is marked as a success or a failure.
			this.handleSubuntiData(dbs, subunitSht);

			// Spec ids in descending order, which sets the order of the attribute objects in each
			// row's list.
			List<String> specSortedList = new ArrayList<String>(m_assetspecIdxNm.keySet());
			Collections.sort(specSortedList, Collections.reverseOrder());
			
			String errorMsg = "";
			// data rows start after the two header rows
			for (int i = 2; i <= mainSht.getLastRowNum(); i++) {
				HSSFRow row = mainSht.getRow(i);
				if (row == null)
					continue;
				Hashtable<String, String> cellValue = new Hashtable<String, String>();			

				errorMsg = "";
				// HashMap key order is unspecified, and errors accumulate across columns, so the
				// numbering of a row's errors follows this order.
				for (String key : m_columnIdxNm.keySet()) {
					String nowcellValue = "";
					if (row.getCell(m_columnIdxNm.get(key)) != null) {
						// Forcing string type makes the cell text reach getCellValueAsString
						// through its string branch, so date formatting is not applied to these
						// columns.
						row.getCell(m_columnIdxNm.get(key)).setCellType(Cell.CELL_TYPE_STRING);
						nowcellValue = getCellValueAsString(row.getCell(m_columnIdxNm.get(key)));
					}
						
					// Validation sees the full value uppercased, but the stored value keeps its
					// case and is cut. A 45-character ASSETNUM gets a length error and is stored
					// as its first 40 characters.
					cellValue = this.VaildCellData(key, nowcellValue, cellValue, dbs);
					
					if (m_clnLengthHM.get(key) != null && !StringUtil.isEmpty(nowcellValue)
							&& nowcellValue.length() > m_clnLengthHM.get(key)) {
						nowcellValue = nowcellValue.substring(0, m_clnLengthHM.get(key).intValue());
					}
					// Map keys are the canonical column names, whatever case the header uses in
					// row 0.
					cellValue.put(key, nowcellValue);					
				} // end for each column in the row

				System.out.println("********** readExcel b_containAttr==>" + b_containAttr);
				// 如excel檔擁有該資料的 SPEC屬性是，將該資訊存放於 m_assetSpecMap物件之中，以便後面進行 SPEC屬性確認動作
				if(b_containAttr) {
					String valueCellStr = "";
					String unitCellStr = "";
					int cellIdx = 0;
					
					ArrayList<CustAssetAttrTmpObj> tmpList = new ArrayList<CustAssetAttrTmpObj>();
					for(String Key : specSortedList) {
						// Only a non-empty value cell creates an attribute, and its unit comes
						// from the adjacent cell at cellIdx + 1.
						if (row.getCell(m_assetspecIdxNm.get(Key)) != null) {
							cellIdx = m_assetspecIdxNm.get(Key);
							if(!StringUtil.isEmpty(getCellValueAsString(row.getCell(cellIdx)))) {
								CustAssetAttrTmpObj tmpObj = new CustAssetAttrTmpObj();
								tmpObj.setAssetattrid(Key);
								
								valueCellStr = getCellValueAsString(row.getCell(cellIdx));
								unitCellStr = getCellValueAsString(row.getCell(cellIdx + 1));
								
								if(!StringUtil.isEmpty(valueCellStr))
									tmpObj.setAlnvalue(valueCellStr);
								if(!StringUtil.isEmpty(unitCellStr))
									tmpObj.setMeasureunitid(unitCellStr);
								tmpList.add(tmpObj);
							}
						}
					}
					
					// A row without an asset number keeps no spec list. A row with one but no spec
					// values stores an empty list.
					String assetnumStr = cellValue.get("ASSETNUM");
					if(!StringUtil.isEmpty(assetnumStr))
						m_assetSpecMap.put(assetnumStr, tmpList);
				}
				
				// Records each asset number once, using the number as both key and value.
				if(m_newAssetList.get(cellValue.get("ASSETNUM")) == null)
					m_newAssetList.put(cellValue.get("ASSETNUM"), cellValue.get("ASSETNUM"));
				
				// A row succeeds only when its own ERROR is empty and its asset has no subunit
				// error. Otherwise both texts are joined with ';' and capped at 100 characters,
				// for example an own error and a subunit error become "own;subunit".
				if(cellValue.containsKey("ERROR")) {
					if(StringUtil.isEmpty(cellValue.get("ERROR")) && m_subunitErrMsg.get(cellValue.get("ASSETNUM")) == null)
						succCnt++;
					else {
						failCnt++;
						errorMsg = cellValue.get("ERROR");
						if (m_subunitErrMsg.get(cellValue.get("ASSETNUM")) != null)
							errorMsg += ";" + m_subunitErrMsg.get(cellValue.get("ASSETNUM"));
						if (m_clnLengthHM.get("ERROR") != null && errorMsg.length() > m_clnLengthHM.get("ERROR")) {
							errorMsg = errorMsg.substring(0, m_clnLengthHM.get("ERROR").intValue());
						}
						cellValue.put("ERROR", errorMsg);
					}
				}

				// Each non-null data row gets one entry, keyed by its sheet row index formatted to
				// width 4 by StringUtil.formatDigit, so readedData.size() is the row count
				// reported.
				excelValue.put(StringUtil.formatDigit(String.valueOf(i), 4), cellValue);


				if (myLogger.isDebugEnabled()) {
					myLogger.debug("CustItemImpBean readExcel read line(" + i + ") done...");
				}
			}

			btIn.close();
			return excelValue;
		} catch (Exception e) {
			// Every exception, including nosheetdata and the missing-file message, reaches the
			// caller as an ioerror MXSystemException.
			throw new MXSystemException("iface", "ioerror", e);
		} finally {
			if (dbs != null) {
				dbs.close();
			}
		}
	}

	/**
	 * Replaces the maps rather than clearing them, so earlier references held elsewhere keep their
	 * old contents.
	 */
	private void cleanTmpData() {
		m_newAssetList = new HashMap<String, String>();
		m_assetSpecMap = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();
		m_subunitMap = new Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>>();
		m_subunitErrMsg = new HashMap<String, String>();
	}

	/**
	 * Reads subunit rows from index 2, validating and truncating each cell as readExcel does. It
	 * fills m_subunitErrMsg per asset number and files each row into m_subunitMap under its asset,
	 * subunit and MI key.
	 */
	private void handleSubuntiData(DBShortcut dbs, HSSFSheet subunitSht) throws IOException, MXSystemException, MXException {
		try {
			Hashtable<String, String> cellValue = new Hashtable<String, String>();
			// These locals are reassigned in each branch below. Structures fetched from
			// m_subunitMap are changed in place and put back.
			Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> subunitMT = new Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>();
			Hashtable<String, ArrayList<CustSubunitTmpObj>> miMT = new Hashtable<String, ArrayList<CustSubunitTmpObj>>();
			ArrayList<CustSubunitTmpObj> sparList = new ArrayList<CustSubunitTmpObj>();
			String errorMsg = "";
			String tmpErrMsg = "";
						
			// data rows start after the two header rows
			for (int i = 2; i <= subunitSht.getLastRowNum(); i++) {
				HSSFRow row = subunitSht.getRow(i);
				if (row == null)
					continue;
				cellValue = new Hashtable<String, String>();			
				errorMsg = "";
				CustSubunitTmpObj tmpObj = new CustSubunitTmpObj();
				
				for (String key : m_subunitIdxNm.keySet()) {
					String nowcellValue = "";
					if (row.getCell(m_subunitIdxNm.get(key)) != null) {
						row.getCell(m_subunitIdxNm.get(key)).setCellType(Cell.CELL_TYPE_STRING);
						nowcellValue = getCellValueAsString(row.getCell(m_subunitIdxNm.get(key)));
					}
						
					cellValue = this.VaildCellData(key, nowcellValue, cellValue, dbs);
					
					if (m_clnLengthHM.get(key) != null && !StringUtil.isEmpty(nowcellValue)
						&& nowcellValue.length() > m_clnLengthHM.get(key)) {
						nowcellValue = nowcellValue.substring(0, m_clnLengthHM.get(key).intValue());
					}
					cellValue.put(key, nowcellValue);
					
					// tmpObj receives the truncated value, which the getters below then read for
					// keys and list placement.
					tmpObj.setValue(key, nowcellValue);
				} // end for each column in the row

				// Errors for the same asset are chained with ';'. Two bad rows for one asset give
				// "err1;err2"; the remove followed by put acts as a replace.
				if(cellValue.containsKey("ERROR") && !StringUtil.isEmpty(cellValue.get("ERROR"))) {
					if(m_subunitErrMsg.get(cellValue.get("ASSETNUM")) != null) {
						tmpErrMsg = m_subunitErrMsg.get(cellValue.get("ASSETNUM"));
						tmpErrMsg += ";" + cellValue.get("ERROR");
						m_subunitErrMsg.remove(cellValue.get("ASSETNUM"));
						m_subunitErrMsg.put(cellValue.get("ASSETNUM"), tmpErrMsg);
					} else
						m_subunitErrMsg.put(cellValue.get("ASSETNUM"), cellValue.get("ERROR"));
				}
				
				String miCombKey = "";
				// Rows without an asset number are left out of m_subunitMap, though their errors
				// are still recorded above.
				if(!StringUtil.isEmpty(tmpObj.getAssetnum())) {
					if(m_subunitMap.get(tmpObj.getAssetnum()) != null) {
						subunitMT = m_subunitMap.get(tmpObj.getAssetnum());
						System.out.println("**********111111 mi[" + tmpObj.getMi() + "],midesc[" + tmpObj.getMidesc() + "],item[" + tmpObj.getMidesc() + "]");
						
						if(!StringUtil.isEmpty(tmpObj.getSubunit()) && subunitMT.get(tmpObj.getSubunit()) != null) {
							miMT = subunitMT.get(tmpObj.getSubunit());
							// The MI key joins code and description; MI "M01" with description
							// "PUMP" gives "M01-PUMP".
							miCombKey = tmpObj.getMi() + "-" + tmpObj.getMidesc();
							// In this branch the row is added even when its item number is empty,
							// unlike the other two branches.
							if(!StringUtil.isEmpty(tmpObj.getMi()) && miMT.get(miCombKey) != null) {
								sparList = miMT.get(miCombKey);
								sparList.add(tmpObj);
								miMT.remove(miCombKey);
								miMT.put(miCombKey, sparList);
								System.out.println("**********2222 mi[" + tmpObj.getMi() + "],midesc[" + tmpObj.getMidesc() + "],item[" + tmpObj.getMidesc() + "]");
								System.out.println("**********2222 sparList.size()[" + sparList.size() + "]");
							} else if(!StringUtil.isEmpty(tmpObj.getMi())) {
								sparList = new ArrayList<CustSubunitTmpObj>();
								sparList.add(tmpObj);
								miMT.put(miCombKey , sparList);
								System.out.println("**********3333 mi[" + tmpObj.getMi() + "],midesc[" + tmpObj.getMidesc() + "],item[" + tmpObj.getMidesc() + "]");
								System.out.println("**********3333 sparList.size()[" + sparList.size() + "]");
							}
							
							subunitMT.remove(tmpObj.getSubunit());
							subunitMT.put(tmpObj.getSubunit(), miMT);
						} else if(!StringUtil.isEmpty(tmpObj.getSubunit())) {
							miMT = new Hashtable<String, ArrayList<CustSubunitTmpObj>>();
							sparList = new ArrayList<CustSubunitTmpObj>();
							if(!StringUtil.isEmpty(tmpObj.getItemnum()))
								sparList.add(tmpObj);
							miCombKey = tmpObj.getMi() + "-" + tmpObj.getMidesc();
							miMT.put(miCombKey , sparList);
							subunitMT.put(tmpObj.getSubunit(), miMT);
							System.out.println("**********4444 mi[" + tmpObj.getMi() + "],midesc[" + tmpObj.getMidesc() + "],item[" + tmpObj.getMidesc() + "]");
							System.out.println("**********4444 sparList.size()[" + sparList.size() + "]");
						}
						
						m_subunitMap.remove(tmpObj.getAssetnum());
						m_subunitMap.put(tmpObj.getAssetnum(), subunitMT);
						
					} else {
						// First row for this asset. An empty MI adds no MI entry, and an empty
						// subunit leaves the asset with an empty subunit map.
						subunitMT = new Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>();
						miMT = new Hashtable<String, ArrayList<CustSubunitTmpObj>>();
						sparList = new ArrayList<CustSubunitTmpObj>();
						
						miCombKey = tmpObj.getMi() + "-" + tmpObj.getMidesc();
						if(!StringUtil.isEmpty(tmpObj.getItemnum()))
							sparList.add(tmpObj);
						if(!StringUtil.isEmpty(tmpObj.getMi()))
							miMT.put(miCombKey , sparList);
						if(!StringUtil.isEmpty(tmpObj.getSubunit())) 
							subunitMT.put(tmpObj.getSubunit(), miMT);
						System.out.println("**********5555 mi[" + tmpObj.getMi() + "],midesc[" + tmpObj.getMidesc() + "],item[" + tmpObj.getMidesc() + "]");
						System.out.println("**********5555 sparList.size()[" + sparList.size() + "]");
						
						m_subunitMap.put(tmpObj.getAssetnum(), subunitMT);
						
					} 
				}

				if (myLogger.isDebugEnabled()) {
					myLogger.debug("CustItemImpBean readExcel read line(" + i + ") done...");
				}
			}

			return;
		} catch (Exception e) {
			throw new MXSystemException("iface", "ioerror", e);
		}
	}
	
	/**
	 * Appends any errors for one cell to the row's running ERROR entry and writes that entry back,
	 * empty when clean. It checks the length limit, a non-empty ASSETNUM and a numeric QUANTITY.
	 */
	private Hashtable<String, String> VaildCellData(String colNM, String colValue, Hashtable<String, String> cellValue, DBShortcut dbs) throws RemoteException, MXException {

		colValue = colValue.toUpperCase();
		String errorMsg = "";

		if (cellValue.containsKey("ERROR"))
			errorMsg = cellValue.get("ERROR");

		if (m_clnLengthHM.get(colNM) != null && isOverLength(colValue, m_clnLengthHM.get(colNM))) {
			errorMsg = writeErr(errorMsg, colNM + "長度超過" + m_clnLengthHM.get(colNM));
		}

		if ("ASSETNUM".equalsIgnoreCase(colNM) && StringUtil.isEmpty(colValue)) {
			errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不可為空值");
		}

		if ("QUANTITY".equalsIgnoreCase(colNM) && !StringUtil.isEmpty(colValue)) {
			try {
				// Parsed only as a check and then discarded. "12.5" passes, while "1,000" or "abc"
				// adds a format error.
				double tmpDic = Double.parseDouble(colValue);
			} catch (Exception e) {
				errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不是數值格式!!");
			}
		}
		
		cellValue.put("ERROR", errorMsg);
		return cellValue;
	}

	/**
	 * Numbers each error by splitting the existing text on the full-width stop. "" plus X gives
	 * "1.X", and "1.A" plus X gives "1.A。 2.X", which has two parts, so the next error is 3.
	 */
	private String writeErr(String errorMsg, String newErr) {
		int startIndex = 1; // 用來記錄 ERROR 欄位上的錯誤代碼
		if (!StringUtil.isEmpty(errorMsg)) {
			String[] errorAttr = errorMsg.split("。");

			if (errorAttr.length > 0) {
				int newIndex = errorAttr.length + 1;
				return errorMsg + "。 " + newIndex + "." + newErr;
			} else
				return startIndex + "." + newErr;
		} else {
			return startIndex + "." + newErr;
		}
	}

	/**
	 * Strictly greater, so a value exactly at the limit passes.
	 */
	private boolean isOverLength(String colValue, int colLength) {
		if (colValue.length() > colLength)
			return true;

		return false;
	}

	/**
	 * Returns true when any row of the named object matches the where clause, using the system
	 * user.
	 */
	private boolean isExist(String objectname, String sqlWhere) throws RemoteException, MXException {
		MboSetRemote mboSet = server.getMboSet(objectname, ui);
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
	 * Make a list of column names to check for validation purposes
	 * 
	 * @param wb
	 *            the uploaded workbook
	 * @throws IOException
	 * @throws MXSystemException
	 * @throws MXException
	 * 
	 */
	private void setReadExcelColNum(HSSFWorkbook wb) throws IOException, MXSystemException, MXException {
		// Rebuilds all three index maps on each call, so headers from an earlier upload never
		// carry over.
		System.out.println("********** setReadExcelColNum start==>");
		m_columnIdxNm = new HashMap<String, Integer>();
		m_assetspecIdxNm = new HashMap<String, Integer>();
		m_subunitIdxNm = new HashMap<String, Integer>();
		boolean flag = false;
		
		// get the asset sheet and the subunit sheet from workbook
		HSSFSheet mainSht = wb.getSheet("ASSET");
		HSSFSheet subunitSht = wb.getSheet("子系統-組件");
		
		if (mainSht == null) {
			Object params[] = { Integer.valueOf(0) };
			throw new MXApplicationException("CustomMsg", "nosheetdata", params);
		}

		// getLastCellNum is one past the last cell index, so the loops below cover every header
		// cell.
		HSSFRow row = mainSht.getRow(0);
		int totalCln = row.getLastCellNum();
		// Each expected name takes the first header that matches it, ignoring case. A name with no
		// match is simply absent.
		for (int j = 0; j < EXCEL_COLUMN_NAME_EN.length; j++) {
			flag = false;
			for (int i = 0; i < totalCln; i++) {
				if(row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_EN[j])) {
					m_columnIdxNm.put(EXCEL_COLUMN_NAME_EN[j], Integer.valueOf(i));
					flag = true;
					break;
				}
			}
		}
		
		// 判斷 ASSET SHEET欄位是否有屬性欄位存在
		if(totalCln > EXCEL_COLUMN_NAME_EN.length) {
			b_containAttr = true;
			
			HashMap<String, String> m_specHM = new HashMap<String, String>();
			String tmpCellName = "";
			
			for (int i = EXCEL_COLUMN_NAME_EN.length; i < totalCln; i+=2) {
				tmpCellName = row.getCell(i) == null ? "" : row.getCell(i).toString();
				if(!StringUtil.isEmpty(tmpCellName)) {
					String[] tmpStrAry = tmpCellName.split("-");
					if(tmpStrAry.length >= 1)
						m_assetspecIdxNm.put(tmpStrAry[0], Integer.valueOf(i));
				} 
			}
		}
		
		// Header row of the subunit sheet, read into m_subunitIdxNm the same way as the ASSET
		// headers.
		row = subunitSht.getRow(0);
		totalCln = row.getLastCellNum();
		for (int j = 0; j < EXCEL_COLUMN_NAME_SUBUNIT_EN.length; j++) {
			flag = false;
			for (int i = 0; i < totalCln; i++) {
				if(row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_SUBUNIT_EN[j])) {
					m_subunitIdxNm.put(EXCEL_COLUMN_NAME_SUBUNIT_EN[j], Integer.valueOf(i));
					flag = true;
					break;
				}
			}
		}
		
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("CustPersonImpBean SetReadExcelColNum ColumnNm===>"+ this.m_columnIdxNm.size());
		}
		System.out.println("********** setReadExcelColNum end==>");
	}

	/**
	 * Fires structure-change events, resets the bean returned for the empty id, refreshes the
	 * table and queues a session refresh.
	 */
	public void doRefresh() throws MXException, RemoteException {
		fireStructureChangedEvent(this);
		fireStructureChangedEvent();

		app.getDataBean("").reset();
		refreshTable();
		sessionContext.queueRefreshEvent();
	}

	/**
	 * Runs the real import on the preview lines. It rejects a file with any failed row first, then
	 * a repeated run, then an empty preview.
	 */
	public int refresh() throws MXException, RemoteException, Exception {

		MboSetRemote assetImpSet = app.getDataBean("dummyimportline_table").getMboSet();

		if (failCnt > 0 || attrFailCnt > 0) {
			throw new MXApplicationException("CustomMsg", "uploaddataerr");
		}

		if (!b_exeuRealImp) {
			throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
		}

		if (!assetImpSet.isEmpty()) {
			// 進行實際 資產 匯入後續動作
			int errorCnt = ((CustAssetImpSet) assetImpSet).execImpCls();

			boolean containsWarnings = assetImpSet.hasWarnings();

			if (!containsWarnings) {
				Object param[] = { Integer.valueOf(assetImpSet.count()), Integer.valueOf(assetImpSet.count() - errorCnt), Integer.valueOf(errorCnt) };
				clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
			}

			// call fireStructureChangedEvent() to force the new set to be loaded.
			app.getDataBean("dummyimportline_table").refreshTable();
			app.getDataBean("dummyimportline_table").fireStructureChangedEvent();

			// Cleared only after a successful pass, so a run that throws can be retried.
			b_exeuRealImp = false;
		} else {
			throw new MXApplicationException("CustomMsg", "norownoimp");
		}

		refreshTable();
		return 1;
	}

	/**
	 * 
	 * 
	 * @param cell
	 *            Excel 讀出的欄位物件
	 * @return 欄位數值(字串形態)
	 */
	public static String getCellValueAsString(Cell cell) {
		// Returns null for a null cell. Date-formatted numbers come out as dd/MM/yyyy, and other
		// numbers come out as plain text.
		String strCellValue = null;
		if (cell != null) {
			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_NUMERIC:// 匯入數值時，日期格式的儲存格格式化成日期
				if (DateUtil.isCellDateFormatted(cell)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					strCellValue = dateFormat.format(cell.getDateCellValue());
				} else {
					// Whole numbers lose the ".0" and 12.7 stays "12.7". Formula and
					// error cells return null.
					Double value = cell.getNumericCellValue();
					Long longValue = value.longValue();
					// Whole values become integer text, so 42.0 gives "42". Others go through
					// BigDecimal to avoid exponent form, so 12345678.25 gives "12345678.25".
					if (value.doubleValue() == longValue.doubleValue())
						strCellValue = longValue.toString();
					else
						strCellValue = BigDecimal.valueOf(value.doubleValue()).toPlainString();
				}
				break;
			case Cell.CELL_TYPE_STRING:// 匯入字串
				strCellValue = cell.toString();
				break;
			case Cell.CELL_TYPE_BOOLEAN:// 匯入布林值
				// Yields "true" or "false".
				strCellValue = new String(new Boolean(cell.getBooleanCellValue()).toString());
				break;
			case Cell.CELL_TYPE_BLANK:// 空值時
				strCellValue = "";
				break;
			}
		}
		return strCellValue;
	}

	/**
	 * Runs raw SQL and returns true if at least one row comes back, committing after the read. On
	 * any exception it attempts a rollback and returns false, the same result as no rows.
	 */
	private boolean checkIsExist(DBShortcut dbs, String szSQL) {
		boolean isExist = false;
		try {
			// if using dbs.executeUpdate you need to run a 
			//dbs.commit() after running the executeUpdate();
			System.out.println("********** checkIsExist szSQL==>" + szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);
			if (rs.next()) {
				isExist = true;
			}

			rs.close();
			dbs.commit();
		} catch (Exception ex) {
			String msg = ex.getMessage();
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
