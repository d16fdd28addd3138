/*
 * Imports location records from an uploaded .xls workbook into a temporary import table, then
 * later commits them as real locations. importdata calls readExcel, which finds the first sheet
 * whose name starts with "Loc" and maps header names to column indexes through setReadExcelColNum.
 * readExcel then checks each data row with VaildCellData and counts good and bad rows in succCnt
 * and failCnt. The rows, plus any per-location attribute lists in m_locSpecMap, go to
 * CustLocImpSet.NewImportListByExcel to fill the temp table. refresh must follow a finished
 * importdata: it refuses when any row failed or the import already ran, and otherwise calls
 * execImpLoc on the temp set.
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
	 * Order matters here. Besides naming the recognised header cells, the array length (54) marks
	 * where attribute columns begin, so every header at index 54 or beyond is treated as an
	 * attribute rather than a data column.
	 */
	static final String[] EXCEL_COLUMN_NAME_EN = { 
		"ACTIONTYP","HIERARCHYPATH_OLD","HIERARCHYPATH","LOCATION","DESCRIPTION","STATUS","TYPE","PARENT","F_BD_SUBUNIT","F_BD_MI",
		  "F_COSTCENTER","F_OWNERDEPT","F_ISCAL","LOCPRIORITY","F_CONSTRUCT","F_MACHNUM","PLUSGLOCREFERENCE","PLUSGPANDIDNUMBER","F_DRAWINGNO","PLUSGISO14224IND",
		"PLUSGISO14224BUS","PLUSGISO14224INSTN","PLUSGISO14224PLANT","PLUSGISO14224SEC","PLUSGSOLOMONEQUIP","PLUSGSOLOMONPLANT","F_SOLOTYPE","PLUSGNORMALOPMODE","PLUSGOPCATEGORY","F_HFT",
		"PLUSGPOLICYNUM","PLUSGSAFETYCRIT","PLUSGCOMCRIT","PLUSGSAFECRIELEM","PLUSGENVCRIT","PLUSGFIREZONE","PLUSGHAZAREACLASS","PLUSGEXREGISTERED","PLUSGACCESSREQ","PLUSGOPMANUALREF",
		"PLUSGDRAWINGREF","PLUSGHAZAREADWG","PLUSGSLDNO","PLUSGRISKTYPE","F_LOF","F_COF","F_RBI_RISK","F_RBIID","F_SIL_REQ","F_SIL_CALC",
		"PLUSGRBICODE","PLUSGSAFINTEGLEV","PLUSGRISKASSESSED","PLUSGRISKASSESSNUM"};		
	static final String DATA_COLUMN_KEY_STR = "dataColumnKey";
	static final String ATTRIBUTE_COLUMN_KEY_STR = "attrColumnKey";
	/**
	 * Each of these maps holds one entry, under DATA_COLUMN_KEY_STR or ATTRIBUTE_COLUMN_KEY_STR,
	 * whose value maps a header name to its zero-based column index. Both are rebuilt by
	 * setReadExcelColNum on every read.
	 */
	private HashMap<String, HashMap<String, Integer>> ColumnNm;
	private HashMap<String, HashMap<String, Integer>> AttrColumnNm;
	public HashMap<Integer, String> m_grpIdxMap = new HashMap<Integer, String>();
	/**
	 * Rebuilt on each readExcel and keyed by the LOCATION value as typed, so a later row with the
	 * same location replaces the earlier row's attribute list.
	 */
	public HashMap<String, ArrayList<CustAssetAttrTmpObj>> m_locSpecMap = new HashMap<String, ArrayList<CustAssetAttrTmpObj>>();
	/**
	 * Maps the upper-cased LOCATION of every row read so far to its original text. This lets a
	 * PARENT refer to a location created by an earlier row of the same file before that location
	 * exists in the database.
	 */
	public HashMap<String, String> m_newLocList = new HashMap<String, String>();
	
	/**資訊建立需求
	 * 初始
	 */
	UserInfo ui;
	MXServer server;
	/**
	 * Row tallies filled by readExcel; a row counts as failed when its ERROR text is non-empty.
	 * refresh blocks the real import while failCnt is above zero.
	 */
	int succCnt = 0,
		failCnt = 0;
	private boolean b_containAttr = false;
	/**
	 * Set true by each importdata and false after refresh runs execImpLoc, so one upload can be
	 * committed only once.
	 */
	boolean b_exeuRealImp = true;			//執行資料匯入
	/** 欄位最大長度 */
	private static final HashMap<String, Integer> m_clnLengthHM = new HashMap<String, Integer>();
	
	static {
		// Maximum lengths per column. A longer value is both reported as an error by VaildCellData
		// and truncated by readExcel; the ERROR entry caps the accumulated error text itself.
		m_clnLengthHM.put("DESCRIPTION", 200);
		m_clnLengthHM.put("LOCATION", 40);
		m_clnLengthHM.put("F_CONSTRUCT", 20);
		m_clnLengthHM.put("F_MACHNUM", 20);
		m_clnLengthHM.put("PLUSGLOCREFERENCE", 15);
		m_clnLengthHM.put("PLUSGPANDIDNUMBER", 50);
		m_clnLengthHM.put("F_DRAWINGNO", 50);
		m_clnLengthHM.put("F_BD_SUBUNIT", 50);
		m_clnLengthHM.put("F_BD_MI", 50);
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
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		// ui is the system user, whose connection key readExcel uses to open the DBShortcut for
		// parent existence checks.
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}
	
	/**
	 * 匯入資料至Import Tmp
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 * @throws Exception 
	 */
	public int importdata() throws MXException, RemoteException, Exception {
		MboSetRemote locImpSet = app.getDataBean("dummyimportline_table").getMboSet();	//tmp table
		/** resetting scope variable
		 *  */
		b_exeuRealImp = true;
		b_containAttr = false;		//每次匯入動作初始為false，依實際檔案存在與否來判斷要不要追加新建資產屬性資訊
		try {
			// The counters are reset only when runLongOp returns true. The Excel read and table
			// fill below run only once hasLongOpCompleted reports true.
			if (this.clientSession.runLongOp(this, "importdata")) {
				this.succCnt=0;
				this.failCnt=0;
			}    	
			if(this.clientSession.hasLongOpCompleted()) {		//是否完成獨立執行緒的工作
				//取得Excel 資料
				Hashtable<String, Hashtable<String, String>> ReadedData = readExcel();
				if (locImpSet != null) {
					/* para checking*/
					if (!locImpSet.isEmpty()) {
						/*清資料表*/
						locImpSet.deleteAll();
						locImpSet.save();	
						this.app.getDataBean("dummyimportline_table").refreshTable();
						this.app.getDataBean("dummyimportline_table").fireStructureChangedEvent();		//切換資料來源
					}
					/* 建立臨時位置資料於tmp table */
					((CustLocImpSet)locImpSet).NewImportListByExcel(ReadedData, m_locSpecMap);
				}								
				// The status message with the total row count, succCnt and failCnt is added only
				// when the set has not already raised warnings.
				boolean containsWarnings = locImpSet.hasWarnings();
				if (!containsWarnings)
				{
			      Object[] param = { Integer.valueOf(ReadedData.size()), Integer.valueOf(this.succCnt), Integer.valueOf(this.failCnt)};
			      this.clientSession.addWarning(new MXApplicationException("CustomMsg","uploadstatus", param));
				}
		        this.app.getDataBean("dummyimportline_table").refreshTable();
		        this.app.getDataBean("dummyimportline_table").fireStructureChangedEvent();		//切換資料來源
		        System.out.println("********** importdata end==>");
			}
			return 1;
     }
	 catch (Exception ex) {
		 // On any failure the temp table is emptied so no partly created rows remain, and the
		 // exception is rethrown to the caller.
		 ex.printStackTrace();
         /*清tmp table 資料 */
		 if(!locImpSet.isEmpty()) {
	    	   locImpSet.deleteAll();
	    	   locImpSet.save();
	    	   this.app.getDataBean( "dummyimportline_table").refreshTable();
	    	   this.app.getDataBean( "dummyimportline_table").fireStructureChangedEvent();
		   }       
         throw ex;
	 }		
	}
	/**
	 * read Excel>to table
	 * @throws MXException 
	 * @throws IOException 
	 */
	private Hashtable<String, Hashtable<String, String>> readExcel() throws IOException, MXSystemException, MXException {
		DBShortcut dbs = null;
		try {
			// Both maps are replaced so that attribute lists and known new locations from an
			// earlier upload are not mixed into this one.
			m_locSpecMap = new HashMap<String, ArrayList<CustAssetAttrTmpObj>>();
			m_newLocList = new HashMap<String, String>();
			ConnectionKey conKey = ui.getConnectionKey();
		    dbs = new DBShortcut();
		    dbs.connect(conKey);
			
			UploadFile file = (UploadFile) this.app.get("importfile");
		    System.out.println("********** readExcel file==>" + file);
		    
		    if (file == null) {
		       throw new MXApplicationException("匯入", "無上傳檔案!");
		    }
		    byte[] fileBytes = file.getFileOutputStream().toByteArray();
		    ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
		    // The workbook is parsed with HSSF, so only the binary .xls format is read; any other
		    // format fails here and reaches the catch below.
		    POIFSFileSystem fs = new POIFSFileSystem(btIn);
		    HSSFWorkbook wb = new HSSFWorkbook(fs);
			//set Excel columnIndex info
			this.setReadExcelColNum(wb);
		   // return data set
		    Hashtable<String, Hashtable<String, String>> ExcelValue = new Hashtable<String, Hashtable<String, String>>();
		    
		    /** Pick available Sheet Page
		     *  */
		    HSSFSheet mainSht = null;
		    // Sheets are scanned in order and the first whose name starts with "Loc" is used;
		    // setReadExcelColNum repeats the same search, so both pick the same sheet.
		    for(int i=0;i<wb.getNumberOfSheets();i++){
				if(wb.getSheetAt(i).getSheetName().startsWith("Loc")){
					mainSht = wb.getSheetAt(i);
					break;
				}
			}
		    if(mainSht==null){
	    		Object[] params = {0};
				throw new MXApplicationException("CustomMsg","nosheetdata",params);
			}

		    /**排序特定屬性欄位順序
		     * 
		     */
		    List<String> specSortedList = new ArrayList<String>();
		    if(AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR)!=null){
		    	specSortedList = new ArrayList<String>(AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR).keySet());
		    	// Attribute header names are visited in reverse alphabetical order, which fixes
		    	// the order of entries in each location's attribute list.
		    	Collections.sort(specSortedList, Collections.reverseOrder());
		    }
		    
		    /** 開始讀取資料 */
		    myLogger.error(" ********* readExcel mainSht.getPhysicalNumberOfRows() => " + mainSht.getPhysicalNumberOfRows());
		    // Row 0 is the header and row 1 is skipped, so data starts at index 2. Missing rows
		    // are skipped without being counted.
		    for (int i = 2/* start from index 2 */; i <= mainSht.getLastRowNum(); i++) {	//row
		        HSSFRow row = mainSht.getRow(i);
		        if (row == null) continue;
		        myLogger.error(" ********* readExcel Row Index => " + i);
		        Hashtable<String, String> cellValue = new Hashtable<String, String>();
		        String errorMsg = "";
		        /*その他屬性欄位 取value 資料*/
		        for (String Key : ColumnNm.get(DATA_COLUMN_KEY_STR).keySet()) {
		            String nowcellValue = "";
		            myLogger.error(" ********* readExcel Key => " + Key);
		            // The cell is first switched to the string cell type, so numeric cells are
		            // read back as their text rather than through the numeric branch of
		            // getCellValueAsString.
		            if (row.getCell(ColumnNm.get(DATA_COLUMN_KEY_STR).get(Key)) != null) {
		            	 // 取得excel 所有欄位資料
		            	 row.getCell(ColumnNm.get(DATA_COLUMN_KEY_STR).get(Key)).setCellType(1);
		            	 nowcellValue = (getCellValueAsString(row.getCell(ColumnNm.get(DATA_COLUMN_KEY_STR).get(Key))));
		            }	           
		            // Validation sees an upper-cased copy, but the text stored below keeps its
		            // original case. Validation errors collect in the row's ERROR entry.
		            cellValue = VaildCellData(Key, nowcellValue, cellValue, dbs);
		            
		            /*  check data column length*/                
		            if ((m_clnLengthHM.get(Key)!=null)&&(!StringUtil.isEmpty(nowcellValue))&&nowcellValue.length() > m_clnLengthHM.get(Key)) {
		              	nowcellValue = nowcellValue.substring(0, m_clnLengthHM.get(Key));
		            }
		            cellValue.put(Key, nowcellValue);	
		        }   
		        
		        /**  處理Excel中 一般維護資產需求屬性列資料 
		         *  */
		        if(b_containAttr){
		         	String valueCellStr = "", unitCellStr = "";
		        	int cellIdx = 0;
		        	ArrayList<CustAssetAttrTmpObj> tmpList = new ArrayList<CustAssetAttrTmpObj>();
		         	     
		         	// Each attribute header cell holds the unit and the next column holds the
		         	// value. For a header at index 54, the unit comes from column 54 and the value
		         	// from column 55. Pairs with both cells empty are dropped.
		         	for (String Key : specSortedList) {
		         		if(AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR).get(Key)!=null){
			         		cellIdx = AttrColumnNm.get(ATTRIBUTE_COLUMN_KEY_STR).get(Key);
				            unitCellStr = getCellValueAsString(row.getCell(cellIdx));
				            valueCellStr = getCellValueAsString(row.getCell(cellIdx+1));
				            if(!StringUtil.isEmpty(valueCellStr)||!StringUtil.isEmpty(unitCellStr)){
				            	CustAssetAttrTmpObj tmpObj = new CustAssetAttrTmpObj();
				            	tmpObj.setAssetattrid(Key);
				            	if(!StringUtil.isEmpty(valueCellStr))
				            		tmpObj.setAlnvalue(valueCellStr);
				            	if(!StringUtil.isEmpty(unitCellStr))
				            		tmpObj.setMeasureunitid(unitCellStr);
				            	tmpList.add(tmpObj);
				            }
		         		}
		            }
		            // Rows without a LOCATION keep no attribute list.
		            String locationStr = cellValue.get("LOCATION"); //location
		            if(!StringUtil.isEmpty(locationStr))
		            	m_locSpecMap.put(locationStr, tmpList); 
		        }

		         // Only the first row with a given upper-cased location is recorded. A row without
		         // LOCATION is registered under a null key.
		         String newLocKey = cellValue.get("LOCATION") == null ? null : cellValue.get("LOCATION").toUpperCase();
		         if(m_newLocList.get(newLocKey)==null){
		        	 m_newLocList.put(newLocKey, cellValue.get("LOCATION"));
		         }

		         // ERROR is present whenever at least one data column was validated, since
		         // VaildCellData always writes it, even as an empty string.
		         if (cellValue.containsKey("ERROR")) {
		              if (!StringUtil.isEmpty(cellValue.get("ERROR"))) {
		                 this.failCnt += 1;
		                 // Error text longer than 50 characters is cut so the row can still be
		                 // stored; the row is already included in the fail count.
		                 if ((m_clnLengthHM.get("ERROR")!=null)&&(cellValue.get("ERROR").length() > m_clnLengthHM.get("ERROR"))) {
		                   errorMsg = cellValue.get("ERROR");
		                   errorMsg = errorMsg.substring(0, m_clnLengthHM.get("ERROR"));
		                   cellValue.put("ERROR", errorMsg);
		                 }
		              } else {
		                 this.succCnt += 1;
		              }
		         }
		         // Rows are keyed by their sheet row index as text, for example "2" for the first
		         // data row.
		         ExcelValue.put(String.valueOf(i), cellValue);
		         if(myLogger.isDebugEnabled()){
		        	 myLogger.debug("CustItemImpBean readExcel read line(" + i + ") done...");
		         }
		      }
		      //close in-memory data
		      btIn.close();
			  return ExcelValue;
		   } catch (Exception e) {
			   throw new MXSystemException("iface","ioerror", e);
		   }finally {
			   if(dbs!=null)
				   dbs.close();
		   }
	}
	
	/**
	 * read Excel>Cell
	 * @throws MXException 
	 * @throws IOException 
	 */
	private Hashtable<String, String> VaildCellData(String colNM, String colValue, Hashtable<String, String> cellValue, DBShortcut dbs ) throws RemoteException, MXException {
			  	// Appends validation messages for one cell to the row's ERROR entry and returns
			  	// the same table. The checks are column length, PARENT existence, non-empty
			  	// LOCATION and integer LOCPRIORITY.
			  	myLogger.error(" ********* VaildCellData (colNM, colValue) => (" + colNM + ", " +  colValue + " )");
			    int colLength = 0;
			    colValue = colValue.toUpperCase();		//資料一律轉換為大寫	
			    String errorMsg = "";			//錯誤資訊
			    
			    // Errors from earlier columns of the same row are carried forward so the message
			    // numbering continues.
			    if (cellValue.containsKey("ERROR")) {
			        errorMsg = cellValue.get("ERROR");
			    }
			
			    /*  check data column length */
			    if (m_clnLengthHM.get(colNM)!=null&&isOverLength(colValue, m_clnLengthHM.get(colNM))) {
			        errorMsg = writeErr(errorMsg, colNM+"長度超過"+m_clnLengthHM.get(colNM) );
			    }
			    
			   	/***** 父層位置：Location table */
				if ("PARENT".equalsIgnoreCase(colNM)&&!StringUtil.isEmpty(colValue)) {
					// The value is placed in the query with each single quote doubled.
					String szSQL = "select location from locations where location = '" + colValue.replace("'", "''") + "'";
						/*檢查位置是否存在，存在=true，不存在=false*/
					if (m_newLocList.get(colValue)==null&&!this.checkIsExist(dbs, szSQL)){
						errorMsg = writeErr(errorMsg, colNM+":"+colValue+"不存在位置table 中");
					}
			    }
				
				/** 位置：Location table 用於搜尋或建立*/
				if ("LOCATION".equalsIgnoreCase(colNM)) {
					colLength = 40;
		    		if(StringUtil.isEmpty(colValue)) {
		    			errorMsg = writeErr(errorMsg, colNM+":"+colValue+"不可為空");
		    		}
			    }
				
				/** 優先順序：number */
				if ("LOCPRIORITY".equalsIgnoreCase(colNM)&&!StringUtil.isEmpty(colValue)&&!StringUtil.isInteger(colValue)) {
					errorMsg = writeErr(errorMsg, colNM+":"+colValue+"不是數值格式");
			    }				

			    // ERROR is always written, even when empty, which is what lets readExcel count
			    // every validated row as a success or a failure.
			    cellValue.put("ERROR", errorMsg);	
			    myLogger.error(" ********* VaildCellData put(\"ERROR\", errorMsg); =>" + errorMsg);
				myLogger.error(" ********* VaildCellData init => OK!");
			    return cellValue;
			 }
	
	/**
	 * 判斷是否超過指定長度
	 * @param colValue
	 * @param colLength
	 * @return
	 */
	private boolean isOverLength(String colValue, int colLength) {
	    if (colValue.length() > colLength) {
	       return true;
	    }
	    return false;
	}

	/**
	 * 錯誤資訊處理
	 */
	private String writeErr(String errorMsg, String newErr) {
		// Numbers each message by counting the "。"-separated parts already present. Adding A to an
		// empty string gives "1.A"; adding B gives "1.A。 2.B"; adding C splits into two parts and
		// gives "1.A。 2.B。 3.C".
		String msg = "";
		
		int startIndex = 1;	// 計數開始序號
	    if (!StringUtil.isEmpty(errorMsg)) {
	    	// 有錯誤，計算累加錯誤次數
	    	String[] errorAttr = errorMsg.split("。");
	    	if(errorAttr.length>0){
	    		int newIndex = errorAttr.length + 1;
		    	msg = errorMsg + "。 " + newIndex + "." + newErr;
	    	}else{
	    		msg = startIndex + "." + newErr;
	    	}	    	
	    }else{
	    	// 初次錯誤
	    	msg = startIndex + "." + newErr;
	    }
		
		return msg;
	}
	
	/**
	 * 判斷是否已存在
	 * @param objectname
	 * @param sqlWhere
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	private boolean isExist(String objectname, String sqlWhere)	throws RemoteException, MXException {
	    MboSetRemote mboSet = this.server.getMboSet(objectname,this.ui);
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
	 * 用來設定附件匯入資料時，檔案的欄位名稱與欄位索引
	 * @param wb
	 * @throws IOException
	 * @throws MXSystemException
	 * @throws MXException 
	 */
	private void setReadExcelColNum(HSSFWorkbook wb) throws IOException, MXSystemException, MXException
	{
	   // Builds the header-name-to-index maps from row 0 of the first "Loc" sheet; row 0 must
	   // exist, or getLastCellNum is called on null.
	   myLogger.error(" ********* setReadExcelColNum init =>"); 
	   //set read columnName --> columnIndex
	   ColumnNm = new HashMap<String, HashMap<String, Integer>>();
	   /** 其餘屬性欄位 */
	   AttrColumnNm = new HashMap<String, HashMap<String, Integer>>();
	      
	   HSSFRow row;
	   boolean flag = false;
	   int rowCt;
	   int columnCt;

    /** Pick available Sheet Page
     *  */
    HSSFSheet mainSht = null;
    for(int i=0;i<wb.getNumberOfSheets();i++){
		if(wb.getSheetAt(i).getSheetName().startsWith("Loc")){
			mainSht = wb.getSheetAt(i);
			break;
		}
    }
    if(mainSht==null){
		Object[] params = {0};
		throw new MXApplicationException("CustomMsg","nosheetdata",params);
	}
	
	   rowCt = 0; //header row index
	   
	   /*欄位總數*/
	   row = mainSht.getRow(rowCt);
	   // getLastCellNum is one past the last cell index, so it serves as the column count.
	   columnCt = row.getLastCellNum();
	   HashMap<String,Integer> tempVal = new HashMap<String,Integer>();
	   // Header matching ignores case and takes the first matching column; names not found are
	   // simply absent from the map.
	   for (int j = 0; j < EXCEL_COLUMN_NAME_EN.length; j++) {
		   flag = false;
		   for (int i = 0; i < columnCt; i++) {					   
			   if (row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_EN[j])) {						   
				   tempVal.put(EXCEL_COLUMN_NAME_EN[j], i);
				   flag = true;						   
				   break;
			   }
		   }				   
	   }			   
	   
	   ColumnNm.put(DATA_COLUMN_KEY_STR, tempVal);
	   // 其餘欄位為屬性欄位，每兩欄一組 (單位, 值)
	   if(columnCt>EXCEL_COLUMN_NAME_EN.length){
		   b_containAttr = true;
		   HashMap<String,Integer> attrVal = new HashMap<String,Integer>();
		   String tmpCellName = "";
		   for (int i = EXCEL_COLUMN_NAME_EN.length; i < columnCt; i+=2) {
			   tmpCellName = row.getCell(i) == null ? "" : row.getCell(i).toString();
			   if(!StringUtil.isEmpty(tmpCellName))
				   attrVal.put(tmpCellName, i);
            }
		   AttrColumnNm.put(ATTRIBUTE_COLUMN_KEY_STR, attrVal);
	   }			   
	   if(myLogger.isDebugEnabled())
        	myLogger.debug("CustPersonImpBean SetReadExcelColNum ColumnNm===>" + tempVal.size());
	   myLogger.error(" ********* setReadExcelColNum init => OK!");
	}
	
	
	//Page Refresh
	public void doRefresh() throws MXException, RemoteException {
    	// Fires structure-change events, resets and refreshes the table, then queues a client
    	// refresh so the page redraws.
    	this.fireStructureChangedEvent(this);
    	this.fireStructureChangedEvent();
    	this.app.getDataBean("").reset();
    	refreshTable();
    	sessionContext.queueRefreshEvent();

    }
	/**
	 * 執行資料匯入
	 * 
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 * @throws Exception
	 */
	public int refresh() throws MXException, RemoteException, Exception
	{
		MboSetRemote locImpSet = app.getDataBean("dummyimportline_table").getMboSet();		
		// The import is blocked while any row of the last upload failed validation.
		if (this.failCnt > 0)
		{
			throw new MXApplicationException("CustomMsg", "uploaddataerr");
		}
		
		/**執行資料匯入*/
		if(this.b_exeuRealImp){
			if (!locImpSet.isEmpty()) {
				// execImpLoc returns the number of rows that failed. The status then reports the
				// total, the total minus the failures, and the failures.
				int errorCnt = ((CustLocImpSet)locImpSet).execImpLoc();
				boolean containsWarnings = locImpSet.hasWarnings();
				if (!containsWarnings)
				{
				  Object[] param = { Integer.valueOf( locImpSet.count() ), Integer.valueOf(locImpSet.count() - errorCnt), Integer.valueOf(errorCnt) };
				  this.clientSession.addWarning(new MXApplicationException("CustomMsg","importstatus", param));
				}
				this.app.getDataBean("dummyimportline_table").refreshTable();
				this.app.getDataBean("dummyimportline_table").fireStructureChangedEvent();		//切換資料來源
				this.b_exeuRealImp = false;		//資料匯入後，不可重複執行
				refreshTable();
			} else {
				throw new MXApplicationException("CustomMsg","norownoimp");
			}
		} else {
			 throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
		}
		return 1;
    }
	
	/**
	 * Converts a cell to text. Dates become dd/MM/yyyy, whole numbers drop the decimal part (12.0
	 * gives "12"), and other numbers use plain notation (1.5E-3 gives "0.0015"). Booleans become
	 * true or false, blanks become an empty string, and a null cell or any other type yields null.
	 */
	public static String getCellValueAsString(Cell cell) {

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
            case Cell.CELL_TYPE_BOOLEAN:
                strCellValue = new String(new Boolean(cell.getBooleanCellValue()).toString());
                break;
            case Cell.CELL_TYPE_BLANK:
            	strCellValue = "";
            	break;
            case Cell.CELL_TYPE_STRING:
                strCellValue = cell.toString();
                break;
            }

        }

        return strCellValue;
    }
	
	   /**
	    * Returns true when the query yields at least one row. On any exception the error is
	    * printed, the transaction is rolled back and false is returned, so a failing query makes
	    * the parent look missing.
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
		   }
		      catch (Exception ex) {
		          ex.getMessage();
		          ex.printStackTrace();
		         
		         try {
		            dbs.rollBack();
		         }
		         catch (Exception e)
		         {
		            ex.printStackTrace();
		         }
		         return false;
		    }
	}
}
