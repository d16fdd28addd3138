/*
 * Imports purchase contracts from an uploaded .xls workbook into a staging set, then pushes the
 * staged rows into contracts on a second, separate action. importdata drives the first step:
 * readExcel builds header maps with SetReadExcelColNum and loads every contract-line row with
 * setReadExcelContractLineData. It then turns each contract-sheet row into a map checked by
 * VaildCellData, which also checks the matching lines and gathers problems in an ERROR entry. The
 * staging set is emptied and refilled from those maps, and the success and failure counts are
 * reported. refresh then refuses to run if any row failed; otherwise it calls addUpdToContract
 * once, and m_IsExeuRealImp blocks a repeat until the next import. The column maps, line list,
 * counters and flag are shared fields rebuilt by each read, so the line list must exist before
 * contract rows are validated.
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
 * 採購合約匯入
 */
public class CustContPurchImpBean extends DataBean {
	/**
	 * Every trace message in this class is written at error level through this logger.
	 */
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.f_contract");
	
    // 各工作表中::(excel==>Web)欄位對應
    static final String[] EXCEL_CONTRACT_COLUMN_NAME_EN = { 
    	"ACTTYPE",                // 種類
    	"CONTRACTNUM",            // 採購合約號碼
    	"DESCRIPTION",            // 採購合約說明
        "F_TYCONTRACTNUM",        // 採購合約號碼 (TY)
    	"F_CONTRACTTYPE",         // 採購合約類型
    	"STATUS",                 // 狀態
    	"F_APPLYDEPT",            // 申請單位
    	"F_APPLYOWNER",           // 申請人
    	"F_ENGDEPT",              // 設計單位
    	"F_ENGOWNER",             // 設計人員
    	"F_ENGLOCATION",          // 施工地點
    	"VENDOR",                 // 廠商
    	"F_WARRANTY",             // 保固期
        "F_ENGPERIOD",            // 工程期間
        "F_AWARDDATE",            // 訂約日期
        "STARTDATE",              // 啟始日期
        "ENDDATE",                // 結束日期
        "F_PAYMENT",              // 主要付款條件
        "F_BUDGETCOST",           // 預算
        "F_FLOORCOST",            // 底價
        "TOTALCOST",              // 總金額
        "F_COSTNUM",              // 預算書編號
        "CURRENCYCODE"            // 幣別
    };
    
    /**
     * Only SetReadExcelColNum reads this list; the headers it matches are kept under the key
     * CONTRACTLINE_SHEET.
     */
    static final String[] EXCEL_CONTRACTLINE_COLUMN_NAME_EN = { 
    	"CONTRACTNUM",           // 採購合約號碼 (CONTRACTLINE)
    	"CONTRACTLINENUM",       // 明細號碼
        "F_CONTRACTSEQ1",        // 預算項次
    	"F_CONTRACTSEQ2",        // 小項
    	"DESCRIPTION_CL",        // 說明
    	"ORDERUNIT",             // 單位
    	"ORDERQTY",              // 數量
    	"UNITCOST",              // 單價
    	"LINECOST",              // 項目成本
    	"F_NOTADJUST",           // 非調整項目
    	"F_BEGINSEQ1",           // 開工次數(第1次)
    	"F_BEGINSEQ1_2",         // 開工次數(第2次)
    	"F_BEGINSEQ1_3",         // 開工次數(第3次)
    	"F_BEGINSEQ1_4",         // 開工次數(第4次)
        "F_BEGINSEQ2",           // 開始小項
        "F_ENDSEQ1",             // 完工次數(第1次)
        "F_ENDSEQ1_2",           // 完工次數(第2次)
        "F_ENDSEQ1_3",           // 完工次數(第3次)
        "F_ENDSEQ1_4",           // 完工次數(第4次)
        "F_ENDSEQ2",             // 結束小項
        "F_CALCPERCENT"          // 計算比例
    };
    
    // 各工作表的欄位名稱及欄位編號對應
    HashMap<String, HashMap<String,Integer>> m_ColumnNmMap;
    
	/**
	 * Built by setReadExcelContractLineData from header row 0 of the line sheet: column index to
	 * header text in upper case, or null when the header cell yields no text. Replaced on each
	 * read.
	 */
	HashMap<Integer, String> m_contractlineIdxMap = new HashMap<Integer, String>(); // 合約關係檔 ==> contractline
	/**
	 * One map per line-sheet row whose first cell is not empty, keyed by upper-cased header;
	 * passed to NewImportListByExcel and scanned by VaildCellData for each contract number.
	 */
	ArrayList<HashMap<String,String>> m_contractlineList; // 合約關係檔 ==> contractline
    
    /**
     * System user info with its language switched to ZHT in initialize; isExist opens mbo sets
     * with it.
     */
    UserInfo m_UI;
    MXServer m_Server;
    
    /**
     * Counted per contract row in readExcel: an empty ERROR entry counts as success, a non-empty
     * one as failure, and a row with no ERROR key adds to neither. Both counters are reset only
     * when runLongOp returns true.
     */
    int m_SuccCount = 0; // 成功匯入筆數
    /**
     * Any non-zero value makes refresh throw uploaddataerr, so one bad row blocks the whole push.
     */
    int m_FailCount = 0; // 失敗匯入筆數
    
    // 匯入是否執行確認
    boolean m_IsExeuRealImp;
    

    /**
     * 初始化
     */
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
        m_Server = MXServer.getMXServer();
        // The system user's info object is kept, and its language code is changed in place.
        m_UI = m_Server.getSystemUserInfo();
        
        // 切換語系成繁體中文，避免多語系不支援
        m_UI.setLangCode("ZHT");
    }
    

    
    /**
     * 匯入資料
     */
    public int importdata() throws MXException, RemoteException {
    	m_MyLogger.error("******** importdata init =>");
    	
    	// Set before the long operation starts, so each new upload re-enables refresh, which
    	// clears the flag after one run.
    	m_IsExeuRealImp = true;
    	
    	// Staging set behind the contract table bean; the contract-line table bean is refreshed
    	// alongside it whenever this set changes.
    	MboSetRemote contractImpSet = app.getDataBean( "dummyimport_Contract_table" ).getMboSet();
    	
    	try {
    		
            // The read and staging below run only when hasLongOpCompleted returns true.
            if (clientSession.runLongOp(this,"importdata")) {
            	m_SuccCount = 0; // 成功匯入筆數
            	m_FailCount = 0; // 失敗匯入筆數
            }
            
            if (clientSession.hasLongOpCompleted()) {
            	
            	// 讀取 Excel
            	HashMap<String,HashMap<String,String>> ReadedData = this.readExcel();
                
            	if( contractImpSet != null ){
                	
                	if( !contractImpSet.isEmpty() ){
                		// Rows from an earlier upload are deleted and saved before the new rows
                		// are added, so the staging table holds only the latest upload.
                		contractImpSet.deleteAll(); // 匯入清單全刪
                		contractImpSet.save();
                		
                    	m_MyLogger.error("******** CustContractImpSet delete all...");

                    	app.getDataBean( "dummyimport_Contract_table" ).refreshTable();
                    	app.getDataBean( "dummyimport_ContractLine_table" ).fireStructureChangedEvent();
                	}

                	((CustContractImpSet)contractImpSet).NewImportListByExcel(ReadedData, m_contractlineList); // Add To CustContractImpSet
                	contractImpSet.setOrderBy("CONTRACTNUM");                	
                }
                
                boolean containsWarnings  = contractImpSet.hasWarnings();
                
                // The upload summary is added only when the staging set reports no warnings, so
                // field warnings are shown instead of the counts.
                if( !containsWarnings ){
                    // Example: 5 rows read, 4 with empty ERROR and 1 with errors gives params 5,
                    // 4, 1. ReadedData.size() also counts rows with no ERROR key, so the three
                    // numbers need not add up.
                    Object[] param = new Object[] { ReadedData.size(), m_SuccCount, m_FailCount };
                    clientSession.addWarning(new MXApplicationException("CustomMsg","uploadstatus", param));
                }
                
                app.getDataBean( "dummyimport_Contract_table" ).refreshTable();
            	app.getDataBean( "dummyimport_ContractLine_table" ).fireStructureChangedEvent();
            	
            }
            
        } catch (Exception ex) {
            // On any failure the staging list is emptied and saved, so no partial import stays
            // staged, and the exception is then rethrown to the caller.
            ex.printStackTrace();
            
            if( !contractImpSet.isEmpty() ){
        		contractImpSet.deleteAll(); // 匯入清單全刪
        		contractImpSet.save();
        		
            	app.getDataBean( "dummyimport_Contract_table" ).refreshTable();
            	app.getDataBean( "dummyimport_ContractLine_table" ).fireStructureChangedEvent();
        	}
            // An MXException passes through unchanged; any other exception is wrapped as
            // iface/ioerror. readExcel already wraps its own failures, including the missing-sheet
            // messages, as MXSystemException.
            if( ex instanceof MXException )
            	throw (MXException) ex;
            throw new MXSystemException("iface", "ioerror", ex);
        }    	

    	m_MyLogger.error("******** importdata init => OK!");
    	
    	// 1 is returned on every path that does not throw.
    	return 1; 
    }
    

    /**
     * 讀取 Excel
     */
    HashMap<String,HashMap<String,String>> readExcel() throws IOException, MXSystemException, MXException {

    	// Opened with the system user's connection key and closed in the finally block.
    	DBShortcut dbs = null;
    	
        try {
        	
        	m_MyLogger.error("******** readExcel init => ");
        	
        	MXServer mxServer = MXServer.getMXServer();
        	ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
        	dbs = new DBShortcut();
        	dbs.connect(conKey);
            
            // The whole upload is read into memory from the object held under "importfile".
            // HSSFWorkbook reads only the binary .xls format, so an .xlsx file fails here and
            // comes out as iface/ioerror.
            UploadFile file = (UploadFile) app.get( "importfile" );
            byte[] fileBytes = file.getFileOutputStream().toByteArray();
            ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
            POIFSFileSystem fs = new POIFSFileSystem(btIn);
            HSSFWorkbook wb = new HSSFWorkbook(fs);
            /*****************順便處理欄位問題*****************/
            SetReadExcelColNum(wb);            
            /**************************************************/
            HashMap<String,HashMap<String,String>> ExcelValue = new HashMap<String,HashMap<String,String>>(); // 整個做好的MAP
            // Sheets are found by exact name; the header maps from SetReadExcelColNum are already
            // built at this point.
            HSSFSheet contractSheet = wb.getSheet("契約");
            HSSFSheet contractlineSheet = wb.getSheet("契約項目");
            
            // These messages are thrown inside the try, so the catch below wraps them in
            // MXSystemException.
            if( contractSheet == null ){
            	Object[] params = new Object[] { new Integer(0) };
                throw new MXApplicationException("CustomMsg", "noroutedata", params );
            }             
            
            if( contractlineSheet == null ){
            	Object[] params = new Object[] { new Integer(0) };
                throw new MXApplicationException("CustomMsg", "noroutestopdata", params );
            }
            
            // Get Excel Contractline Data
            setReadExcelContractLineData(contractlineSheet);
            
            for (int i = 2; i <= contractSheet.getLastRowNum(); i++) { // 從第三行開始 :: 第三行：資料，第一行：Excel對應Web欄位

                // Row i is stored under String.valueOf(i), the zero-based POI index, so the first
                // data row's key is "2"; row 1 is never read.
                HSSFRow row = contractSheet.getRow(i);
                if( row == null )
                	continue;
                
                HashMap<String,String> cellValueMap = new HashMap<String,String>(); // 以行(key)為單位的object map
                // Only headers matched in SetReadExcelColNum are read. The keys are the names from
                // the column array, whatever the header's case.
                for( String Key : m_ColumnNmMap.get( "CONTRACT_SHEET" ).keySet() ){
                	// A missing cell reads as empty text, so every matched column still goes
                	// through VaildCellData and gets a key.
                	String nowCellValue = "";
                	if( row.getCell(  m_ColumnNmMap.get( "CONTRACT_SHEET" ).get( Key )  ) != null ){
                		nowCellValue = getCellValueAsString( row.getCell(  m_ColumnNmMap.get( "CONTRACT_SHEET" ).get( Key )  ) );
                		if( nowCellValue == null )
                			nowCellValue = "";
                		m_MyLogger.error("********* readExcel m_ColumnNmMap( " + m_ColumnNmMap.get( "CONTRACT_SHEET" ).get( Key ) + " ) / ColumnValue( " + nowCellValue + " )");
                	}
                	
                	// The same map comes back holding this column's value and an updated ERROR
                	// entry, so errors pile up across the row's columns. Columns are visited in
                	// HashMap key order, not sheet order.
                	cellValueMap = VaildCellData(Key, nowCellValue, cellValueMap, dbs);
                	
                	m_MyLogger.error("********* readExcel String.valueOf( i ) => " +  String.valueOf( i ));
                	m_MyLogger.error("********* readExcel cellValueMap.get(\"ERROR\") => " +  cellValueMap.get("ERROR"));

                	
                }
                
                // 錯誤文字，轉為序號
                if (cellValueMap.containsKey("ERROR")) {
                	// ERROR is absent only when no contract header matched at all. Example: ERROR
                	// "A。B。" becomes "1.A。2.B。" and the fail count rises by one.
                	if ( !StringUtil.isEmpty(cellValueMap.get("ERROR") ) ){
                		cellValueMap.put("ERROR", sequenceErrMsg(cellValueMap.get("ERROR")));
                		m_FailCount++;
                	} else {
                		m_SuccCount++;
                	}
                }
                
                // A row present in the sheet whose matched cells are all empty passes every length
                // check and is stored as a success.
                ExcelValue.put(String.valueOf(i), cellValueMap); // 將每一行的資料結果(物件)，放進整個結果(物件, by RowID)
                
                m_MyLogger.error("********  ExcelValue.put( String.valueOf( i ), cellValueMap ) => " +  String.valueOf( i ) + ", " + cellValueMap.toString());
                m_MyLogger.error("********* readExcel read line("+i+") done...");
            }

            btIn.close();
            
            return ExcelValue;

        } catch (Exception e) {
        	// Every exception, including the MXApplicationException thrown above, leaves here as
        	// MXSystemException iface/ioerror with the cause attached.
        	throw new MXSystemException("iface", "ioerror", e);
        } finally {
        	if( dbs != null )
        		dbs.close();
        	
        	m_MyLogger.error("******** readExcel init => OK!");
        }

    }
    
    /*
     * Setting ReadExcelContractLineData from excel!
     */
    void setReadExcelContractLineData(HSSFSheet contractlineSheet) {

    	m_MyLogger.error("******** setReadExcelContractLineData init =>");

    	// Both structures are replaced, so lines from an earlier upload never carry over.
    	this.m_contractlineIdxMap = new HashMap<Integer, String>();
    	this.m_contractlineList = new ArrayList<HashMap<String,String>>();
    	// The header text in upper case becomes the key of every line map, so the lookup of
    	// "CONTRACTNUM" below finds it whatever case the sheet uses.
    	HSSFRow row = contractlineSheet.getRow(0); // 去的第一列的title，key是column的index，value是column的名子
    	
    	String tmpStr = "";
    	String tmpContractNum = "";
    	// getLastCellNum is one past the last cell index, so it serves as the column count for
    	// every data row; cells beyond it are ignored.
    	int totalClnCnt = row.getLastCellNum();
    	for( int i = 0; i < totalClnCnt; i++) {
    		tmpStr =  getCellValueAsString( row.getCell(i) );
    		// Formula and error cells yield null, so a column under such a header is dropped from
    		// each line map.
    		m_contractlineIdxMap.put(i, tmpStr == null ? null : tmpStr.toUpperCase());
    	}
    	
        for (int i = 2; i <= contractlineSheet.getLastRowNum(); i++) { // 從第三行開始 :: 第三行：資料，第一行：Excel對應Web欄位
        	row = contractlineSheet.getRow(i);
        	if( row == null )
        		continue;
        	HashMap<String,String> contractlineMap = new HashMap<String,String>();
        	
        	// Check CONTRACTNUM for empty Row
        	tmpContractNum = getCellValueAsString( row.getCell( 0 ) );
        	if( StringUtil.isEmpty( tmpContractNum ) || tmpContractNum.equalsIgnoreCase("") )
        		continue;
        	
            for( int j = 0; j < totalClnCnt; j++ ){
            	// Values keep their original case here; VaildContractLineCellData upper-cases them
            	// later.
            	tmpStr =  getCellValueAsString( row.getCell(j) );
            	
            	if( tmpStr == null )
            		tmpStr = "";
            	
            	if( !StringUtil.isEmpty( m_contractlineIdxMap.get( j ) ) ){
            		m_MyLogger.error( "******** contractlineMap.put( " + m_contractlineIdxMap.get( j ) + ", " + tmpStr + " )" );
            		// If two headers upper-case to the same name, the later column's value
            		// overwrites the earlier one.
            		contractlineMap.put(  m_contractlineIdxMap.get( j ), tmpStr );
            	}
            }
            m_contractlineList.add(contractlineMap); 
        }
        
    	m_MyLogger.error("******** setReadExcelContractLineData init => OK!");
    }
    

    /*
     * Valid Cell Data
     */
    HashMap<String,String> VaildCellData( String columnName, String columnValue, HashMap<String,String> cellValueMap, DBShortcut dbs ) throws RemoteException, MXException{
    	
    	m_MyLogger.error("******** VaildCellData init =>");
    	
    	int colLength = 0; // 長度
    	// Every stored value is upper-cased, descriptions included; the match against the line
    	// list below also ignores case through equalsIgnoreCase.
    	columnValue = columnValue.toUpperCase(); // to upper case
    	
    	String errorMsg = ""; // 錯誤訊息
    	boolean isContractNumValid = true;
    	
    	// ERROR carries the messages of columns already checked for this row, so each call extends
    	// it rather than replacing it.
    	if( cellValueMap.containsKey("ERROR") )
    		errorMsg = cellValueMap.get("ERROR");
    	
    	/*
    	 * 契約
    	 */
    	if( "CONTRACTNUM".equalsIgnoreCase( columnName ) ){ // 採購單號::PKEY
    		
    		// Example: a 15-character number exceeds 12, so CONTRACTNUM長度超過12 is added, the stored
    		// value is its first 11 characters (end index colLength - 1) and the line lookup is
    		// skipped. Exactly 12 characters passes, since only a greater length fails.
    		colLength = 12;
    		if( this.isOverLength( columnValue, colLength ) ){ // 太長?
    			errorMsg = this.writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    			isContractNumValid = false;
    		} else {
            	cellValueMap.put(columnName, columnValue);
            	m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue);
    		}
    		
    		// 契約明細
    		if( isContractNumValid ){
	    		// Every line whose CONTRACTNUM equals this number, ignoring case, has each of its
	    		// columns validated into this same row map.
	    		for( int i = 0; i < this.m_contractlineList.size(); i++ ){
	            	// 該採購合約的契約項目
	            	if( this.m_contractlineList.get(i).get("CONTRACTNUM").equalsIgnoreCase(columnValue) ){
	            		HashMap<String,String> contractlineMap = m_contractlineList.get(i);
	                    for( String Key : contractlineMap.keySet() ){
	                    	
	                    	m_MyLogger.error("****** ContractLine validate => (" + Key + " ) / ColumnValue( " + contractlineMap.get(Key) + " )" );
	                    	
	                    	// Line values are written into the contract row's map, so keys such as
	                    	// DESCRIPTION_CL appear on it. With several matching lines, each key
	                    	// keeps the value of the last line checked.
	                    	cellValueMap = VaildContractLineCellData(Key, contractlineMap.get(Key), cellValueMap, dbs);
	                    }
	                    
	                    if( cellValueMap.get("ERROR") != "" ){
	                    	m_MyLogger.error("********  cellValueMap.get( \"ERROR\" ) != \"\" & ERROR => " +  cellValueMap.get("ERROR"));
	                    	// The line checks read and rewrite ERROR in the map while errorMsg
	                    	// still holds the text from before them; writeErr merges the two, and
	                    	// the put at the end stores the result.
	                    	errorMsg = writeErr(errorMsg, cellValueMap.get("ERROR")  );	                
	                    }
	            	}
	            }	            
    		}
            
    	} else if( "DESCRIPTION".equalsIgnoreCase( columnName ) ){ 
    		// This and each branch below follow the CONTRACTNUM pattern with their own limit; e.g.
    		// a 120-character description adds DESCRIPTION長度超過100 and keeps the first 99
    		// characters.
    		colLength = 100;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    		
    	} else if( "F_TYCONTRACTNUM".equalsIgnoreCase( columnName ) ){ 
    		colLength = 10;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    		
    	} else if( "F_ENGLOCATION".equalsIgnoreCase( columnName ) ){ 
    		colLength = 50;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	} else if( "F_WARRANTY".equalsIgnoreCase( columnName ) ){ 
    		colLength = 40;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	} else if( "F_ENGPERIOD".equalsIgnoreCase( columnName ) ){ 
    		colLength = 20;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	} else if( "F_COSTNUM".equalsIgnoreCase( columnName ) ){ 
    		colLength = 30;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	} else if( "CURRENCYCODE".equalsIgnoreCase( columnName ) ){ 
    		// A nine-character currency code adds CURRENCYCODE長度超過8 and keeps seven characters.
    		colLength = 8;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	}
    	
    	else {
    		// Columns with no rule, such as STATUS, dates and costs, are stored upper-cased
    		// without a check; date-formatted cells arrive as dd/MM/yyyy text from
    		// getCellValueAsString.
    		cellValueMap.put(columnName, columnValue);
    		m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    	}
    	
		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", " + errorMsg + " )");
		   
		// ERROR is written even as empty text, which lets readExcel tell a clean row (empty) from
		// a row with no matched column (absent).
		cellValueMap.put("ERROR", errorMsg);

		m_MyLogger.error("******** VaildCellData init => OK!");
		
		return cellValueMap;
    }


    /*
     * Valid Cell Data For ContractLine
     */
    HashMap<String,String> VaildContractLineCellData( String columnName, String columnValue, HashMap<String,String> cellValueMap, DBShortcut dbs ) throws RemoteException, MXException{
    	
    	m_MyLogger.error("******** VaildContractLineCellData init =>");
    	
    	int colLength = 0; // 長度
    	columnValue = columnValue.toUpperCase(); // to upper case
    	
    	// As in VaildCellData, errors build on the row's existing ERROR entry instead of starting
    	// fresh.
    	String errorMsg = ""; // 錯誤訊息

    	if( cellValueMap.containsKey("ERROR") )
    		errorMsg = cellValueMap.get("ERROR");
    	
    	// Excel Sheet => 契約項目
    	if( "DESCRIPTION_CL".equalsIgnoreCase( columnName ) ){ 
    		// A line description over 200 characters keeps its first 199.
    		colLength = 200;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	} else if( "ORDERUNIT".equalsIgnoreCase( columnName ) ){ 
    		colLength = 6;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	} else if( "F_CONTRACTSEQ1".equalsIgnoreCase( columnName ) || "F_CONTRACTSEQ2".equalsIgnoreCase( columnName )
    			|| "F_BEGINSEQ1".equalsIgnoreCase( columnName ) || "F_BEGINSEQ1_2".equalsIgnoreCase( columnName ) 
    			|| "F_BEGINSEQ1_3".equalsIgnoreCase( columnName ) || "F_BEGINSEQ1_4".equalsIgnoreCase( columnName )
                || "F_BEGINSEQ2".equalsIgnoreCase( columnName ) || "F_ENDSEQ1".equalsIgnoreCase( columnName )
                || "F_ENDSEQ1_2".equalsIgnoreCase( columnName ) || "F_ENDSEQ1_3".equalsIgnoreCase( columnName )
                || "F_ENDSEQ1_4".equalsIgnoreCase( columnName ) || "F_ENDSEQ2".equalsIgnoreCase( columnName ) ){
    		// All twelve sequence fields share the limit of 6; e.g. "1234567" under F_BEGINSEQ1
    		// adds F_BEGINSEQ1長度超過6 and keeps "12345".
    		colLength = 6;
    		if( this.isOverLength( columnValue, colLength ) ){
    			errorMsg = writeErr(errorMsg, columnName + "長度超過" + colLength);
    			cellValueMap.remove( columnName );
    			cellValueMap.put(columnName, columnValue.substring(0, colLength - 1));
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => " + columnName + ", " + columnValue.substring(0, colLength - 1));
    		} else {
    			cellValueMap.put(columnName, columnValue);
    			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    		}
    	} else {
    		// ORDERQTY, UNITCOST, LINECOST, the line's own CONTRACTNUM and any other header land
    		// here, upper-cased without a check.
    		cellValueMap.put(columnName, columnValue);
    		m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => " + columnName + ", " + columnValue);
    	}
    	
		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", " + errorMsg + " )");
		   
		// Written even when empty, like the ERROR entry in VaildCellData.
		cellValueMap.put("ERROR", errorMsg);

		m_MyLogger.error("******** VaildContractLineCellData init => OK!");
		
		return cellValueMap;
    }
    
    /*
     * Write New Error to Old Error (For Duplicate Contract Number But Contract Line Setting Problem)!!
     */
    String writeErr( String errorMsg, String newErr ){
    	
		m_MyLogger.error("******** writeErr ( " + errorMsg + ", " + newErr + " )");
		
		// An empty new message leaves the old text unchanged.
		if( newErr.equalsIgnoreCase("") ){
			m_MyLogger.error("******** writeErr Return => " + errorMsg);
			return errorMsg;
		}
		
		// With no earlier text, the result is the new message plus a closing 。, e.g. "X" gives
		// "X。".
		if( errorMsg.equalsIgnoreCase("") ){
			m_MyLogger.error("******** writeErr Return => " + newErr + "。");
			return errorMsg + newErr + "。";
		}
				
		// Both texts are split on 。 into single messages before comparing.
		String[] errorMsgArray = errorMsg.split("。");
		String[] newErrArray = newErr.split("。");
		
		String szReuslt = "";
		
		for( int i = 0; i < errorMsgArray.length; i++ ){
			
			if( newErrArray.length > 0 ){
				
				for( int j = 0; j < newErrArray.length; j++  ){
					// The new text is appended whole as soon as any old piece differs from any new
					// piece: old "A。" with new "B" gives "A。B。", and old "A。B。" with new "A" gives
					// "A。B。A。", because B differs from A.
					if( ! newErrArray[j].equalsIgnoreCase( errorMsgArray[i] ) ){
						szReuslt = errorMsg + newErr + "。";
					}
				}
			} else {
				// This branch is reached only when newErr splits into no pieces, as text made only
				// of 。 marks does.
				if( ! newErr.equalsIgnoreCase( errorMsg )  ){
					szReuslt = errorMsg + newErr + "。";					
				}
			}
		}
		
		// No differing pair, as with old "A。" and new "A", leaves szReuslt empty, so one copy,
		// "A。", is returned in place of the old text.
		if( szReuslt.equalsIgnoreCase("") ){
			m_MyLogger.error("******** writeErr Return => " + newErr + "。");
			return newErr + "。";			
		}
		
		m_MyLogger.error("******** writeErr Return => " + szReuslt);
		return szReuslt;
    }

    /*
     * Setting Message With Number!!!
     */
    String sequenceErrMsg( String errorMsg ){

    	// Empty text is returned unchanged.
    	if( errorMsg.equalsIgnoreCase("") )
    		return errorMsg;
    	
    	String szResult = "";
    	
    	String[] errorMsgArray = errorMsg.split("。");
    	for( int i = 0; i < errorMsgArray.length; i++ ){
    		// Each piece between 。 marks is numbered from 1: "A。B。" gives "1.A。2.B。". Java's split
    		// drops trailing empty pieces, so a 。 at the end adds no extra number.
    		szResult = szResult + (i + 1 ) + "." + errorMsgArray[i] + "。";
    	}
    	    	    	
    	return szResult;
    }
    
    
    
    /*
     * 是否超過所設定的長度
     */
    boolean isOverLength( String columnValue, int colLength ){
    	
    	//參數的長度大於預設長度回傳true
    	if( columnValue.length() > colLength )
    		return true;
    	
    	//沒有超過就回傳false
    	return false;
    }
    
    /*
     * 確認這筆資料是否已存在
     */
    boolean isExist( String objectname, String sqlWhere ) throws RemoteException, MXException{
    	
    	// A fresh set of the named object is opened as the ZHT-language system user; false is
    	// returned when getMboSet gives null.
    	MboSetRemote mboSet = m_Server.getMboSet( objectname, m_UI ); 
    	
		if( mboSet != null ){
			mboSet.setWhere( sqlWhere );
			// reset runs the query again with the new where clause before isEmpty is checked, so
			// true means at least one matching row.
			mboSet.reset();
			
			if( !mboSet.isEmpty() ){
				return true;				
			}
		}
		
    	return false;
    }
    
    
    /**
     * Set Read Excel => column for Contract and Contractline
     * 該方式與匯出的欄位相同::建議重構匯入與匯出的欄位
     */
    @SuppressWarnings("deprecation")
	void SetReadExcelColNum( HSSFWorkbook wb ){
    	
    	m_MyLogger.error( "******** SetReadExcelColNum init => " );
    	
    	// Replaced on each call, so header maps from an earlier upload are not reused.
    	m_ColumnNmMap = new HashMap<String,HashMap<String,Integer>>();
        
    	m_MyLogger.error( "******** SetReadExcelColNum set up colmun head map of Contract => " );
        HSSFSheet contractSheet = wb.getSheet("契約");
        // Headers come from row 0 and are compared through the cell's toString, so a numeric
        // header cell compares as its number text.
        HSSFRow row = contractSheet.getRow(0); // 去的第一列的title，key是column的index，value是column的名子
        HashMap<String,Integer> tempVal_contract = new HashMap<String,Integer>();
        // Header matching is case-insensitive. The key is the name from the column array, and on
        // duplicate headers the first matching column wins.
        for( int j = 0; j < EXCEL_CONTRACT_COLUMN_NAME_EN.length ; j++ ){

            // For each expected name the header row is scanned left to right; a name with no
            // matching header gets no entry, and readExcel never reads that column.
            for (int i = 0; i < row.getLastCellNum() ; i++) {
                
                if ( row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase( EXCEL_CONTRACT_COLUMN_NAME_EN[ j ] ) ) {
                	tempVal_contract.put(EXCEL_CONTRACT_COLUMN_NAME_EN[ j ], i);
                	break;
                }
            }  
        }
        
        m_ColumnNmMap.put( "CONTRACT_SHEET", tempVal_contract );
        
        m_MyLogger.error( "******** SetReadExcelColNum set up colmun head map of Contract => Done!" );
        
        m_MyLogger.error( "******** SetReadExcelColNum set up colmun head map of ContractLine => " );
        contractSheet = wb.getSheet("契約項目");
        row = contractSheet.getRow(0); // 去的第一列的title，key是column的index，value是column的名子
        HashMap<String,Integer> tempVal_contractline = new HashMap<String,Integer>();
        for( int j = 0; j < EXCEL_CONTRACTLINE_COLUMN_NAME_EN.length ; j++ ){

            for (int i = 0; i < row.getLastCellNum() ; i++) {
                
                if ( row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase( EXCEL_CONTRACTLINE_COLUMN_NAME_EN[ j ] ) ) {
                	// Unlike the contract sheet, the key here is the header text as written in the
                	// sheet, so its case can differ from the name list.
                	tempVal_contractline.put(row.getCell(i).toString(), i);
                	break;
                }
            }  
        }
        
        m_ColumnNmMap.put( "CONTRACTLINE_SHEET", tempVal_contractline );
        
        m_MyLogger.error( "******** SetReadExcelColNum set up colmun head map of ContractLine => Done!" );
        
		m_MyLogger.error("******** SetReadExcelColNum init => OK!");
    }
    

    
    /**
     * init Page
     */
    public void doRefresh() throws MXException, RemoteException {

		m_MyLogger.error("******** doRefresh() init =>");

    	// Fires structure-changed events, resets beans, refreshes the table and queues a page
    	// refresh; the staging data, counters and import flag are untouched.
    	fireStructureChangedEvent( this );
    	fireStructureChangedEvent();        
        app.getDataBean( "" ).reset();
        app.getDataBean( "" ).reset();
        
        
        refreshTable();
        sessionContext.queueRefreshEvent();

		m_MyLogger.error( "******** doRefresh() init => OK!" );		
    	
    }
    

    /**
     * refresh Button
     */
    public int refresh() throws MXException, RemoteException {
    	
    	m_MyLogger.error("***************** refresh() init => ");
    	
    	// The same staging set importdata filled.
    	MboSetRemote contractImpSet = app.getDataBean( "dummyimport_Contract_table" ).getMboSet();

    	m_MyLogger.error("***************** contractImpSet.count() => "+contractImpSet.count());	
    	
    	// 匯入是否執行確認
    	if( m_FailCount > 0){
    		// Checked before anything else, so a failed upload is never pushed, even in part; a
    		// new upload through importdata is needed.
    		throw new MXApplicationException( "CustomMsg", "uploaddataerr");
    	}
    	
    	// True only after importdata and cleared after a successful push, so a second press throws
    	// alreadyexecuteimp.
    	if( m_IsExeuRealImp ){
            if( !contractImpSet.isEmpty() ){
                	
                    // The return value is used as the number of staged rows that failed to go into
                    // contracts.
                    int errorCnt = ((CustContractImpSet)contractImpSet).addUpdToContract(); // Add Contract Imp Rows To Contracts
                    m_MyLogger.error("***************** addUpdToContract() errorCnt => "+errorCnt);
            	
                    boolean containsWarnings  = contractImpSet.hasWarnings(); // 取得欄位錯誤訊息
                    m_MyLogger.error("***************** AFTER containsWarnings=====>"+containsWarnings);	
                    
                    if( !containsWarnings ){
                        // Example: 10 staged rows with errorCnt 3 gives params 10, 7, 3.
                        Object[] param = new Object[] { contractImpSet.count(), (contractImpSet.count() - errorCnt), errorCnt };
                        clientSession.addWarning(new MXApplicationException("CustomMsg","importstatus", param));
                    }
            		
                	app.getDataBean( "dummyimport_Contract_table" ).refreshTable();
                	app.getDataBean( "dummyimport_ContractLine_table" ).fireStructureChangedEvent();
            	
            	 // Cleared only on this path; if addUpdToContract throws, the flag stays set and
            	 // another press tries the push again.
            	 m_IsExeuRealImp = false; // 鎖起來 > 直到從上傳按鈕上傳新的資料為止
            	
            }else{
            	   // An empty staging set leaves the flag set, so a later press after an upload
            	   // can still run.
            	   throw new MXApplicationException("CustomMsg", "norownoimp");
            }
    	} else {
    		throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
    	}
    	
    	this.refreshTable();
    	
    	m_MyLogger.error("******** refresh init => OK!");
    	
    	return 1;
    }

    
    /**
     * 轉換資料
     */
    public static String getCellValueAsString(Cell cell) { // 處理各種不同型態

        // Stays null for a null cell and for types not handled below, such as formula and error
        // cells; callers turn null into empty text.
        String strCellValue = null;
        if (cell != null) {
            switch (cell.getCellType()) {
            case Cell.CELL_TYPE_STRING:
                strCellValue = cell.toString();
                break;
                
            case Cell.CELL_TYPE_NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    // Date-formatted numbers become day/month/year text, and the time of day is
                    // dropped.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    strCellValue = dateFormat.format(cell.getDateCellValue());
                }else{
                	// 數字會被讀成 double (例如 3 變成 3.0)，整數先轉為 long 去掉 ".0"
                	Double value = Double.valueOf(cell.getNumericCellValue());
                	// Whole numbers lose the ".0", so 3.0 becomes "3"; fractions keep their plain
                	// value, so 3.7 stays "3.7".
                	Long longValue = Long.valueOf(value.longValue());
                	if (value.doubleValue() == longValue.doubleValue()) {
                		strCellValue = longValue.toString();
                	} else {
                		// Values beyond the long range also land here: 1e20 saturates longValue to
                		// Long.MAX_VALUE, the comparison fails, and toPlainString gives
                		// "100000000000000000000" instead of scientific notation.
                		strCellValue = BigDecimal.valueOf(value.doubleValue()).toPlainString();
                	}
                }
                break;
                
            case Cell.CELL_TYPE_BOOLEAN:
                // Gives "true" or "false", which VaildCellData then upper-cases to "TRUE" or
                // "FALSE".
                strCellValue = new String( new Boolean( cell.getBooleanCellValue() ).toString() );
                break;
            case Cell.CELL_TYPE_BLANK:
                // Blank cells give empty text rather than null.
                strCellValue = "";
                break;
            }
         }
        return strCellValue;
    }     


    /**
     * check is exist
     */
    boolean checkIsExist( DBShortcut dbs, String szSQL ){
    	
    	boolean isExist = false;
    	
    	try{
    		m_MyLogger.error("********** checkIsExist szSQL =>" + szSQL);
    		
        	// The query text runs as given on the passed DBShortcut; one returned row is enough
        	// for true.
        	ResultSet rs = dbs.executeQuery( szSQL );

            if (rs.next()) {
            	isExist = true;
            }

            rs.close();
            // The commit after the read ends the transaction on that connection.
            dbs.commit();
            
            return isExist;           	
    		
    	} catch( Exception ex ){
    		
            ex.getMessage();
            ex.printStackTrace();

            //do the rollback with manual DB transaction.
            try{
               // On any failure a rollback is tried and false is returned, so a failing query
               // reads the same as finding no row.
               dbs.rollBack();
            } catch( Exception e ){
               ex.printStackTrace();
            }

    	} // try
    	
    	return false;
    }    
    
}
