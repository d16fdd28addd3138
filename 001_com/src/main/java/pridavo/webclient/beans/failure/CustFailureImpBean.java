/*
 * Backs a Maximo page that imports failure codes from an uploaded .xls workbook in two steps.
 * importdata reads the 異常模式 sheet first, then the 異常代碼 sheet. It checks each value's length,
 * builds per-row error text and success and failure counts, and stages the rows in the
 * dummyimport_FailureList_table set through NewImportListByExcel. Child-row errors are stored by
 * uppercased parent code, so they can be attached to the main row with the same FAILURECODE.
 * refresh then commits the staged rows through addUpdToFailureList. The counters, child maps and
 * the import flag live in bean fields that both calls share.
 */
package pridavo.webclient.beans.failure;

import cpc.app.util.StringUtil;
import cpc.app.virtual.CustFailureListImpSet;
import cpc.app.virtual.CustFailureListTmpObj;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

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
 * Its fields carry state from importdata to refresh, so the two calls must run on the same bean
 * instance, with importdata first.
 */
public class CustFailureImpBean extends DataBean
{
	/**
	 * Every trace line in this bean is logged at error level, including normal progress messages.
	 */
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.failure");

	/**
	 * Header names looked for in row 0 of the 異常代碼 sheet, ignoring case; only the columns found
	 * are read from its data rows.
	 */
	static final String[] EXCEL_FAILURELIST_COLUMN_NAME_EN={"ACTTYPE", "FAILURECODE",  "DESCRIPTION", "ORGID"};
	/**
	 * Header names looked for in row 0 of the 異常模式 sheet; child data rows, however, are read by
	 * every header in that row, not only these.
	 */
	static final String[] EXCEL_FAILURELIST_CHILD_COLUMN_NAME_EN={"PARENT", 			 "FAILURECODE", 		    "DESCRIPTION", "F_EXAMPLE", "F_TYPE"};

	/**
	 * Sheet key ("FAILURELIST_SHEET" or "FAILURELIST_CHILD_SHEET") mapped to header name and
	 * column index; rebuilt by SetReadExcelColNum on each read.
	 */
	HashMap<String, HashMap<String, Integer>> m_ColumnNmMap;

    //excel表中欄位名, 以及此欄位為第幾個欄位
    HashMap<Integer,String> m_failurelistChildIdxMap= new HashMap<Integer,String>();
    
    /**
     * Child-row objects grouped by their parent code; replaced on every read and passed to
     * NewImportListByExcel with the main rows.
     */
    private Hashtable<String, ArrayList<CustFailureListTmpObj>> m_failurelistChildMap = new Hashtable<String, ArrayList<CustFailureListTmpObj>>();
    /**
     * Uppercased parent code mapped to the error text of all its child rows, joined together;
     * readExcel looks it up for each main row's FAILURECODE.
     */
    private HashMap<String, String> m_failurelistChildErrMsg=new HashMap<String, String>();



    /**
     * Length limits shared by all instances. DESCRIPTION is checked against 100 in VaildCellData,
     * and child DESCRIPTION values are cut to 100. ERROR caps the combined row message at 100
     * characters.
     */
    private static final HashMap<String, Integer> m_clnLengthHM = new  HashMap<String, Integer>();

	
	/**
	 * System user info, set to language ZHT in initialize; isExist uses it to open MBO sets.
	 */
	UserInfo m_UI;
	MXServer m_Server;

	

	/**
	 * Outcome of the last importdata read; refresh refuses to commit while m_FailCount is above
	 * zero.
	 */
	int m_SuccCount=0;
	int m_FailCount=0;

    //不允許同一頁面重複執行匯入的flag
	boolean m_IsExeuRealImp;
	
	static {
		m_clnLengthHM.put("DESCRIPTION", 100);
		m_clnLengthHM.put("ERROR", 100);
	}
	
	/**
	 * Gets the server handle and system user before any import runs; both are reused by isExist.
	 */
	protected void initialize() throws MXException, java.rmi.RemoteException {
		super.initialize();
		
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
	}
	
	//按下上傳按鈕會執行匯入資料
	public int importdata() throws MXException, RemoteException{
		m_MyLogger.error("******** importdata init =>");

		// Set before any reading, so every importdata call re-arms refresh, even one that later
		// throws.
		m_IsExeuRealImp=true;
		
        //未完成匯入時的Table(拿來把檢查過的excel資料物件建出), 原則上都要是空的, 除非已過匯入, 但尚未按資料確認鈕
        MboSetRemote failurelistImpSet = app.getDataBean("dummyimport_FailureList_table").getMboSet();

		try{
            // The counters are reset only when runLongOp reports true, so a fresh import does not
            // add onto the previous run's counts.
            if (clientSession.runLongOp(this, "importdata")) {
        		//重設, 重新給值
        		m_SuccCount=0;
        		m_FailCount=0;
        	}
            // The file is read and staged only once the long operation reports completion.
            if (clientSession.hasLongOpCompleted()) {
            	//浮動物件資訊容器
            	HashMap<String,HashMap<String,String>> ReadedData=null;
            	//讀取excel檔案
                ReadedData =readExcel();

                // Rows still staged from an import that was never confirmed are deleted and saved
                // away first, so only this file's rows remain for refresh to commit.
                if(failurelistImpSet!=null){
                    //只有當前的Table非空的狀況才需執行deleteAll再save
                    if(!failurelistImpSet.isEmpty()){
                    	//未按確認鈕才會執行匯入時, 已本次的資料為主, 所以執行deleteAll
                    	failurelistImpSet.deleteAll();
                        failurelistImpSet.save();
                        
                        m_MyLogger.error("******** CustFailureListImpSet delete all...");
                        
                        // Redraws the table after clearing so the page does not show deleted rows.
                        app.getDataBean("dummyimport_FailureList_table").refreshTable();
                        app.getDataBean("dummyimport_FailureList_table").fireStructureChangedEvent();                    		
                    }
                    
                    //呼叫NewImportListByExcel("匯入的資料容器")方法, 組裝物件資料
                    ((CustFailureListImpSet)failurelistImpSet).NewImportListByExcel(ReadedData, m_failurelistChildMap);
                    
                    // The staged rows are sorted by failure code for display.
                    failurelistImpSet.setOrderBy("FAILURECODE");	
                }
                
                // The status message is added only when staging produced no warnings of its own.
                boolean containsWarnings = failurelistImpSet.hasWarnings();
                if (containsWarnings == false) {
                    //顯示總行數、成功數、失敗數
                	Object[] param = { ReadedData.size(), m_SuccCount, m_FailCount };
                    // The total is every non-null data row read. A row where none of the header
                    // columns were found gets no ERROR key, so it counts in the total but in
                    // neither counter.
                    clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
                }
            	
                 app.getDataBean("dummyimport_FailureList_table").refreshTable();
                 app.getDataBean("dummyimport_FailureList_table").fireStructureChangedEvent(); 
            }
        }catch (Exception ex){
            // On any failure the staged set is emptied as well, so refresh cannot commit rows from
            // a failed read.
            ex.printStackTrace();

            //算检查异常
            if(!failurelistImpSet.isEmpty()){
            	failurelistImpSet.deleteAll();
                failurelistImpSet.save();
                
                app.getDataBean("dummyimport_FailureList_table").refreshTable();
                app.getDataBean("dummyimport_FailureList_table").fireStructureChangedEvent();
            }
            // Maximo exceptions pass through unchanged; anything else is wrapped as iface/ioerror
            // with the cause attached.
            if (ex instanceof MXException) {
                throw (MXException) ex;
            }
            throw new MXSystemException("iface", "ioerror", ex);
        } 

		m_MyLogger.error("******** importdata init => OK!");
		return (1);
	}

    /****讀取EXCEL內部資料，格式固定****/
    private HashMap<String,HashMap<String,String>> readExcel()throws IOException, MXSystemException, MXException{
    	 // One database shortcut, opened with the system user's connection key, serves the whole
    	 // read and is closed in finally.
    	 DBShortcut dbs = null;
         try {
        	 m_MyLogger.error("******** readExcel init => ");
        	    
             MXServer mxServer = MXServer.getMXServer();
             ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
               
             dbs =  new DBShortcut();
             dbs.connect(conKey);
             /****************** 取得EXCEL ***************/
         	 UploadFile file = (UploadFile)app.get("importfile");
             //建立一個與您上傳的EXCEL檔案相關聯的資料流。
         	 byte[] fileBytes = file.getFileOutputStream().toByteArray();
        	 // HSSF reads only the older binary .xls format; any other file fails while building
        	 // the file system and ends up as iface/ioerror.
        	 ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
        	//使用POI建立POIFSFileSystem立即
             POIFSFileSystem fs = new POIFSFileSystem(btIn);
             //透過POIFSFileSystem,搭配HSSFWorkbook,可以建立HSSFWorkbook立即
             HSSFWorkbook wb = new HSSFWorkbook(fs);
             
             //執行設定欄位-順序的Map接值
             SetReadExcelColNum(wb);

             //浮動物件資訊容器
             HashMap<String,HashMap<String,String>>ExcelValue = new HashMap<String,HashMap<String,String>>();

             //取得EXCEL中的Sheet (涉及資料列讀取)
             HSSFSheet failurelistSheet=wb.getSheet("異常代碼");
             HSSFSheet failurelistChildSheet=wb.getSheet("異常模式");

             // Both sheets are required. Every exception inside this try, including these
             // nosheetdata errors, leaves the method as MXSystemException iface/ioerror.
             if(failurelistSheet==null){
            	 //相關的Sheet不存在，請新增。第{0}行
                 Object[] params = {0};
                 throw new MXApplicationException("CustomMsg", "nosheetdata",params);
             }
             if(failurelistChildSheet==null){
            	 //相關的Sheet不存在，請新增。第{0}行
                 Object[] params = {0};
                 throw new MXApplicationException("CustomMsg", "nosheetdata",params);
             }
             else{
            	 //先讀取&解讀 異常模式 sheet 的資料
            	 setReadExcelFailureListChildData(failurelistChildSheet,dbs);
                 
                //将源数据存到容器中                   
                for (int i=2;i<=failurelistSheet.getLastRowNum();i++){//一般处理时，不读取标题
                    //EXCEL一列的內容, 會被指派到 "LastRowNum" 值為 "i" 首
                	HSSFRow row = failurelistSheet.getRow(i);
                	// Missing rows add no entry, so the result holds only rows that exist. Data
                	// starts at index 2, so rows 0 and 1 are never read as data.
                	if(row==null)
                		continue;
                                 
                    // Each row gets its own map. VaildCellData writes each column's uppercased
                    // value into it and accumulates the row's ERROR text.
                    HashMap<String,String>cellValueMap=new HashMap<String,String>();
              
                    //依標題列找到的欄位逐一讀取(部分欄位也許是null)
                    for(String Key:m_ColumnNmMap.get("FAILURELIST_SHEET").keySet()) {
                      	 //每個欄位值都是用字串來接值
                           String nowCellValue="";
                           
                          // A header column with no cell in this row still goes through validation
                          // with "", so every found header appears as a key.
                          if(row.getCell(m_ColumnNmMap.get("FAILURELIST_SHEET").get(Key))!=null){
                        	    nowCellValue = getCellValueAsString(row.getCell(m_ColumnNmMap.get("FAILURELIST_SHEET").get(Key)));
                        	    // getCellValueAsString returns null for cell types other than
                        	    // string, numeric, boolean and blank; null is turned into ""
                        	    // before validation.
                        	    if(nowCellValue==null)
                        	    	nowCellValue="";
                        	    
                        	    m_MyLogger.error("********* readExcel m_ColumnNmMap( "+m_ColumnNmMap.get("FAILURELIST_SHEET").get(Key)+" ) / ColumnValue( "+ nowCellValue +" )");
                           }

                        //防呆, 匯入資料長度超出範圍
                        cellValueMap = VaildCellData(Key, nowCellValue, cellValueMap, dbs);

                        m_MyLogger.error("********* readExcel String.valueOf( i ) => "+String.valueOf(i));
                        m_MyLogger.error("********* readExcel cellValueMap.get(\"ERROR\") => "+cellValueMap.get("ERROR"));
                    }
                    // ERROR is present whenever at least one header column was validated, because
                    // VaildCellData always writes it, even as "".
                    if(cellValueMap.containsKey("ERROR")){
                    	// The lookup matches child errors because both sides are uppercased:
                    	// FAILURECODE by VaildCellData, PARENT in
                    	// setReadExcelFailureListChildData.
                    	if(!StringUtil.isEmpty(cellValueMap.get("ERROR")) || m_failurelistChildErrMsg.get(cellValueMap.get("FAILURECODE"))!=null)
                    	{

                    		// Example: main "DESCRIPTION長度超過100。" and child "FAILURECODE長度超過8。"
                    		// join with a space. sequenceErrMsg turns this into
                    		// "1.DESCRIPTION長度超過100。2. FAILURECODE長度超過8。", cut to 100 characters.
                    		String errorMsg=cellValueMap.get("ERROR")+" "+ m_failurelistChildErrMsg.get(cellValueMap.get("FAILURECODE"));
							// The static block always puts ERROR, so this branch always runs.
							if(m_clnLengthHM.get("ERROR") != null) {
								errorMsg = sequenceErrMsg(errorMsg);
								if(errorMsg.length() > m_clnLengthHM.get("ERROR")) {
									errorMsg = errorMsg.substring(0, m_clnLengthHM.get("ERROR"));
									cellValueMap.put("ERROR", errorMsg);
								}else {
									cellValueMap.put("ERROR", errorMsg);
								}
							}
                    		
                        	//存在錯誤訊息者失敗
	                		m_FailCount++;
                    	}else {
	                    	//匯入成功
							m_SuccCount++;
                    	}                		
                	}
                	              	             	
                    // Keyed by 0-based row index, so the sheet's third row is stored under "2".
                    ExcelValue.put(String.valueOf(i), cellValueMap);//行号和当前行的数据一一对应
                    
                    m_MyLogger.error("********  ExcelValue.put( String.valueOf( i ), cellValueMap ) => "+String.valueOf(i) +", "+ cellValueMap.toString());
                    m_MyLogger.error("********* readExcel read line("+i+") done...");
                }
             }

             btIn.close();
            
             return ExcelValue;
         } 
         catch (Exception e) {
             // Wrapping here hides the specific message code of any MXApplicationException raised
             // above.
             throw new MXSystemException("iface", "ioerror",e);
         }
         finally{
         	// Runs on success and on failure, so the shortcut never stays connected.
         	if(dbs!=null)
         		dbs.close();
         	
         	m_MyLogger.error("******** readExcel init => OK!");
         }
    }
      
    /**
     * Reads the 異常模式 sheet into the three child fields, replacing whatever an earlier read left
     * there. Must run before the main rows are read, because their error lookup depends on
     * m_failurelistChildErrMsg.
     */
    private void setReadExcelFailureListChildData(HSSFSheet failurelistChildSheet, DBShortcut dbs)throws IOException, MXSystemException, MXException{
    	m_MyLogger.error("******** setReadExcelFailureListChildData init =>");	
    	
    	m_failurelistChildIdxMap=new HashMap<Integer,String>();
    	m_failurelistChildMap = new Hashtable<String, ArrayList<CustFailureListTmpObj>>();
    	m_failurelistChildErrMsg=new HashMap<String, String>();
    	ArrayList<CustFailureListTmpObj> problemList=new ArrayList<CustFailureListTmpObj>();
    	
           //取得Sheet的標題列
           HSSFRow row = failurelistChildSheet.getRow(0);
           
           String tmpStr="";
           String tmpFailureCode="";
           //標題列的欄位數(部分欄位也許是null)
           int totalClnCnt = row.getLastCellNum();
           for(int i=0; i< totalClnCnt; i++){
        	   tmpStr = getCellValueAsString(row.getCell(i));
        	   // Headers are uppercased so the PARENT and ERROR lookups below, and the keys given
        	   // to VaildCellData, do not depend on how the sheet spells them.
        	   m_failurelistChildIdxMap.put(i, tmpStr == null ? null : tmpStr.toUpperCase());
           }

           String tmpErrMsg="";
           String errorMsg="";
    	   // As with the main sheet, data starts at row index 2.
    	   for(int i=2;i<=failurelistChildSheet.getLastRowNum();i++){          
		       row = failurelistChildSheet.getRow(i);
		       if(row==null)
		    	   continue;
		       
		       HashMap<String, String> failurelistChildMap = new  HashMap<String, String>();
		       CustFailureListTmpObj tmpObj=new CustFailureListTmpObj();
		       
		       // Column 0 is taken as the parent code whatever its header says; rows where it is
		       // empty are skipped completely.
		       tmpFailureCode=getCellValueAsString(row.getCell(0));
		       
		       //過濾掉無父代碼的行
		       if(!StringUtil.isEmpty(tmpFailureCode) && !tmpFailureCode.equalsIgnoreCase(""))
		       {			    
					   // The same map collects every column of the row, so ERROR text from earlier
					   // columns carries into later VaildCellData calls.
					   for(int j=0; j< totalClnCnt; j++){
						   tmpStr = getCellValueAsString(row.getCell(j));
						   if(tmpStr==null)
							   tmpStr="";
						   
						    // Columns whose header StringUtil.isEmpty reports as empty are neither
						    // validated nor stored.
						    if(!StringUtil.isEmpty(m_failurelistChildIdxMap.get(j))){
						   
							    m_MyLogger.error("******** failurelistChildMap.put( "+ m_failurelistChildIdxMap.get(j) +", " + tmpStr +" )");
							    //防呆, 匯入資料長度超出範圍
							    failurelistChildMap = VaildCellData(m_failurelistChildIdxMap.get(j), tmpStr, failurelistChildMap, dbs);
							    
							    //截字
							    if(m_clnLengthHM.get(m_failurelistChildIdxMap.get(j)) != null 
							    	&& !StringUtil.isEmpty(tmpStr) 
							    	&& tmpStr.length() > m_clnLengthHM.get(m_failurelistChildIdxMap.get(j))) {
							    	
							    	tmpStr = tmpStr.substring(0, m_clnLengthHM.get(m_failurelistChildIdxMap.get(j)));
							    }
							    
							    // This replaces the uppercased value VaildCellData stored. The
							    // child map and tmpObj keep the cell's original case (PARENT is
							    // uppercased to match the main sheet's FAILURECODE), cut to the
							    // m_clnLengthHM limit (for example, DESCRIPTION at 100).
							    if("PARENT".equalsIgnoreCase(m_failurelistChildIdxMap.get(j)))
							    	tmpStr = tmpStr.toUpperCase();
							    failurelistChildMap.put(m_failurelistChildIdxMap.get(j), tmpStr);
							    tmpObj.setValue(m_failurelistChildIdxMap.get(j), tmpStr);
						    }
						}
						// Only a non-empty ERROR is recorded; each validated row carries the key
						// even when it is "".
						if(failurelistChildMap.containsKey("ERROR")){
						    	//異常數據依父代碼存入map
						    	if( !StringUtil.isEmpty( failurelistChildMap.get("ERROR") ) ){
						    		// Errors from several child rows of one parent are joined with
						    		// no separator. Each piece already ends in "。" from writeErr,
						    		// so sequenceErrMsg can still number them.
						    		if(m_failurelistChildErrMsg.get(failurelistChildMap.get("PARENT"))!=null){
							    		//父代碼已存在異常
							    		tmpErrMsg=m_failurelistChildErrMsg.get(failurelistChildMap.get("PARENT"));
							    		tmpErrMsg+=failurelistChildMap.get("ERROR");
							    		
							    		m_failurelistChildErrMsg.remove(failurelistChildMap.get("PARENT"));
							    		m_failurelistChildErrMsg.put(failurelistChildMap.get("PARENT"), tmpErrMsg);						    			
							    	}
							    	else{
							    		m_failurelistChildErrMsg.put(failurelistChildMap.get("PARENT"), failurelistChildMap.get("ERROR"));
							    	}							    		
						    	}
						}
				    
				    // Rows are grouped under whatever tmpObj.getParent() returns after the PARENT
				    // column was set; the first row for a parent creates its list.
				    if(m_failurelistChildMap.get(tmpObj.getParent())!=null){
				    	problemList=m_failurelistChildMap.get(tmpObj.getParent());
				    	problemList.add(tmpObj);
				    	
				    	m_failurelistChildMap.remove(tmpObj.getParent());
				    	m_failurelistChildMap.put(tmpObj.getParent(), problemList);
				    }else{
				    	problemList=new ArrayList<CustFailureListTmpObj>();
				    	problemList.add(tmpObj);
				    	m_failurelistChildMap.put(tmpObj.getParent(), problemList);
				    }
		       }
    	   }
    	   m_MyLogger.error("******** setReadExcelFailureListChildData init => OK!");	
    }
  
    //only for ZH-TW
	HashMap<String,String> VaildCellData(String columnName, String columnValue, HashMap<String,String> cellValueMap, DBShortcut dbs) throws RemoteException, MXException {
		// Uppercases the value, adds any length error to the row's running ERROR text, and stores
		// the (possibly shortened) value under columnName. The dbs argument is not consulted here.
		// ERROR is written back on every call, so callers can test for the key.
		m_MyLogger.error("******** VaildCellData init =>");

		int colLength=0;

		columnValue=columnValue.toUpperCase();//小寫改大寫
		
		String errorMsg="";

		boolean isFailureCodeValid=true;
		
		// Earlier columns' errors are kept, so the row's message grows column by column.
		if(cellValueMap.containsKey("ERROR")) {
			errorMsg = cellValueMap.get("ERROR");
		}
		
		//防呆, 匯入資料長度超出範圍
		if(m_clnLengthHM.get(columnName) != null && isOverLength(columnValue, m_clnLengthHM.get(columnName))){	
			// DESCRIPTION is checked here and again in its own branch. writeErr folds the second,
			// identical message: "DESCRIPTION長度超過100。" plus "DESCRIPTION長度超過100" returns the
			// message once.
			errorMsg=writeErr(errorMsg, columnName+"長度超過"+m_clnLengthHM.get(columnName));
		}
		
		// FAILURECODE and ORGID are limited to 8 characters and DESCRIPTION to 100. An over-long
		// value is stored shortened and an error is recorded.
		if("FAILURECODE".equalsIgnoreCase(columnName)) {
			colLength = 8;
			
			if(isOverLength(columnValue, colLength)){	
				errorMsg = writeErr(errorMsg, columnName+"長度超過"+colLength);
				
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength-1));
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", " + columnValue.substring(0, colLength-1));
				
				isFailureCodeValid=false;
			}else{
				cellValueMap.put(columnName, columnValue);
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", " + columnValue);
			}
		}
		else if("DESCRIPTION".equalsIgnoreCase(columnName)) 
		{
			colLength = 100;					
			
			if(isOverLength(columnValue, colLength)){	
				errorMsg = writeErr(errorMsg, columnName+"長度超過"+colLength);
				
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength-1));
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", " + columnValue.substring(0, colLength-1));
			}else{
				cellValueMap.put(columnName, columnValue);
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", " + columnValue);
			}
		}
		else if("ORGID".equalsIgnoreCase(columnName)) {
			colLength = 8;					
			
			if(isOverLength(columnValue, colLength)){	
				errorMsg = writeErr(errorMsg, columnName+"長度超過"+colLength);
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength-1));
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", " + columnValue.substring(0, colLength-1));
			}else{
				cellValueMap.put(columnName, columnValue);
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", " + columnValue);
			}
		}
		else 
		{
			// Other columns, such as ACTTYPE, PARENT or F_TYPE, are stored uppercased with no
			// length check.
			cellValueMap.put(columnName, columnValue);
			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", " + columnValue);
		}
		
		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", "+ errorMsg +" )");
		
		// Written even when empty; readExcel and the child reader rely on the key being present.
		cellValueMap.put("ERROR", errorMsg);
		
		m_MyLogger.error("******** VaildCellData init => OK!");
		return cellValueMap;
	}
	
	/**
	 * Same scheme as VaildCellData, but for the _CHILD column names, with F_EXAMPLE limited to 300
	 * and no check against m_clnLengthHM.
	 */
	HashMap<String,String> VaildFailureListChildCellData(String columnName, String columnValue, HashMap<String,String> cellValueMap, DBShortcut dbs) throws RemoteException, MXException {
		m_MyLogger.error("******** VaildFailureListChildCellData init =>");

		int colLength=0;

		columnValue=columnValue.toUpperCase();//小寫改大寫
		
		String errorMsg="";
		
		if(cellValueMap.containsKey("ERROR")) {
			errorMsg = cellValueMap.get("ERROR");
		}

		if("FAILURECODE_CHILD".equalsIgnoreCase(columnName)) 
		{
			colLength = 8;									
			if(isOverLength(columnValue, colLength)){	
				errorMsg = writeErr(errorMsg, columnName+"長度超過"+colLength);
				
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength-1));
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", " + columnValue.substring(0, colLength-1));
			}else{
				cellValueMap.put(columnName, columnValue);
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", " + columnValue);
			}	
		}
		else if("DESCRIPTION_CHILD".equalsIgnoreCase(columnName)) 
		{
			colLength = 100;					
			if(isOverLength(columnValue, colLength)){	
				errorMsg = writeErr(errorMsg, columnName+"長度超過"+colLength);
				
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength-1));
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", " + columnValue.substring(0, colLength-1));
			}
			else{
				cellValueMap.put(columnName, columnValue);
				
				m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", " + columnValue);
			}
		}
		else if("F_EXAMPLE".equalsIgnoreCase(columnName)) 
		{
			colLength = 300;					
			if(isOverLength(columnValue, colLength)){	
				errorMsg = writeErr(errorMsg, columnName+"長度超過"+colLength);
				
				cellValueMap.remove(columnName);
				cellValueMap.put(columnName, columnValue.substring(0, colLength-1));
				
				 m_MyLogger.error("******** cellValueMap.put( columnName, columnValue.sub ) => "+ columnName +", " + columnValue.substring(0, colLength-1));
			}
			else{
				cellValueMap.put(columnName, columnValue);
				
				 m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", " + columnValue);
			}
		}
		else 
		{
			cellValueMap.put(columnName, columnValue);
			
			m_MyLogger.error("******** cellValueMap.put( columnName, columnValue ) => "+ columnName +", " + columnValue);
		}
		
		m_MyLogger.error("******** cellValueMap.put( \"ERROR\", "+ errorMsg +" )");
		
		cellValueMap.put("ERROR", errorMsg);
		
		m_MyLogger.error("******** VaildFailureListChildCellData init => OK!");
		return cellValueMap;
	}

	/**
	 * Appends newErr to the "。"-separated message list and ends the result with "。". An empty
	 * newErr returns the list as is; an empty list returns just newErr plus "。".
	 */
	String writeErr(String errorMsg, String newErr){	
		m_MyLogger.error("******** writeErr ( " +errorMsg +", " + newErr +" )");
		
		if(newErr.equalsIgnoreCase("")){		
			m_MyLogger.error("******** writeErr Return => "+ errorMsg);
			return errorMsg;
		}else{			
			if(errorMsg.equalsIgnoreCase("")){
				m_MyLogger.error("******** writeErr Return => "+ newErr+"。");
				return errorMsg+newErr+"。";
			}else{
				// The append is skipped only when every existing piece equals every piece of
				// newErr, ignoring case. Example: "A。" plus "A" gives "A。", while "A。" plus "B"
				// gives "A。B。".
				String[] errorMsgArray = errorMsg.split("。");
				String[] newErrArray = newErr.split("。");
				
				String szReuslt="";
				
				for(int i=0;i<errorMsgArray.length;i++){
					if(newErrArray.length > 0 ){
						for(int j=0;j<newErrArray.length;j++){
							if(!newErrArray[j].equalsIgnoreCase(errorMsgArray[i])){
								szReuslt = errorMsg+newErr+"。";
							}
						}
					}else {
						if(!newErr.equalsIgnoreCase(errorMsg)) {
							szReuslt = errorMsg+newErr+"。";
						}
					}
				}
				// No differing pair was found, so the message is rebuilt from newErr alone.
				if(szReuslt.equalsIgnoreCase("")) {
					m_MyLogger.error("******** writeErr Return => "+ newErr+"。");
					return newErr+"。";
				}else {
					m_MyLogger.error("******** writeErr Return => "+ szReuslt);
					return szReuslt;
				}
			}
		}
	}
	
	/**
	 * Numbers each "。"-terminated piece: "X。Y。" becomes "1.X。2.Y。". Java's split drops the
	 * trailing empty piece, so no empty item is numbered.
	 */
	String sequenceErrMsg(String errorMsg){
		if(errorMsg.equalsIgnoreCase("")){
			return errorMsg;
		}
		
		else{
			String szResult="";
			String[] errorMsgArray = errorMsg.split("。");
			for (int i=0;i<errorMsgArray.length;i++){
				int num = i+1;
				szResult += num+"."+ errorMsgArray[i] +"。";
			}
			return szResult;
		}		
	}
		
	/**
	 * Strictly greater: a value exactly at the limit, such as 8 characters for FAILURECODE,
	 * passes.
	 */
	boolean isOverLength(String columnValue, int colLength){
		if(columnValue.length()>colLength){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Opens the named MBO set as the system user, applies sqlWhere and reports whether any row
	 * matches; a null set counts as not found.
	 */
	boolean isExist(String objectname, String sqlWhere) throws RemoteException, MXException {
	    MboSetRemote mboSet = m_Server.getMboSet(objectname, m_UI);
	    
		if(mboSet!=null)
		{
			mboSet.setWhere(sqlWhere);				
			// reset makes the new where clause take effect before isEmpty is checked.
			mboSet.reset();

			if(!mboSet.isEmpty()){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

	/**
	 * Maps each expected header name to its column index for both sheets. Matching ignores case;
	 * the 異常代碼 keys are the names from the list, the 異常模式 keys the header text as written.
	 * The first matching cell wins, and names not found are simply absent.
	 */
	void SetReadExcelColNum(HSSFWorkbook wb){
		m_MyLogger.error("******** SetReadExcelColNum init => ");

		m_ColumnNmMap=new HashMap<String, HashMap<String, Integer>>();

		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of FailureList => ");
		
		//異常代碼 sheet 的標題列
		HSSFSheet hssfSheet = wb.getSheet("異常代碼");
		HSSFRow row = hssfSheet.getRow(0);
		
		HashMap<String, Integer> tempVal_failurelist = new HashMap<String, Integer>();
		
		for(int j=0;j<EXCEL_FAILURELIST_COLUMN_NAME_EN.length;j++)
		{
			// The first matching cell wins, so a duplicated header maps to its leftmost column.
			for(int i=0; i< row.getLastCellNum();i++){
				if(row.getCell(i)!=null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_FAILURELIST_COLUMN_NAME_EN[j])){
					tempVal_failurelist.put(EXCEL_FAILURELIST_COLUMN_NAME_EN[j], i);
					break ;
				} 
			}
		}
		m_ColumnNmMap.put("FAILURELIST_SHEET", tempVal_failurelist);
		
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of FailureList => Done!");
		
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of FailureList_Child => ");
		
		//異常模式 sheet 的標題列
		hssfSheet = wb.getSheet("異常模式");
		row = hssfSheet.getRow(0);
		
		HashMap<String, Integer> tempVal_failurelistchild = new HashMap<String, Integer>();
		for(int j=0;j<EXCEL_FAILURELIST_CHILD_COLUMN_NAME_EN.length;j++)
		{
			for(int i=0; i< row.getLastCellNum();i++){
				if(row.getCell(i)!=null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_FAILURELIST_CHILD_COLUMN_NAME_EN[j])){
					tempVal_failurelistchild.put(row.getCell(i).toString(), i);
					break;
				} 
			}
		}
		m_ColumnNmMap.put("FAILURELIST_CHILD_SHEET", tempVal_failurelistchild);
		
		m_MyLogger.error("******** SetReadExcelColNum set up colmun head map of FailureList_Child => Done!");
		
		m_MyLogger.error("******** SetReadExcelColNum init => OK!");
	}
	
    /**
     * Fires structure-change events, resets the bean named "" twice, redraws this table and queues
     * a page refresh.
     */
    public void doRefresh() throws MXException, RemoteException {
    	m_MyLogger.error("******** doRefresh() init =>");	     
            
	      	fireStructureChangedEvent(this);
	      	fireStructureChangedEvent();
	      	
	      	app.getDataBean("").reset();
	      	app.getDataBean("").reset();

	   		refreshTable();
	      	sessionContext.queueRefreshEvent();
	
	   	m_MyLogger.error("******** doRefresh() init => OK!");
	 		
    }
  
    /*****執行匯入指定表單****/
    //此method功用: 資料確定存檔
    public int refresh() throws MXException, RemoteException{
		// Second step of the import: commits the staged rows to the failure list, then shows
		// total, committed and failed counts.
		m_MyLogger.error("***************** refresh() init => ");	

        //匯入前未完成匯入時的Table(拿來把檢查過的excel資料物件建出), 原則上都要是空的, 除非已過匯入, 但尚未按資料確認鈕
        MboSetRemote failurelistImpSet = app.getDataBean("dummyimport_FailureList_table").getMboSet();
        
        m_MyLogger.error("***************** failurelistImpSet.count() => "+ failurelistImpSet.count());
        
        // Any failed row from the last importdata blocks the whole commit; the user must fix the
        // file and import again.
        if(m_FailCount>0){
        	throw new MXApplicationException("CustomMsg","uploaddataerr");
        }
        
        //防呆：同一個前端元件重複送出導致執行多次
        if(m_IsExeuRealImp){
        	// An empty staging set means importdata found nothing to stage, so norownoimp is
        	// raised instead of committing.
        	if(!failurelistImpSet.isEmpty()){
        		//呼叫導入(執行insert&update)
        		int errorCnt = ((CustFailureListImpSet)failurelistImpSet).addUpdToFailureList();  
        		
        		m_MyLogger.error("***************** addUpdToFailureList() errorCnt => "+ errorCnt);
        		
                boolean containsWarnings = failurelistImpSet.hasWarnings();
                
                m_MyLogger.error("***************** AFTER containsWarnings=====>" + containsWarnings);
                
                if(containsWarnings == false){
                    //顯示總行數、成功數、失敗數
                	 Object[] param = { failurelistImpSet.count(), failurelistImpSet.count()-errorCnt, errorCnt};
                     // Committed is worked out as staged count minus the error count returned by
                     // addUpdToFailureList; for example, 10 staged with 2 errors shows 10, 8, 2.
                     clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
                }
                
                 app.getDataBean("dummyimport_FailureList_table").refreshTable();
                 app.getDataBean("dummyimport_FailureList_table").fireStructureChangedEvent();
                 
                 // Cleared only after a successful commit, so a second click gets
                 // alreadyexecuteimp until importdata runs again.
                 m_IsExeuRealImp=false;
        		 //導入完畢事件
        		 refreshTable();

            	 m_MyLogger.error("******** refresh init => OK!");
        	}else{
            	throw new MXApplicationException("CustomMsg","norownoimp");
            }       	
        }else{
        	throw new MXApplicationException("CustomMsg","alreadyexecuteimp");
        } 
        return 1;
    }
	
    /**
     * Converts a cell to text for validation. It returns null for a null cell and for cell types
     * not listed below.
     */
    public static String getCellValueAsString(Cell cell) {
        String strCellValue = null;
            if (cell != null) {
                switch (cell.getCellType()) {
                case Cell.CELL_TYPE_STRING:
                    strCellValue = cell.toString();
                    break;
                case Cell.CELL_TYPE_NUMERIC:
                    //轉為數字
                	//判定數字格式是否為日期
                	if (DateUtil.isCellDateFormatted(cell)) {
                		//用於轉化為日期格式 
                		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                		
                		// Date-formatted numbers come out as day/month/year, for example
                		// "05/03/2021".
                		Date d = cell.getDateCellValue();
                		strCellValue = dateFormat.format(d);
                	}
                	else {
                        Double value = cell.getNumericCellValue();
                        // A fraction is kept, so 12.7 stays "12.7", and 1000.0 becomes "1000"
                        // rather than "1000.0".
                        Long longValue = value.longValue();
                        // Values beyond the long range do not match their long value and take the
                        // BigDecimal path: 1e20 becomes "100000000000000000000", with no exponent.
                        if (value.doubleValue() == longValue.doubleValue())
                            strCellValue = longValue.toString();
                        else
                            strCellValue = BigDecimal.valueOf(value.doubleValue()).toPlainString();
                	}
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
                    // Booleans become "true" or "false"; VaildCellData later uppercases them.
                    strCellValue = new String(new Boolean(
                    cell.getBooleanCellValue()).toString());
                    break;
                case Cell.CELL_TYPE_BLANK:
                    // Blank cells give "", unlike missing cells, which give null.
                    strCellValue = "";
                    break;
                }
            }
        return strCellValue;
    }
  
    /**
     * Runs a raw SQL query on the shared shortcut and returns true if it yields at least one row;
     * any exception rolls back and returns false.
     */
    boolean checkIsExist(DBShortcut dbs, String szSQL)
    {
    	boolean isExist = false;
		try{
			
			m_MyLogger.error("********** checkIsExist szSQL =>"+ szSQL);
			
			ResultSet rs = dbs.executeQuery(szSQL );
    		
			if(rs.next()){
				isExist = true;
			}
			rs.close();
			// Commits after reading so the shortcut's transaction is ended before the next query.
			dbs.commit();
			return isExist;
		}catch(Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			try {
				dbs.rollBack();
				
			}catch(Exception e) {
				ex.printStackTrace();
			}
			return false;
		}
		
    }
}
