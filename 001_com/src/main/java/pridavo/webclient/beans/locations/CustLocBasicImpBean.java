/*
 * Imports location rows from an uploaded .xls workbook in two user steps. importdata runs as a
 * client long operation and calls readExcel. readExcel maps the header row to known column names,
 * then validates, trims and counts each data row, and the staging table is refilled through
 * CustLocImpSet. refresh then runs the real import through execImpLoc, only when no row failed and
 * only once per upload. The counters, the column map and the run flag are bean fields shared by
 * these calls.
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

public class CustLocBasicImpBean extends DataBean
{
  private MXLogger m_Mylog = MXLoggerFactory.getLogger("maximo.application.plusgloc");

  /**
   * Header texts searched for in row 0 of the sheet, matched ignoring case. A column whose header
   * is not listed here is never read.
   */
  static final String[] EXCEL_COLUMN_NAME_EN = { 
    "ACTIONTYP", 
    "HIERARCHYPATH_OLD", 
    "HIERARCHYPATH", 
    "LOCATION", 
    "DESCRIPTION", 
    "STATUS", 
    "TYPE", 
    "PARENT", 
    "F_BD_SUBUNIT", 
    "F_BD_MI", 
    "F_COSTCENTER", 
    "F_OWNERDEPT", 
    "F_ISCAL", 
    "LOCPRIORITY", 
    "F_CONSTRUCT", 
    "F_MACHNUM", 
    "PLUSGLOCREFERENCE", 
    "PLUSGPANDIDNUMBER", 
    "F_DRAWINGNO" };

  static final String DATA_COLUMN_KEY_STR = "dataColumnKey";
  /**
   * Holds one entry, under "dataColumnKey", that maps each header name found to its zero-based
   * column index. It is rebuilt for every upload.
   */
  private HashMap<String, HashMap<String, Integer>> ColumnNm;
  public HashMap<Integer, String> m_grpIdxMap = new HashMap<>();

  /**
   * Emptied at the start of each read and handed to NewImportListByExcel together with the row
   * data.
   */
  public HashMap<String, ArrayList<CustAssetAttrTmpObj>> m_locSpecMap = new HashMap<>();
  /**
   * Maps the upper-cased LOCATION of each row read so far to its value as written, so a PARENT
   * naming an earlier row's location passes without a database lookup. For duplicates, the first
   * spelling is kept.
   */
  public HashMap<String, String> m_newLocList = new HashMap<>();
  UserInfo ui;
  MXServer server;
  /**
   * Row counts from the last upload. Any failure makes refresh refuse to import.
   */
  int succCnt = 0;
  int failCnt = 0;
  private boolean b_containAttr = false;

  /**
   * Lets refresh run the real import only once: importdata sets it, and a successful refresh
   * clears it.
   */
  boolean b_exeuRealImp = true;

  /**
   * Maximum lengths per column. VaildCellData flags longer values, which are then cut to the limit
   * before being stored. The ERROR entry caps the stored error text.
   */
  private static final HashMap<String, Integer> m_clnLengthHM = new HashMap<>();

  static
  {
    m_clnLengthHM.put("DESCRIPTION", Integer.valueOf(200));
    m_clnLengthHM.put("LOCATION", Integer.valueOf(40));
    m_clnLengthHM.put("F_CONSTRUCT", Integer.valueOf(20));
    m_clnLengthHM.put("F_MACHNUM", Integer.valueOf(20));
    m_clnLengthHM.put("PLUSGLOCREFERENCE", Integer.valueOf(15));
    m_clnLengthHM.put("PLUSGPANDIDNUMBER", Integer.valueOf(50));
    m_clnLengthHM.put("F_DRAWINGNO", Integer.valueOf(50));
    m_clnLengthHM.put("F_BD_SUBUNIT", Integer.valueOf(50));
    m_clnLengthHM.put("F_BD_MI", Integer.valueOf(50));
    m_clnLengthHM.put("ERROR", Integer.valueOf(50));
  }

  @Override
  protected void initialize()
    throws MXException, RemoteException
  {
    super.initialize();

    // The system user, with language code ZHT, supplies the database connection used in readExcel
    // and the user for isExist.
    this.server = MXServer.getMXServer();
    this.ui = this.server.getSystemUserInfo();
    this.ui.setLangCode("ZHT");
  }
  public int importdata() throws MXException, RemoteException, Exception {
    this.m_Mylog.debug(" ********* importdata() => init");
    MboSetRemote locImpSet = app.getDataBean("dummyimportline_loc_basic_table").getMboSet();

    this.b_exeuRealImp = true;
    this.b_containAttr = false;
    try
    {
      // The method passes its own name to runLongOp, and the counters are zeroed only when that
      // call returns true. The file is processed only once hasLongOpCompleted reports true.
      if (this.clientSession.runLongOp(this, "importdata")) {
        this.succCnt = 0;
        this.failCnt = 0;
      }
      if (this.clientSession.hasLongOpCompleted()) {
        // The file is read before the old staging rows are deleted. If reading throws, the catch
        // block still empties the staging set.
        Hashtable<String, Hashtable<String, String>> ReadedData = readExcel();
        if (locImpSet != null) {
          if (!locImpSet.isEmpty()) {
            locImpSet.deleteAll();
            locImpSet.save();
            app.getDataBean("dummyimportline_loc_basic_table").refreshTable();
            app.getDataBean("dummyimportline_loc_basic_table").fireStructureChangedEvent();
          }
          ((CustLocImpSet)locImpSet).NewImportListByExcel(ReadedData, this.m_locSpecMap);
        }

        boolean containsWarnings = locImpSet.hasWarnings();
        // The summary gives rows read, good and bad: 5 rows with one error give 5, 4, 1. It is
        // added only when the set holds no warnings.
        if (!containsWarnings) {
          Object param[] = { Integer.valueOf(ReadedData.size()), Integer.valueOf(this.succCnt), Integer.valueOf(this.failCnt) };
          this.clientSession.addWarning(new MXApplicationException("CustomMsg", "uploadstatus", param));
        }

        app.getDataBean("dummyimportline_loc_basic_table").refreshTable();
        app.getDataBean("dummyimportline_loc_basic_table").fireStructureChangedEvent();

        this.m_Mylog.debug("********** importdata end==>");
      }

      this.m_Mylog.debug(" ********* importdata() => finished");

      return 1;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // On any failure the staging set is emptied and saved so no partial upload stays, and then
      // the exception goes to the caller.
      if (!locImpSet.isEmpty()) {
        locImpSet.deleteAll();
        locImpSet.save();
        app.getDataBean("dummyimportline_loc_basic_table").refreshTable();
        app.getDataBean("dummyimportline_loc_basic_table").fireStructureChangedEvent();
      }
      throw ex;
    }
  }

  /**
   * Returns one table per non-null sheet row, keyed by the row index as text (e.g. "2"). Each
   * table maps the header columns found to their cell text, plus an ERROR entry.
   */
  private Hashtable<String, Hashtable<String, String>> readExcel()
    throws IOException, MXSystemException, MXException
  {
    DBShortcut dbs = null;
    try {
      this.m_locSpecMap = new HashMap<>();
      this.m_newLocList = new HashMap<>();
      ConnectionKey conKey = this.ui.getConnectionKey();
      dbs = new DBShortcut();
      dbs.connect(conKey);
      UploadFile file = (UploadFile)this.app.get("importfile");
      this.m_Mylog.debug("********** readExcel file==>" + file);

      if (file == null) {
        throw new MXApplicationException("匯入", "無上傳檔案!");
      }
      byte[] fileBytes = file.getFileOutputStream().toByteArray();

      ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);

      POIFSFileSystem fs = new POIFSFileSystem(btIn);

      HSSFWorkbook wb = new HSSFWorkbook(fs);

      setReadExcelColNum(wb);

      Hashtable<String, Hashtable<String, String>> ExcelValue = new Hashtable<>();

      HSSFSheet mainSht = null;
      for (int i = 0; i < wb.getNumberOfSheets(); i++) {
        if (wb.getSheetAt(i).getSheetName().startsWith("Loc")) {
          mainSht = wb.getSheetAt(i);
          break;
        }
      }
      if (mainSht == null) {
        Object params[] = { Integer.valueOf(0) };
        throw new MXApplicationException("CustomMsg", "nosheetdata", params);
      }

      this.m_Mylog.debug(" ********* readExcel mainSht.getPhysicalNumberOfRows() => " + mainSht.getPhysicalNumberOfRows());

      String errorMsg = "";
      // Row 0 holds the headers and row 1 is not read. Rows missing from the sheet are skipped and
      // counted nowhere.
      for (int i = 2; i <= mainSht.getLastRowNum(); i++) {
        HSSFRow row = mainSht.getRow(i);
        if (row == null) {
          continue;
        }

        this.m_Mylog.debug(" ********* readExcel Row Index => " + i);
        Hashtable<String, String> cellValue = new Hashtable<>();

        errorMsg = "";

        // Only columns found in the header are visited, in HashMap order, which also sets the
        // order of the numbered messages in ERROR.
        for (String Key : this.ColumnNm.get("dataColumnKey").keySet()) {
          String nowcellValue = "";
          this.m_Mylog.debug(" ********* readExcel Key => " + Key);
          if (row.getCell(this.ColumnNm.get("dataColumnKey").get(Key).intValue()) != null)
          {
            row.getCell(this.ColumnNm.get("dataColumnKey").get(Key).intValue()).setCellType(1);

            nowcellValue = getCellValueAsString(row.getCell(this.ColumnNm.get("dataColumnKey").get(Key).intValue()));
          }
          // Validation sees the full value and only afterwards is it cut. For example, a
          // 45-character LOCATION is flagged and stored as its first 40 characters.
          cellValue = VaildCellData(Key, nowcellValue, cellValue, dbs);
          if ((m_clnLengthHM.get(Key) != null) && (!StringUtil.isEmpty(nowcellValue)) && (nowcellValue.length() > m_clnLengthHM.get(Key).intValue())) {
            nowcellValue = nowcellValue.substring(0, m_clnLengthHM.get(Key).intValue());
          }
          cellValue.put(Key, nowcellValue);
        }

        // A row's own location is added only after its columns are checked, so its PARENT can
        // match only earlier rows.
        String newLocKey = cellValue.get("LOCATION") == null ? null : cellValue.get("LOCATION").toUpperCase();
        if (this.m_newLocList.get(newLocKey) == null) {
          this.m_newLocList.put(newLocKey, cellValue.get("LOCATION"));
        }

        // ERROR exists once any column was validated. Empty text counts the row as good and any
        // text as bad, so a sheet with no known headers counts in neither total.
        if (cellValue.containsKey("ERROR")) {
          if (!StringUtil.isEmpty(cellValue.get("ERROR"))) {
            this.failCnt += 1;

            if ((m_clnLengthHM.get("ERROR") != null) && (cellValue.get("ERROR").length() > m_clnLengthHM.get("ERROR").intValue())) {
              errorMsg = cellValue.get("ERROR");
              errorMsg = errorMsg.substring(0, m_clnLengthHM.get("ERROR").intValue());
              cellValue.put("ERROR", errorMsg);
            }
          } else {
            this.succCnt += 1;
          }
        }

        ExcelValue.put(String.valueOf(i), cellValue);

        if (this.m_Mylog.isDebugEnabled()) {
          this.m_Mylog.debug("CustItemImpBean readExcel read line(" + i + ") done...");
        }
      }
      btIn.close();

      return ExcelValue; } catch (Exception e) {
      // Every exception in the try, including the missing-file and missing-sheet errors above,
      // reaches the caller wrapped in this system exception.
      throw new MXSystemException("iface", "ioerror", e);
    }
    finally
    {
      if (dbs != null) {
        dbs.close();
      }
    }
  }

  /**
   * Checks one column value and appends numbered messages to the row's ERROR text. It checks
   * length limits, that a PARENT exists among earlier rows or in locations, that LOCATION is not
   * empty, and that LOCPRIORITY is an integer. ERROR is written back even when empty.
   */
  private Hashtable<String, String> VaildCellData(String colNM, String colValue, Hashtable<String, String> cellValue, DBShortcut dbs)
    throws RemoteException, MXException
  {
    this.m_Mylog.debug(" ********* VaildCellData (colNM, colValue) => (" + colNM + ", " + colValue + " )");
    int colLength = 0;

    // Upper-casing applies only to the checks, since the caller stores its own copy of the value.
    // It lets PARENT match the upper-cased keys of m_newLocList.
    colValue = colValue.toUpperCase();

    String errorMsg = "";
    if (cellValue.containsKey("ERROR")) {
      errorMsg = cellValue.get("ERROR");
    }
    if ((m_clnLengthHM.get(colNM) != null) && 
      (isOverLength(colValue, m_clnLengthHM.get(colNM).intValue()))) {
      errorMsg = writeErr(errorMsg, colNM + "長度超過" + m_clnLengthHM.get(colNM));
    }

    if (("PARENT".equalsIgnoreCase(colNM)) && (!StringUtil.isEmpty(colValue))) {
      String szSQL = "select location from locations where location = '" + colValue.replace("'", "''") + "'";
      // The in-file list is checked first, so the database is queried only for parents not defined
      // earlier in the upload.
      if ((this.m_newLocList.get(colValue) == null) && (!checkIsExist(dbs, szSQL))) {
        errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不存在位置table 中");
      }

    }

    if ("LOCATION".equalsIgnoreCase(colNM)) {
      colLength = 40;
      if (StringUtil.isEmpty(colValue)) {
        errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不可為空");
      }
    }

    if (("LOCPRIORITY".equalsIgnoreCase(colNM)) && 
      (!StringUtil.isEmpty(colValue)) && (!StringUtil.isInteger(colValue))) {
      errorMsg = writeErr(errorMsg, colNM + ":" + colValue + "不是數值格式");
    }

    cellValue.put("ERROR", errorMsg);
    this.m_Mylog.debug(" ********* VaildCellData put(\"ERROR\", errorMsg); =>" + errorMsg);
    this.m_Mylog.debug(" ********* VaildCellData init => OK!");
    return cellValue;
  }

  /**
   * Numbers each message as the count of parts split on "。" plus one. Empty text with B gives
   * "1.B", then C gives "1.B。 2.C", then D gets 3. Text made only of "。" splits to nothing and is
   * replaced.
   */
  private String writeErr(String errorMsg, String newErr) {
    int startIndex = 1;
    if (!StringUtil.isEmpty(errorMsg)) {
      String[] errorAttr = errorMsg.split("。");
      if (errorAttr.length > 0) {
        int newIndex = errorAttr.length + 1;
        return errorMsg + "。 " + newIndex + "." + newErr;
      }
      return startIndex + "." + newErr;
    }

    return startIndex + "." + newErr;
  }

  private boolean isOverLength(String colValue, int colLength)
  {
    if (colValue.length() > colLength) {
      return true;
    }
    return false;
  }

  /**
   * Loads the named object set as the system user with the given where clause. Returns true when
   * it has at least one record, and false for a null or empty set.
   */
  private boolean isExist(String objectname, String sqlWhere) throws RemoteException, MXException
  {
    MboSetRemote mboSet = this.server.getMboSet(objectname, this.ui);
    if (mboSet != null) {
      mboSet.setWhere(sqlWhere);
      mboSet.reset();
      if (!mboSet.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  private void setReadExcelColNum(HSSFWorkbook wb)
    throws IOException, MXSystemException, MXException
  {
    this.m_Mylog.debug(" ********* setReadExcelColNum init =>");
    this.ColumnNm = new HashMap<>();
    HSSFSheet mainSht = null;
    for (int i = 0; i < wb.getNumberOfSheets(); i++) {
      if (wb.getSheetAt(i).getSheetName().startsWith("Loc")) {
        mainSht = wb.getSheetAt(i);
        break;
      }
    }
    if (mainSht == null) {
      Object params[] = { Integer.valueOf(0) };
      throw new MXApplicationException("CustomMsg", "nosheetdata", params);
    }
    HSSFRow row = mainSht.getRow(0);
    int totalCln = row.getLastCellNum();
    HashMap<String, Integer> tempVal = new HashMap<>();
    for (int j = 0; j < EXCEL_COLUMN_NAME_EN.length; j++) {
      for (int i = 0; i < totalCln; i++) {
        // Keys use the exact names from the list, such as LOCATION, whatever the header cell's
        // case. Only the first matching column for each name is used, and headers not in the
        // list are ignored.
        if (row.getCell(i) != null && row.getCell(i).toString().equalsIgnoreCase(EXCEL_COLUMN_NAME_EN[j])) {
          tempVal.put(EXCEL_COLUMN_NAME_EN[j], Integer.valueOf(i));
          break;
        }
      }
    }

    this.ColumnNm.put("dataColumnKey", tempVal);

    if (this.m_Mylog.isDebugEnabled()) {
      this.m_Mylog.debug("CustLocBasicImpBean SetReadExcelColNum ColumnNm===>" + tempVal.size());
    }
    this.m_Mylog.debug(" ********* setReadExcelColNum init => OK!");
  }

  public void doRefresh() throws MXException, RemoteException
  {
    this.fireStructureChangedEvent(this);
    this.fireStructureChangedEvent();
    this.app.getDataBean("").reset();
    refreshTable();
    this.sessionContext.queueRefreshEvent();
  }

  /**
   * Second step after importdata. It refuses when any row failed, when the staging set is empty
   * (norownoimp), or when this upload was already imported (alreadyexecuteimp).
   */
  public int refresh() throws MXException, RemoteException, Exception {
    this.m_Mylog.debug(" ********* refresh() => init");
    MboSetRemote locImpSet = app.getDataBean("dummyimportline_loc_basic_table").getMboSet();

    if (this.failCnt > 0) {
      this.m_Mylog.debug(" ********* this.failCnt > 0 ");
      throw new MXApplicationException("CustomMsg", "uploaddataerr");
    }

    this.m_Mylog.debug(" ********* before b_exeuRealImp");
    if (this.b_exeuRealImp) {
      if (!locImpSet.isEmpty()) {
        int errorCnt = ((CustLocImpSet)locImpSet).execImpLoc();
        boolean containsWarnings = locImpSet.hasWarnings();
        if (!containsWarnings) {
          // execImpLoc returns the error count, so 10 staged rows with 2 errors report 10, 8, 2.
          Object param[] = { Integer.valueOf(locImpSet.count()), Integer.valueOf(locImpSet.count() - errorCnt), Integer.valueOf(errorCnt) };
          this.clientSession.addWarning(new MXApplicationException("CustomMsg", "importstatus", param));
        }

        app.getDataBean("dummyimportline_loc_basic_table").refreshTable();
        app.getDataBean("dummyimportline_loc_basic_table").fireStructureChangedEvent();

        this.b_exeuRealImp = false;
        this.m_Mylog.debug(" ********* refresh() => OK!");
        this.m_Mylog.debug(" ********* refresh() => OK!");
        refreshTable();
        return 1;
      }
      this.m_Mylog.debug(" ********* locImpSet.isEmpty");
      throw new MXApplicationException("CustomMsg", "norownoimp");
    }
    this.m_Mylog.debug(" ********* b_exeuRealImp is false");
    throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
  }

  /**
   * Cell types follow POI's numeric codes: 0 numeric, 1 string, 3 blank, 4 boolean. Formula and
   * error cells return null. Whole numbers lose the ".0", 12.7 stays "12.7", and dates are
   * written as dd/MM/yyyy.
   */
  public static String getCellValueAsString(Cell cell)
  {
    String strCellValue = null;
    if (cell != null)
      switch (cell.getCellType()) {
      case 0:
        if (DateUtil.isCellDateFormatted(cell)) {
          SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
          strCellValue = dateFormat.format(cell.getDateCellValue());
        } else {
          // A value that survives the long round trip is whole, so 3.0 prints as 3. Otherwise
          // BigDecimal.valueOf uses Double.toString, so 0.1 prints as 0.1, and toPlainString
          // avoids exponents: 1.5E-7 becomes 0.00000015.
          Double value = Double.valueOf(cell.getNumericCellValue());
          Long longValue = Long.valueOf(value.longValue());
          if (value.doubleValue() == longValue.doubleValue())
              strCellValue = longValue.toString();
          else
              strCellValue = BigDecimal.valueOf(value.doubleValue()).toPlainString();
        }
        break;
      case 1:
        strCellValue = cell.toString();
        break;
      case 3:
        strCellValue = "";
        break;
      case 4:
        strCellValue = new String(new Boolean(cell.getBooleanCellValue()).toString());
      }
    return strCellValue;
  }

  /**
   * Returns true when the query yields a row, committing after the read. On any exception it rolls
   * back and returns false, so a failed lookup counts as a missing parent.
   */
  private boolean checkIsExist(DBShortcut dbs, String szSQL)
  {
    try
    {
      boolean isExist = false;

      this.m_Mylog.debug("********** checkIsExist szSQL==>" + szSQL);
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
      } catch (Exception e) {
        ex.printStackTrace();
      }
    }return false;
  }
}
