/*
 * Loads a workbook of asset classifications into two staging tables, then on a later call commits
 * them. importdata calls readExcel inside a long operation. readExcel uses setReadExcelColNum to
 * map header columns, parses the subunit and attribute sheets into the shared maps m_subunitMap,
 * m_subunitErrMsg and m_topAttrReadedData, then walks the main sheet and checks each cell through
 * VaildCellData. The parsed rows and maps feed newImportListByExcel on both staging sets. The
 * counters and b_exeuRealImp carry state from importdata to refresh, which refuses to run after
 * any failed row or a second time.
 */
package pridavo.webclient.beans.assetcat;

import cpc.app.util.StringUtil;
import cpc.app.virtual.CustAssetAttrImpSet;
import cpc.app.virtual.CustAssetAttrTmpObj;
import cpc.app.virtual.CustClsStructureImpSet;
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

public class CustAssetCatImpBean extends DataBean{
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.assetcat");
	/**
	 * Header names looked up in row 0 of the main sheet. The array length (9) also marks where
	 * attribute columns start: every non-empty header at index 9 or later is treated as an
	 * attribute id.
	 */
	static final String[] EXCEL_COLUMN_NAME_EN = new String[]{"ACTIONTYP", "CLASSSTRUCTUREID", "CLASSIFICATIONID", "CLASSIFICATIONDESC", "PARENT", "USEWITHASSET", "USEWITHLOCATIONS","F_ISOEQUCL","F_SOLOEQUCL"};//分類資訊的所有column name
	static final String[] EXCEL_COLUMN_NAME_SUBUNIT_EN = new String[]{"CLASSIFICATIONID", "SUBUNIT", "SUBUNITDESC", "MI", "MIDESC"};//子系統-組件的所有column name
	static final String[] EXCEL_COLUMN_NAME_ATTR_EN = new String[]{"ACTIONTYP", "ASSETATTRID", "DESCRIPTION", "MEASUREUNITID", "DATATYPE", "DOMAINID"};//分類屬性所有的column name
	/**
	 * Each of these four maps goes from a header name to its zero-based column index and is
	 * rebuilt for every workbook. A header absent from the sheet gets no key, so that column is
	 * never read. m_clsspecIdxNm is keyed by the raw header text of the columns past the fixed
	 * ones.
	 */
	private HashMap<String, Integer> m_columnIdxNm;//分類資訊的column idx
	private HashMap<String, Integer> m_clsspecIdxNm;//分類屬性的column idx
	private HashMap<String, Integer> m_subunitIdxNm;//子系統-組件的column idx	
	private HashMap<String, Integer> m_topAttrIdxNm;//分類屬性所有的column idx
	/**
	 * One entry per non-empty data row of the attribute sheet, keyed by the row index passed
	 * through StringUtil.formatDigit with width 4. Its size is the attribute total reported by
	 * importdata.
	 */
	private Hashtable<String, Hashtable<String, String>> m_topAttrReadedData = new Hashtable<String, Hashtable<String, String>>();//所有excel 中的分類屬性資訊
	public Hashtable<String, ArrayList<CustAssetAttrTmpObj>> m_clsSpecMap = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();//存放分類屬性的list(整理後)
	public Hashtable<String,Hashtable<String, ArrayList<CustSubunitTmpObj>>> m_subunitMap = new Hashtable<String,Hashtable<String, ArrayList<CustSubunitTmpObj>>>();//存放子系統-組件的hashtable(整理後) key=分类代码 (分類代码, (子系統 , list(同一個子系統 , 所有的組件資料)) )
	/**
	 * Used as a set, with each key equal to its value. VaildCellData checks it so that a PARENT
	 * naming a classification from an earlier row of the same file is accepted without a database
	 * query.
	 */
	public HashMap<String, String> m_newClsList = new HashMap<String, String>();//新增的classificationid 列表
	/**
	 * Holds errors from the subunit sheet joined with ";", keyed by classification id. readExcel
	 * counts a main-sheet row as failed whenever its id has an entry here, even if the row itself
	 * is valid.
	 */
	public HashMap<String, String> m_subunitErrMsg = new HashMap<String, String>();//子系統-組件頁簽中的錯誤訊息(key=分類代碼)
	/**
	 * Set in initialize to the system user with language ZHT. readExcel takes its connection key
	 * from it, and isExist builds its sets with it.
	 */
	UserInfo ui;
	MXServer server;
	/**
	 * Reset when the long operation starts. refresh reads failCnt and attrFailCnt to block the
	 * commit; before any import both are 0.
	 */
	int succCnt = 0;//成功筆數
	int failCnt = 0;//失敗筆數
	int attrSuccCnt = 0;//成功筆數
	int attrFailCnt = 0;//失敗筆數
	/**
	 * Set by setReadExcelColNum only when the main header has more columns than
	 * EXCEL_COLUMN_NAME_EN; it turns on per-row attribute collection in readExcel.
	 */
	private boolean b_containAttr = false;
	/**
	 * Set to true by importdata and false after a successful refresh, so calling refresh again
	 * without a new upload throws alreadyexecuteimp.
	 */
	boolean b_exeuRealImp = true;
	/**
	 * Maximum lengths by column name. A longer value is both flagged by VaildCellData and cut to
	 * this length for display. "ERROR" caps the combined error text of a row at 100 characters.
	 */
	private static final HashMap<String, Integer> m_clnLengthHM;
	
	static {
		m_clnLengthHM = new HashMap<String, Integer>();
		m_clnLengthHM.put("CLASSIFICATIONID", 192);
		m_clnLengthHM.put("CLASSIFICATIONDESC", 300);
		m_clnLengthHM.put("PARENTCLASSIFICATIONID", 254);
		m_clnLengthHM.put("PARENT", 254);
		m_clnLengthHM.put("ASSETATTRID", 300);
		m_clnLengthHM.put("DESCRIPTION", 100);
		m_clnLengthHM.put("ERROR", 100);
	}

	/**
	 * Must run before importdata, because readExcel and isExist depend on the server and user info
	 * set here.
	 */
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		server= MXServer.getMXServer();
		ui=server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}
	
	/**
	 * Resets the counters when runLongOp reports true. The workbook is parsed and the staging
	 * tables filled only when hasLongOpCompleted reports true. The method returns 1 in either
	 * case.
	 */
	public int importdata() throws MXException, RemoteException, Exception{
		// The two staging sets are later cast to CustClsStructureImpSet and CustAssetAttrImpSet,
		// so these tables must be backed by those set classes.
		MboSetRemote clsStructureImpSet = this.app.getDataBean("dummyimportline_table").getMboSet();//分類資訊的mboset
		MboSetRemote assetAttrImpSet = this.app.getDataBean("dummyimport_attribute_table").getMboSet();//分類屬性的mboset
		b_exeuRealImp = true;
		b_containAttr = false;
		
		try{
    		//Write a long operation to read excel data
			if (clientSession.runLongOp(this, "importdata"))
            {
				succCnt = 0;
				failCnt = 0;
				attrSuccCnt = 0;
				attrFailCnt = 0;
            }
			
			if (clientSession.hasLongOpCompleted())
	        {
				// Has to run before both newImportListByExcel calls, because it refills
				// m_clsSpecMap, m_subunitMap and m_topAttrReadedData, which those calls read.
				Hashtable<String, Hashtable<String, String>> readedData = readExcel();
				
				if(clsStructureImpSet != null){
					// Rows from an earlier upload are deleted and saved away first, so the new
					// file's rows are not mixed with old ones.
					if(!clsStructureImpSet.isEmpty()) {
						clsStructureImpSet.deleteAll();
						clsStructureImpSet.save();
						this.app.getDataBean("dummyimportline_table").refreshTable();
						this.app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
					}
					((CustClsStructureImpSet)clsStructureImpSet).newImportListByExcel(readedData, m_clsSpecMap, m_subunitMap);//將所有資料新增到mboset
				}
				
				if(assetAttrImpSet != null){
					if(!assetAttrImpSet.isEmpty()) {
						assetAttrImpSet.deleteAll();
						assetAttrImpSet.save();
						this.app.getDataBean("dummyimport_attribute_table").refreshTable();
						this.app.getDataBean("dummyimport_attribute_table").fireStructureChangedEvent();
					}
					
					((CustAssetAttrImpSet)assetAttrImpSet).newImportListByExcel(m_topAttrReadedData);//將所有資料新增到mboset
					System.out.println("********** assetAttrImpSet.count()==>" + assetAttrImpSet.count());
				}
				
				boolean containsWarnings = clsStructureImpSet.hasWarnings();
				if (!containsWarnings) {
					// The parameters are rows read, succeeded and failed. For example, 10 main
					// rows with 2 bad ones give {10, 8, 2}. The summary is added only when the set
					// raised no warnings of its own.
					Object[] param = {readedData.size(),succCnt,failCnt};
					this.clientSession.addWarning(new MXApplicationException("CustomMsg", "uploadstatus", param));
				}
				
				containsWarnings = assetAttrImpSet.hasWarnings();
				if (!containsWarnings) {
					Object[] param = {m_topAttrReadedData.size(),attrSuccCnt,attrFailCnt};
					this.clientSession.addWarning(new MXApplicationException("CustomMsg", "uploadstatus", param));
				}
				
				this.app.getDataBean("dummyimportline_table").refreshTable();
				this.app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
				
				this.app.getDataBean("dummyimport_attribute_table").refreshTable();
				this.app.getDataBean("dummyimport_attribute_table").fireStructureChangedEvent();
				
				System.out.println("********** importdata end==>");
	        }
			return 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			//clean up the import tables, then rethrow
			if(!clsStructureImpSet.isEmpty()) {
				clsStructureImpSet.deleteAll();
				clsStructureImpSet.save();
				this.app.getDataBean("dummyimportline_table").refreshTable();
				this.app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
			}
			
			if(!assetAttrImpSet.isEmpty()) {
				assetAttrImpSet.deleteAll();
				assetAttrImpSet.save();
				this.app.getDataBean("dummyimport_attribute_table").refreshTable();
				this.app.getDataBean("dummyimport_attribute_table").fireStructureChangedEvent();
			}
			
			throw ex;
		}
	}
	
	// 匯入取得檔案內容
	private Hashtable<String,Hashtable<String,String>> readExcel() throws IOException, MXSystemException, MXException {
		// Returns one entry per non-empty data row of the main sheet, holding each mapped column's
		// truncated value plus an ERROR entry.
		DBShortcut dbs = null;
		try {
			// Swaps in new maps so that data from an earlier upload cannot leak into this one.
			cleanTmpData();//清除暫存資訊
			ConnectionKey conKey = ui.getConnectionKey();
			dbs = new DBShortcut();
			// One connection serves the parent checks of all three sheets and is closed in the
			// finally block.
			dbs.connect(conKey);
			
			UploadFile file = (UploadFile) this.app.get("importfile");
			
			System.out.println("********** readExcel file==>" + file);
			if (file == null) {
				throw new MXApplicationException("匯入", "無上傳檔案!");
			}
			
			// The whole upload is held in memory. HSSFWorkbook reads only the binary .xls format,
			// so any other file fails here and surfaces as the iface/ioerror system exception.
			byte[] fileBytes = file.getFileOutputStream().toByteArray();
			ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
			POIFSFileSystem fs = new POIFSFileSystem(btIn);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			setReadExcelColNum(wb);//設定column的位置(分類資訊，分類屬性，子系統-組件)
			Hashtable<String,Hashtable<String,String>> excelValue = new Hashtable<String,Hashtable<String,String>>();
			// Sheets are found by exact name. Only the main sheet is required before parsing
			// starts.
			HSSFSheet mainSht = wb.getSheet("分類"), subunitSht = wb.getSheet("子系統-組件"), attrSht = wb.getSheet("分類屬性");
			if(mainSht==null) {
				Object[] params = new Object[]{0};
				throw new MXApplicationException("CustomMsg", "nosheetdata", params);
			}
			
			// The subunit sheet is parsed before the main loop, so m_subunitErrMsg is complete
			// when each main row is counted as a success or failure.
			handleSubuntiData(dbs, subunitSht);//整理子系統-組件的資料
			handleAssetAttrData(dbs, attrSht);//整理分類屬性的資料
			
			// Attribute names are sorted in reverse natural order. For example, WIDTH, HEIGHT and
			// AREA are visited in that order, which fixes the order of each row's attribute list.
			List<String> specSortedList = new ArrayList<String>(m_clsspecIdxNm.keySet());
			Collections.sort(specSortedList, Collections.reverseOrder());//分類屬性 key 排序
			
			String errorMsg = "";
			// Data starts at index 2: row 0 holds the headers and row 1 is never read. Rows
			// missing from the sheet are skipped.
			for(int i = 2; i <= mainSht.getLastRowNum();i++) {
				HSSFRow row = mainSht.getRow(i);
				if(row == null) continue;
				Hashtable<String,String> cellValue = new Hashtable<String,String>();//展示用(儲存資料/錯誤訊息)
				errorMsg = "";
				
				// HashMap key order is unspecified, and VaildCellData numbers errors in the order
				// it sees columns, so the numbering within a row follows this iteration.
				for(String key : m_columnIdxNm.keySet()) {
					String nowcellValue = "";
					if(row.getCell(m_columnIdxNm.get(key)) != null){
						// Forcing the string type makes getCellValueAsString read the cell through
						// its string branch.
						row.getCell(m_columnIdxNm.get(key)).setCellType(Cell.CELL_TYPE_STRING);
						nowcellValue = getCellValueAsString((row.getCell(m_columnIdxNm.get(key))));//取出cell value
					}
					
					// The check sees the untruncated value, so an over-long value is reported
					// before it is cut.
					cellValue = VaildCellData(key, nowcellValue, cellValue, dbs);//資料檢核
					// For example, a 250-character CLASSIFICATIONID gets the error
					// "CLASSIFICATIONID長度超過192" and is stored cut to 192 characters.
					if(m_clnLengthHM.get(key)!=null && !StringUtil.isEmpty(nowcellValue) && nowcellValue.length()>m_clnLengthHM.get(key)) {
						nowcellValue = nowcellValue.substring(0, (int)m_clnLengthHM.get(key));//字串截斷
					}
					// 設定展示用(儲存資料/錯誤訊息)
					cellValue.put(key, nowcellValue);
				}
				System.out.println("********** readExcel b_containAttr==>" + b_containAttr);
				// Collects the row's values from the extra attribute columns, skipping empty
				// cells.
				if(b_containAttr){
					String valueCellStr = "";
					int cellIdx = 0;

					ArrayList<CustAssetAttrTmpObj> tmpList = new ArrayList<CustAssetAttrTmpObj>();//暫存分類屬性
					for(String Key : specSortedList) { 
						if(row.getCell(m_clsspecIdxNm.get(Key)) != null){
							cellIdx = m_clsspecIdxNm.get(Key);//找到assetattributeid在excel中的欄位
							// These cells are not forced to string, so a numeric 3.0 arrives as
							// "3" through the numeric branch.
							if(!StringUtil.isEmpty(getCellValueAsString(row.getCell(cellIdx)))){//如果屬性值有值，才新增
								CustAssetAttrTmpObj tmpObj = new CustAssetAttrTmpObj();
								tmpObj.setAssetattrid(Key);
								
								valueCellStr = getCellValueAsString(row.getCell(cellIdx));
								tmpObj.setAlnvalue(valueCellStr);
								tmpList.add(tmpObj);
							}
						}
					}
					String clsificationStr = cellValue.get("CLASSIFICATIONID");
					// Keyed by classification id, so a later row with the same id replaces the
					// earlier row's attribute list.
					if(!StringUtil.isEmpty(clsificationStr)){
						m_clsSpecMap.put(clsificationStr, tmpList);//將暫存分類屬性加到map中
					}
				}
				
				// Registers the id only after the row has been checked, so a PARENT can refer only
				// to ids from earlier rows.
				if(m_newClsList.get(cellValue.get("CLASSIFICATIONID")) == null){
					m_newClsList.put(cellValue.get("CLASSIFICATIONID"), cellValue.get("CLASSIFICATIONID"));//將classificationid 加到map中
				} 
				
				// VaildCellData always writes ERROR, so this test passes whenever at least one
				// column was mapped. A row succeeds only when its own error is empty and the
				// subunit sheet recorded nothing for its id.
				if(cellValue.containsKey("ERROR")){
					if(StringUtil.isEmpty(cellValue.get("ERROR")) && (m_subunitErrMsg.get(cellValue.get("CLASSIFICATIONID")) == null)){
						succCnt++;
					}else{
						failCnt++;
						errorMsg = cellValue.get("ERROR");
						String subErr = m_subunitErrMsg.get(cellValue.get("CLASSIFICATIONID"));
						if(subErr != null){
							// If the row's own error is A and the subunit error is B, the result
							// is "A;B". With no own error it is just "B". Either way it is then
							// capped at 100 characters.
							errorMsg = StringUtil.isEmpty(errorMsg) ? subErr : errorMsg+";"+subErr;
						}
						if(m_clnLengthHM.get("ERROR")!=null && errorMsg.length()>m_clnLengthHM.get("ERROR")) {
							errorMsg = errorMsg.substring(0, (int)m_clnLengthHM.get("ERROR"));//字串截斷
						}
						cellValue.put("ERROR", errorMsg);//將錯誤訊息儲存到展示用的hashtable
					}
				}
				// The size of this table is the main-row total shown by importdata.
				excelValue.put(StringUtil.formatDigit(String.valueOf(i), 4), cellValue);//將儲存資料/錯誤訊息存入最後的回傳的hashtable
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("CustItemImpBean readExcel read line("+i+") done...");
				}
			}
			btIn.close();
			return excelValue;
		} catch (Exception e) {
			// Every failure in this method is wrapped in this system exception, including the
			// application exceptions for a missing file or a missing main sheet.
			throw new MXSystemException("iface", "ioerror", e);
		} finally {
			if (dbs != null)
				dbs.close();
		}
	}
	/**
	 * Assigns new instances instead of clearing the old ones, so any earlier reference to the old
	 * maps keeps its contents.
	 */
	private void cleanTmpData(){
		m_newClsList = new HashMap<String, String>();
		m_clsSpecMap = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();
		m_clsSpecMap = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();
		m_subunitMap = new Hashtable<String,Hashtable<String, ArrayList<CustSubunitTmpObj>>>();
		m_topAttrReadedData = new Hashtable<String, Hashtable<String, String>>();
		m_subunitErrMsg = new HashMap<String, String>();
	}
	
	/**
	 * Checks each subunit row and groups the rows by classification id and then by subunit. Each
	 * row's errors are appended, joined with ";", to m_subunitErrMsg under that row's
	 * classification id.
	 */
	private void handleSubuntiData(DBShortcut dbs,HSSFSheet subunitSht) throws IOException, MXSystemException, MXException {
		try {
			Hashtable<String,Hashtable<String,String>> excelValue = new Hashtable<String,Hashtable<String,String>>();
			Hashtable<String,ArrayList<CustSubunitTmpObj>> subunitMT = new Hashtable<String,ArrayList<CustSubunitTmpObj>>();//subsystem-生產線資料、錯誤訊息暫存桶用
			ArrayList<CustSubunitTmpObj> miList = new ArrayList<CustSubunitTmpObj>();//存放同一個分類的所有組件資料
			String tmpErrMsg = "";//找到錯誤訊息暫存桶
			for(int i = 2; i <= subunitSht.getLastRowNum();i++) {
				HSSFRow row = subunitSht.getRow(i);
				if(row == null) continue;
				Hashtable<String,String> cellValue = new Hashtable<String,String>();//展示用(儲存資料/錯誤訊息)
				String errorMsg = "";
				// Each column's truncated value is stored through setValue. The object is then
				// grouped by what getClsificationid and getSubunit return.
				CustSubunitTmpObj tmpObj = new CustSubunitTmpObj();
				
				for(String key : m_subunitIdxNm.keySet()) {
					String nowcellValue = "";
					
					if(row.getCell(m_subunitIdxNm.get(key)) != null){
						row.getCell(m_subunitIdxNm.get(key)).setCellType(Cell.CELL_TYPE_STRING);
						nowcellValue = getCellValueAsString((row.getCell(m_subunitIdxNm.get(key))));//取出cell value
					}
					
					cellValue = VaildCellData(key, nowcellValue, cellValue, dbs);//資料檢核
					if(m_clnLengthHM.get(key)!=null && !StringUtil.isEmpty(nowcellValue) && nowcellValue.length()>m_clnLengthHM.get(key)) {
						nowcellValue = nowcellValue.substring(0, (int)m_clnLengthHM.get(key));//字串截斷
					}
					
					// 設定展示用(儲存資料/錯誤訊息)
					cellValue.put(key, nowcellValue);
					tmpObj.setValue(key, nowcellValue);
				}
				if(cellValue.containsKey("ERROR")){//找錯誤訊息
					if(!StringUtil.isEmpty(cellValue.get("ERROR"))){
						// For example, two bad rows for classification P leave "1.x;1.y" under P.
						// Numbering restarts at 1 for each row because each row starts with a
						// fresh cellValue.
						if(m_subunitErrMsg.get(cellValue.get("CLASSIFICATIONID")) != null){//暫存桶有訊息
							tmpErrMsg = m_subunitErrMsg.get(cellValue.get("CLASSIFICATIONID"));
							tmpErrMsg = tmpErrMsg +";"+ cellValue.get("ERROR");
							m_subunitErrMsg.remove(cellValue.get("CLASSIFICATIONID"));
							m_subunitErrMsg.put(cellValue.get("CLASSIFICATIONID"), tmpErrMsg);
						}else{//暫存桶無訊息
							m_subunitErrMsg.put(cellValue.get("CLASSIFICATIONID"), cellValue.get("ERROR"));
						}
					}
				}
				// Rows with an empty classification id are not grouped, although their errors are
				// still recorded under their id value.
				if(!StringUtil.isEmpty(tmpObj.getClsificationid())){//分類資訊有代號
					// For example, rows (P,S1,M1), (P,S1,M2) and (P,S2,M3) give P → {S1: [M1, M2],
					// S2: [M3]}.
					if(m_subunitMap.get(tmpObj.getClsificationid()) != null){//已經有同個分類資訊
						subunitMT = m_subunitMap.get(tmpObj.getClsificationid());
						if(subunitMT.get(tmpObj.getSubunit()) != null){//已經有同個子系統
							miList = subunitMT.get(tmpObj.getSubunit());
							miList.add(tmpObj);//加入新的生產線資料到list
							subunitMT.remove(tmpObj.getSubunit());
							subunitMT.put(tmpObj.getSubunit(), miList);//更新子系統-生產線資料
						}else{//沒有同個子系統
							miList = new ArrayList<CustSubunitTmpObj>();
							miList.add(tmpObj);
							subunitMT.put(tmpObj.getSubunit(), miList);//新增子系統-生產線資料
						}
						m_subunitMap.remove(tmpObj.getClsificationid());
						m_subunitMap.put(tmpObj.getClsificationid(), subunitMT);//更新分類資訊-子系統-生產線資料
					}else{//沒有同個分類資訊
						subunitMT = new Hashtable<String,ArrayList<CustSubunitTmpObj>>();
						miList = new ArrayList<CustSubunitTmpObj>();
						miList.add(tmpObj);
						subunitMT.put(tmpObj.getSubunit(), miList);
						m_subunitMap.put(tmpObj.getClsificationid(), subunitMT);//新增分類資訊-子系統-生產線資料
					}					
				}
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("CustItemImpBean readExcel read line("+i+") done...");
				}
			}
		} catch (Exception e) {
			throw new MXSystemException("iface", "ioerror", e);
		}
	}
	/**
	 * Resets its own counters, then checks each attribute row and stores it in m_topAttrReadedData
	 * whether or not it has an error. A row is counted only if at least one column was mapped.
	 */
	private void handleAssetAttrData(DBShortcut dbs,HSSFSheet attrSht) throws IOException, MXSystemException, MXException {
		attrSuccCnt = 0;
		attrFailCnt = 0;
		System.out.println("********** handleAssetAttrData start==>");
		System.out.println("********** handleAssetAttrData attrSht.getPhysicalNumberOfRows()==>" + attrSht.getPhysicalNumberOfRows());
		try {
			String errorMsg = "";
			for(int i = 2; i <= attrSht.getLastRowNum();i++) {
				HSSFRow row = attrSht.getRow(i);
				if(row == null) continue;
				Hashtable<String,String> cellValue = new Hashtable<String,String>();//展示用(儲存資料/錯誤訊息)
				errorMsg = "";
				for(String key : m_topAttrIdxNm.keySet()) {
					String nowcellValue = "";
					
					if(row.getCell(m_topAttrIdxNm.get(key)) != null){
						row.getCell(m_topAttrIdxNm.get(key)).setCellType(Cell.CELL_TYPE_STRING);
						nowcellValue = getCellValueAsString((row.getCell(m_topAttrIdxNm.get(key))));//取出cell value
					}
					
					cellValue = VaildCellData(key, nowcellValue, cellValue, dbs);//資料檢核
					if(m_clnLengthHM.get(key)!=null && !StringUtil.isEmpty(nowcellValue) && nowcellValue.length()>m_clnLengthHM.get(key)) {
						nowcellValue = nowcellValue.substring(0, (int)m_clnLengthHM.get(key));//字串截斷
					}
					// 設定展示用(儲存資料/錯誤訊息)
					cellValue.put(key, nowcellValue);
				}
				if(cellValue.containsKey("ERROR")){
					if(!StringUtil.isEmpty(cellValue.get("ERROR"))){
						attrFailCnt++;
						
						// An error is cut only when it is longer than 100 characters; shorter text
						// is kept as written.
						if(m_clnLengthHM.get("ERROR")!=null && cellValue.get("ERROR").length()>m_clnLengthHM.get("ERROR")) {
							errorMsg = cellValue.get("ERROR");
							errorMsg = errorMsg.substring(0, (int)m_clnLengthHM.get("ERROR"));//字串截斷
							cellValue.put("ERROR", errorMsg);//將錯誤訊息儲存到展示用的hashtable
						}
					}else{
						attrSuccCnt++;
					}
				}
				// 設定展示用(儲存資料/錯誤訊息)
				m_topAttrReadedData.put(StringUtil.formatDigit(String.valueOf(i), 4), cellValue);
			}
		} catch (Exception e) {
			throw new MXSystemException("iface", "ioerror", e);
		}
		System.out.println("********** handleAssetAttrData end==>");
	}
	
	// 資料檢核
	private Hashtable<String,String> VaildCellData(String colNM, String colValue,Hashtable<String,String> cellValue, DBShortcut dbs) throws RemoteException, MXException {
		// Adds this column's errors to the row's ERROR entry and returns the same table. Only the
		// local copy of the value is upper-cased; the stored cell value keeps its case. It applies
		// three checks: length, existence of the parent, and a non-empty CLASSIFICATIONID.
		int colLength = 0;
		colValue = colValue.toUpperCase();//字串轉大寫
		
		String errorMsg = "";
		if(cellValue.containsKey("ERROR")){
			errorMsg = cellValue.get("ERROR");
		}
		
		if(m_clnLengthHM.get(colNM) != null){
			if (isOverLength(colValue, m_clnLengthHM.get(colNM))) {
				errorMsg = writeErr(errorMsg,colNM + "長度超過"	+ m_clnLengthHM.get(colNM));
			}
		}
		
		// The parent check is skipped for an empty value and for an id registered by an earlier
		// row. Otherwise it queries classstructure with single quotes in the value doubled.
		if (("PARENTCLASSIFICATIONID".equalsIgnoreCase(colNM) || "PARENT".equalsIgnoreCase(colNM)) && !StringUtil.isEmpty(colValue)) {
		    String szSQL = "select classificationid from classstructure where classificationid = '"+colValue.replace("'", "''")+"'";
			// 不是本次匯入新增的分類
			if(m_newClsList.get(colValue)==null){
				// 上層分類需存在於資料庫中
				if (!checkIsExist(dbs, szSQL)) {
					errorMsg = writeErr(errorMsg,colNM + ":" + colValue+ "不存在分類table 中");
				}
			}
		}
		
		if ("CLASSIFICATIONID".equalsIgnoreCase(colNM) && StringUtil.isEmpty(colValue)) {
			errorMsg = writeErr(errorMsg,colNM + ":" + colValue+ "不可為空值");
		}
		
		// ERROR is written even when it is empty, which is what the callers' containsKey("ERROR")
		// tests rely on.
		cellValue.put("ERROR", errorMsg);
		return cellValue;
	}
	/**
	 * Numbers messages by counting the pieces split on "。". "" plus X gives "1.X"; adding Y gives
	 * "1.X。 2.Y"; adding Z gives "1.X。 2.Y。 3.Z".
	 */
	private String writeErr(String errorMsg,String newErr) {
		int newIndex = 0;
		int startIndex = 1;
		if(!StringUtil.isEmpty(errorMsg)){
			String[] errorAttr = errorMsg.split("。");//使用"。"分割一串錯誤訊息
			if(errorAttr.length > 0){
				newIndex = errorAttr.length + 1;
				return errorMsg+"。 "+newIndex+"."+newErr;
			}else{
				return startIndex+"."+newErr;
			}
		}else{
			return startIndex+"."+newErr;
		}
	}
	
	/**
	 * The comparison is strict, so a value exactly at the limit, such as a 192-character
	 * CLASSIFICATIONID, passes.
	 */
	private boolean isOverLength(String colValue, int colLength) {
		if (colValue.length() > colLength) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when a set of the named object, filtered by sqlWhere and read as the system
	 * user, has at least one row.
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
	 * Header matching ignores case, and for each name the first matching column wins because of
	 * the break.
	 */
	private void setReadExcelColNum(HSSFWorkbook wb) throws IOException, MXSystemException, MXException {
		System.out.println("********** setReadExcelColNum start==>");
		this.m_columnIdxNm=new HashMap<String, Integer>();
		this.m_clsspecIdxNm=new HashMap<String, Integer>();
		this.m_subunitIdxNm=new HashMap<String, Integer>();
		this.m_topAttrIdxNm=new HashMap<String, Integer>();
		
		boolean flag = false;
		
		HSSFSheet mainSht = wb.getSheet("分類"), subunitSht = wb.getSheet("子系統-組件"), attrSht = wb.getSheet("分類屬性");
		if(mainSht==null) {
			Object[] params = new Object[]{0};
			throw new MXApplicationException("CustomMsg", "nosheetdata", params);
		}
		// The header is row 0. getLastCellNum is one past the last cell index, so it acts as a
		// column count. For example, headers in A through L give 12, and 12 > 9 makes columns 9–11
		// attribute columns.
		HSSFRow row = mainSht.getRow(0);
		int totalCln = row.getLastCellNum();
		for(int j=0; j < EXCEL_COLUMN_NAME_EN.length; j++) {
			flag = false;
			for(int i=0; i < totalCln;i++) {
				if(row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_EN[j])){
					// The key stored is the constant, whatever the header's case, so later
					// lookups by exact name, such as "CLASSIFICATIONID", find the column.
					this.m_columnIdxNm.put(EXCEL_COLUMN_NAME_EN[j], i);	
					flag = true;
					break;
				}
			}
		}
		
		// Attribute columns are taken by position: every non-empty header from index 9 onward,
		// whatever its text.
		if(totalCln > EXCEL_COLUMN_NAME_EN.length){//要將分類屬性存入
			b_containAttr = true;
			String tmpCellName = "";
			
			for(int i=EXCEL_COLUMN_NAME_EN.length; i < totalCln;i++) {
				tmpCellName = row.getCell(i) == null ? "" : row.getCell(i).toString();
				
				if(!StringUtil.isEmpty(tmpCellName)){
					this.m_clsspecIdxNm.put(tmpCellName,i);//存分類屬性的idx
				}
			}
		}
		
		// The subunit and attribute headers are also read from row 0 and matched against their own
		// fixed names.
		row = subunitSht.getRow(0);
		totalCln = row.getLastCellNum();
		for(int j=0; j < EXCEL_COLUMN_NAME_SUBUNIT_EN.length; j++) {
			flag = false;
			for(int i=0; i < totalCln;i++) {
				if(row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_SUBUNIT_EN[j])){
					this.m_subunitIdxNm.put(EXCEL_COLUMN_NAME_SUBUNIT_EN[j], i);	
					flag = true;
					break;
				}
			}
		}
		
		row = attrSht.getRow(0);
		totalCln = row.getLastCellNum();
		for(int j=0; j < EXCEL_COLUMN_NAME_ATTR_EN.length; j++) {
			flag = false;
			for(int i=0; i < totalCln;i++) {
				if(row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_ATTR_EN[j])){
					this.m_topAttrIdxNm.put(EXCEL_COLUMN_NAME_ATTR_EN[j], i);	
					flag = true;
					break;
				}
			}
		}
		
		if (myLogger.isDebugEnabled()) myLogger.debug("CustPersonImpBean SetReadExcelColNum ColumnNm===>"+ m_columnIdxNm.size());
		System.out.println("********** setReadExcelColNum end==>");
	}
	
	/**
	 * Fires structure-change events on this bean and queues a refresh so the page redraws.
	 */
	public void doRefresh() throws MXException, RemoteException {
		fireStructureChangedEvent(this);
		fireStructureChangedEvent();
		this.app.getDataBean("").reset();
		refreshTable();
		this.sessionContext.queueRefreshEvent();
	}
	
	// 執行匯入
	public int refresh() throws MXException, RemoteException, Exception {
	    // Commits the staged rows. It requires importdata to have run with zero failed rows, and
	    // it runs once per upload.
	    MboSetRemote clsStructureImpSet = this.app.getDataBean("dummyimportline_table").getMboSet();//分類資訊的mboset
	    MboSetRemote assetAttrImpSet = this.app.getDataBean("dummyimport_attribute_table").getMboSet();//分類屬性的mboset
	    
    	if(failCnt > 0 || attrFailCnt > 0 ) {
    		throw new MXApplicationException("CustomMsg", "uploaddataerr");//有錯誤資料，不可點執行匯入
    	}
    	
    	if(b_exeuRealImp){
			if(!clsStructureImpSet.isEmpty() || !assetAttrImpSet.isEmpty()) {
				int errorAttrCnt = 0;
				int errorCnt = 0;
				// Attributes are saved before classifications. The parameters are total, succeeded
				// and failed; for example, 20 rows with 3 errors give {20, 17, 3}.
				errorAttrCnt = ((CustAssetAttrImpSet)assetAttrImpSet).execImpLoc();//儲存分類屬性資料
				boolean containsWarnings = assetAttrImpSet.hasWarnings();
				if (!containsWarnings) {
					Object[] param = {assetAttrImpSet.count(),assetAttrImpSet.count()-errorAttrCnt,errorAttrCnt};
					this.clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
				}
				
				errorCnt = ((CustClsStructureImpSet)clsStructureImpSet).execImpCls();//儲存分類資訊資料
				containsWarnings = clsStructureImpSet.hasWarnings();
				if (!containsWarnings) {
					Object[] param = {clsStructureImpSet.count(),clsStructureImpSet.count()-errorCnt,errorCnt};
					this.clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
				}
				
				this.app.getDataBean("dummyimportline_table").refreshTable();
				this.app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
				this.app.getDataBean("dummyimport_attribute_table").refreshTable();
				this.app.getDataBean("dummyimport_attribute_table").fireStructureChangedEvent();
				// Blocks a second commit until the next importdata sets the flag again.
				b_exeuRealImp = false;
				refreshTable();
    		}else{
    			throw new MXApplicationException("CustomMsg", "norownoimp");
    		}
    	}else{
    		throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
    	}
    	return 1;
    }
    
	public static String getCellValueAsString(Cell cell){
	    String strCellValue = null;
	    // A null cell returns null.
	    if(cell!=null){
		    switch(cell.getCellType()){
		        case Cell.CELL_TYPE_STRING:
		            strCellValue = cell.toString();
		            break;
		        // Whole non-date numbers lose the ".0" and 12.7 stays "12.7". Dates are
		        // written as dd/MM/yyyy, and cell types not listed, such as formulas, leave the
		        // result null.
		        case Cell.CELL_TYPE_NUMERIC:
		            if(DateUtil.isCellDateFormatted(cell)){
		                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		                strCellValue = dateFormat.format(cell.getDateCellValue());
		            }else{
		                Double value = cell.getNumericCellValue();
		                Long longValue = value.longValue();
		                if (value.doubleValue() == longValue.doubleValue())
		                    strCellValue = longValue.toString();
		                else
		                    strCellValue = BigDecimal.valueOf(value.doubleValue()).toPlainString();
		            }
		            break;
		        case Cell.CELL_TYPE_BOOLEAN:
		        	// A boolean cell becomes "true" or "false".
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
	 * Returns true when the query yields at least one row and commits after reading. On any
	 * exception it rolls back and returns false, so a failed query is reported as a missing
	 * parent.
	 */
	private boolean checkIsExist(DBShortcut dbs,String szSQL){
		boolean isExist = false;
		try{
			System.out.println("********** checkIsExist szSQL==>" + szSQL);
			ResultSet rs=dbs.executeQuery(szSQL);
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
		}
		return false;
	}
}
