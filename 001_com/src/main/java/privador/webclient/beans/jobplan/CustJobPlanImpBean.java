/*
 * Imports job plan detail rows from an uploaded .xls workbook into five staging tables, then
 * copies the staged rows into the job plan on request. importdata runs as a long operation and
 * finds the sheet named after the current record's JPNUM. For each section (task, labor, material,
 * service, work request) it reads the marked rows with readExcel, clears that section's staging
 * set, loads the rows through CustJobPlanImpSet and refreshes the table. readExcel checks column
 * lengths and builds per-row ERROR text while counting successes and failures. refresh must follow
 * a successful importdata: it rejects any import with failures and clears the import flag once it
 * has applied the sets.
 */
package privador.webclient.beans.jobplan;

import cpc.app.util.StringUtil;
import cpc.app.virtual.CustJobPlanImpSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;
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

public class CustJobPlanImpBean extends DataBean
{
	private final MXLogger m_MyLogger;
	/**
	 * Set in initialize to the server's system UserInfo, whose language code is then set to ZHT.
	 */
	UserInfo m_UI;
	MXServer m_Server;
	/**
	 * Per-section counts of rows with and without errors; readExcel resets them, so the
	 * uploadstatus message built right after the JOBTASK read shows JOBTASK figures.
	 */
	int m_SuccCount = 0;
	int m_FailCount = 0;
	/**
	 * Reset at the start of each completed import and summed over every section read; any value
	 * above zero makes refresh refuse to apply the import.
	 */
	private int m_TotalFailCount = 0;

	/**
	 * Set true when importdata starts and cleared on an import exception or after refresh applies
	 * the sets; refresh throws alreadyexecuteimp while it is false.
	 */
	boolean m_IsExeuRealImp;

	/**
	 * Maps each section to the code that column A must hold, both on its header row and on each of
	 * its data rows; JOBLABOR rows, for example, must start with "L".
	 */
	private static final HashMap<String, String> ACTION_TYPE = new HashMap<String, String>();
	/**
	 * Maximum lengths keyed "SECTION.COLUMN", used both to record an error and to truncate. A
	 * 120-character JOBTASK DESCRIPTION gets the error "DESCRIPTION長度超過100" and is stored as its
	 * first 100 characters.
	 */
	private static final HashMap<String, Integer> m_clnLengthHM = new HashMap<String, Integer>();
	static
	{
		ACTION_TYPE.put("JOBTASK", "M");
		ACTION_TYPE.put("JOBLABOR", "L");
		ACTION_TYPE.put("JOBMATERIAL", "I");
		ACTION_TYPE.put("JOBSERVICE", "S");
		ACTION_TYPE.put("F_WORK_REQUEST", "J");
		m_clnLengthHM.put("JOBTASK.DESCRIPTION", 100);
		m_clnLengthHM.put("JOBTASK.F_STANDARD", 250);
		m_clnLengthHM.put("JOBMATERIAL.ITEMNUM", 30);
		m_clnLengthHM.put("JOBMATERIAL.LOCATION", 40);
		m_clnLengthHM.put("JOBSERVICE.ITEMNUM", 30);
		m_clnLengthHM.put("JOBSERVICE.VENDOR", 20);
		m_clnLengthHM.put("F_WORK_REQUEST.WORK_REQUESTID", 50);
	}
	public CustJobPlanImpBean()
	{
		String APPLOGGER = "maximo.application.PLUSGJP";
		m_MyLogger = MXLoggerFactory.getLogger(APPLOGGER);
		m_MyLogger.debug("******* 2020-06-04 CustJobPlanImpBean Init =>");
	}

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		// The base initialization runs first so app and session state exist before the server
		// handles are taken.
		super.initialize();
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
	}

	public int importdata() throws MXException, IOException
	{
		m_MyLogger.debug("******** importdata init =>");
		m_IsExeuRealImp = true;
		try
		{
			// Counters reset only when runLongOp returns true; the import body below runs only
			// once hasLongOpCompleted reports true.
			if (this.clientSession.runLongOp(this, "importdata"))
			{
				m_SuccCount = 0;
				m_FailCount = 0;
			}
			if ((this.clientSession.hasLongOpCompleted()))
			{
				m_TotalFailCount = 0;
				// The current record's plan number picks the sheet and is later stamped on every
				// row read.
				String jpnum = app.getAppBean().getMbo().getString("JPNUM");
				m_MyLogger.debug("JPNUM = " + jpnum);
				HSSFSheet jobPlanSheet = getExcelSheet(jpnum);
				if (jobPlanSheet == null)
				{
					m_MyLogger.debug("jobPlanSheet == null, jpnum(" + jpnum + ") sheet not found!!");

					// A missing sheet gives a warning, not an exception, so the method still
					// returns 1 and leaves the staging tables untouched.
					this.clientSession.addWarning(
							new MXApplicationException("匯入", "匯入的檔案中找不到當前的工作計畫資料"));
				}
				else
				{
					// Every section repeats one pattern: fetch its staging set, read its rows,
					// clear what was staged before, load the new rows, then refresh the table.
					// readExcel runs even when the set is null, so its counters still update.
					MboSetRemote jobTaskCustJPImpSet = app.getDataBean("jobtask_import_dummytable").getMboSet();
					HashMap<Integer, HashMap<String, String>> jobTaskData = readExcel(jpnum, "JOBTASK", jobPlanSheet);

					if (jobTaskCustJPImpSet != null)
					{
						// Removes rows staged by an earlier import so they don't mix with this
						// file's rows.
						cleanMBO(jobTaskCustJPImpSet);
						((CustJobPlanImpSet) jobTaskCustJPImpSet).NewImportJobTaskByExcel(jobTaskData);
						// With no warnings, the params are rows read, successes and failures; each
						// non-empty row counts once either way, so 5 rows with 1 too-long value
						// gives {5, 4, 1}.
						boolean containsWarnings = jobTaskCustJPImpSet.hasWarnings();
						if (!containsWarnings)
						{
							Object param[] = { Integer.valueOf(jobTaskData.size()), Integer.valueOf(this.m_SuccCount),
									Integer.valueOf(this.m_FailCount) };
							this.clientSession.addWarning(
									new MXApplicationException("CustomMsg", "uploadstatus", param));
						}
					}
					// The refresh and the structure-change event make the screen show the rows
					// just loaded.
					app.getDataBean("jobtask_import_dummytable").refreshTable();
					app.getDataBean("jobtask_import_dummytable").fireStructureChangedEvent();

					MboSetRemote jobLaborCustJPImpSet = app.getDataBean("joblabor_import_dummytable").getMboSet();
					HashMap<Integer, HashMap<String, String>> jobLaborData = readExcel(jpnum, "JOBLABOR", jobPlanSheet);
					if (jobLaborCustJPImpSet != null)
					{
						cleanMBO(jobLaborCustJPImpSet);
						((CustJobPlanImpSet) jobLaborCustJPImpSet).NewImportJobLaborByExcel(jobLaborData);
					}
					m_MyLogger.debug("joblabor_import_dummytable refresh table");
					app.getDataBean("joblabor_import_dummytable").refreshTable();
					app.getDataBean("joblabor_import_dummytable").fireStructureChangedEvent();

					MboSetRemote jobMaterialCustJPImpSet = app.getDataBean("jobmaterial_import_dummytable").getMboSet();
					HashMap<Integer, HashMap<String, String>> jobMaterialData = readExcel(jpnum, "JOBMATERIAL",
							jobPlanSheet);

					if (jobMaterialCustJPImpSet != null)
					{
						cleanMBO(jobMaterialCustJPImpSet);
						((CustJobPlanImpSet) jobMaterialCustJPImpSet).NewImportJobMaterialByExcel(jobMaterialData);
					}
					m_MyLogger.debug("jobmaterial_import_dummytable refresh table");
					app.getDataBean("jobmaterial_import_dummytable").refreshTable();
					app.getDataBean("jobmaterial_import_dummytable").fireStructureChangedEvent();

					MboSetRemote jobServiceCustJPImpSet = app.getDataBean("jobservice_import_dummytable").getMboSet();
					HashMap<Integer, HashMap<String, String>> jobServiceData = readExcel(jpnum, "JOBSERVICE",
							jobPlanSheet);

					if (jobServiceCustJPImpSet != null)
					{
						cleanMBO(jobServiceCustJPImpSet);

						((CustJobPlanImpSet) jobServiceCustJPImpSet).NewImportJobServiceByExcel(jobServiceData);
					}
					
						m_MyLogger.debug("jobservice_import_dummytable refresh table");
						app.getDataBean("jobservice_import_dummytable").refreshTable();

					app.getDataBean("jobservice_import_dummytable").fireStructureChangedEvent();

					MboSetRemote workRequestCustJPImpSet = app.getDataBean("f_work_request_import_dummytable").getMboSet();
					HashMap<Integer, HashMap<String, String>> workRequestData = readExcel(jpnum, "F_WORK_REQUEST",
							jobPlanSheet);

					if (workRequestCustJPImpSet != null)
					{
						cleanMBO(workRequestCustJPImpSet);

						((CustJobPlanImpSet) workRequestCustJPImpSet).NewImportWorkRequestByExcel(workRequestData);
					}
					
					m_MyLogger.debug("f_work_request_import_dummytable refresh table");
					app.getDataBean("f_work_request_import_dummytable").refreshTable();

					app.getDataBean("f_work_request_import_dummytable").fireStructureChangedEvent();
				}
			}

		}
		catch (Exception e)
		{
			// Errors clear the import flag and are passed on to the caller.
			e.printStackTrace();
			m_IsExeuRealImp = false;
			if (e instanceof MXException)
				throw (MXException) e;
			throw new MXSystemException("iface", "ioerror", e);
		}
		m_MyLogger.debug("******** importdata => OK!");
		return 1;
	}

	// 取得匯入的檔案資料
	HSSFSheet getExcelSheet(String jpnum) throws IOException
	{
		m_MyLogger.debug("******** getExcelSheet => init");
		// The uploaded file is stored in the app under "importfile" and read wholly into memory.
		// POIFS and HSSF read only the binary .xls format, and other content throws, which
		// importdata wraps as an iface/ioerror.
		UploadFile file = ((UploadFile) this.app.get("importfile"));// 取得檔案

		// 取得檔案內容的bytes
		byte[] fileBytes = file.getFileOutputStream().toByteArray();
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);

		// 建立POIFSFileSystem物件
		POIFSFileSystem fs = new POIFSFileSystem(btIn);
		HSSFWorkbook wb = new HSSFWorkbook(fs);
		
		// 取得名稱與工作計畫編號相同的sheet
		HSSFSheet jobPlanSht = null;
		// Sheet names match ignoring case and the loop doesn't stop, so if several sheets match,
		// the last one wins; no match returns null.
		for (int i = 0; i < wb.getNumberOfSheets(); i++)
		{
			if( wb.getSheetAt(i).getSheetName().equalsIgnoreCase(jpnum))
			{
				jobPlanSht = wb.getSheetAt(i);
			}
			
		}
		
		wb.close();
		
		btIn.close();

		m_MyLogger.debug("******** getExcelSheet => OK!");
		return jobPlanSht;

	}

	// 讀取Excel值，並存放到一個HashMap<Integer(line NO),HashMap<String(Column
	// Name), String(Column Value)>
	HashMap<Integer, HashMap<String, String>> readExcel(String jpnum, String subTask, HSSFSheet sheet)
			throws RemoteException, MXException
	{
		// Opened with the system connection key, handed to VaildCellData and closed in the finally
		// block however readExcel ends.
		DBShortcut dbs = null;
		// The counters cover only the section being read. After importdata they hold the
		// F_WORK_REQUEST tally; m_TotalFailCount keeps the failures of all sections.
		m_SuccCount = 0;
		m_FailCount = 0;
		try
		{
			MXServer mxServer = MXServer.getMXServer();
			ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
			dbs = new DBShortcut();
			dbs.connect(conKey);
			m_MyLogger.debug("******** readExcel (" + subTask + ") => init");
			HashMap<Integer, HashMap<String, String>> ExcelValue = new HashMap<Integer, HashMap<String, String>>();

			// An unknown section name yields null, nothing equals it, no header is found and an
			// empty map is returned.
			String actionType = (String) ACTION_TYPE.get(subTask);

			// Excel column Name 與 Column No Mapping
			int rowHeader = -1;
			HashMap<String, Integer> columnNumMap = new HashMap<String, Integer>();
			// 找出開頭標題的位置
			for (int i = 0; i <= sheet.getLastRowNum(); i++)
			{
				// The header is the first row whose column A text equals the section code. Header
				// names map to column indexes 1 and up, getLastCellNum being one past the last
				// index, and a repeated name keeps the later column.
				HSSFRow row = sheet.getRow(i);
				if ((row != null) && (row.getCell((short) 0)) != null)
				{
					String firstColumn = row.getCell((short) 0).toString();
					if ((!firstColumn.isEmpty()) && (firstColumn.equals(actionType)))
					{
						rowHeader = i;
						for (int j = 1; j < row.getLastCellNum(); j++)
						{
							String columnName = (row.getCell(j) == null) ? "" : row.getCell(j).toString();
							if (!columnName.isEmpty())
							{
								columnNumMap.put(columnName, Integer.valueOf(j));
							}
						}

						break;
					}

				}

			}

			if (rowHeader > -1)
			{
				m_MyLogger.debug("subTask(" + subTask + ") rowHeader(" + rowHeader + ")");

				// Iterating over rows

				for (int i = rowHeader + 2; i <= sheet.getLastRowNum(); i++)
				{
					HSSFRow row = sheet.getRow(i);

					// 若該row有資訊
					if ((row != null) && (row.getCell((short) 0) != null))
					{
						String firstColumn = row.getCell((short) 0).toString();

						if ((!firstColumn.isEmpty()) && (firstColumn.equals(actionType)))
						{
							// 將該row該cell 值與column mapping丟入到cellValueMap，key為
							// columnName, value: columnValue
							HashMap<String, String> cellValueMap = new HashMap<String, String>();
							boolean isEmptyRow = true;

							// HashMap key order is unspecified, so errors for one row are appended
							// in no fixed column order.
							for (String key : columnNumMap.keySet())
							{
								HSSFCell cell = row.getCell(((Integer) columnNumMap.get(key)).intValue());
								// Emptiness is judged by toString(). The stored value comes from
								// getCellValueAsString, which uses the cached result of formula cells.
								if ((cell != null) && (!cell.toString().isEmpty()))
								{
									isEmptyRow = false;

									String cellValue = this.getCellValueAsString(cell);
									m_MyLogger.debug("readExcel subTask(" + subTask + ") ColumnName(" + key
											+ ") ColumnValue(" + cellValue + ")");

									// Validation sees the full value before truncation, so an
									// over-long value is both flagged and cut.
									cellValueMap = VaildCellData(subTask, key, cellValue, cellValueMap, dbs);

									// 長度比對，超過長度則截斷
									if ((m_clnLengthHM.get(subTask + "." + key) != null)
											&& (!StringUtil.isEmpty(cellValue))
											&& cellValue.length() > (m_clnLengthHM.get(subTask + "." + key))
													.intValue())
									{
										cellValue = cellValue.substring(0,
												(m_clnLengthHM.get(subTask + "." + key)).intValue());
									}
									cellValueMap.put(key, cellValue);
								}

							}
							// ERROR exists once any non-empty cell was validated; empty text
							// counts as a success. Rows with no non-empty cell add to neither
							// counter.
							if (cellValueMap.containsKey("ERROR"))
							{
								if (!StringUtil.isEmpty((String) cellValueMap.get("ERROR")))
								{
									String errmsg = sequenceErrMsg((String) cellValueMap.get("ERROR"));
									cellValueMap.put("ERROR", errmsg);
									this.m_FailCount += 1;
									this.m_TotalFailCount += 1;
								}
								else
								{
									this.m_SuccCount += 1;
								}
							}
							if (!isEmptyRow)
							{

								// Added only to kept rows; the map key is the 0-based sheet row
								// index.
								cellValueMap.put("JPNUM", jpnum);

								// 將包含該row所有column資訊的cell放到ExcelValue
								ExcelValue.put(Integer.valueOf(i), cellValueMap);
								m_MyLogger.debug("readExcel subTask(" + subTask + ") read line (" + i + ") done ...");
							}
							else
							{
								m_MyLogger.debug("readExcel subTask(" + subTask + ") is empty ...");
							}
						}
					}

				}

			}

			return ExcelValue;
		}
		catch (Exception e)
		{
			// Every failure, an MXException included, is rethrown wrapped as iface/ioerror.
			throw new MXSystemException("iface", "ioerror", e);
		}
		finally
		{
			if (dbs != null)
				dbs.close();
			m_MyLogger.debug("******** readExcel (" + subTask + ") => OK!");
		}

	}

	// 驗證欄位值長度
	HashMap<String, String> VaildCellData(String subTask, String columnName, String columnValue,
			HashMap<String, String> cellValueMap, DBShortcut dbs) throws RemoteException, MXException
	{
		m_MyLogger.debug("******** VaildCellData => init");
		// Uppercasing affects only this check; readExcel stores its own copy of the value.
		columnValue = columnValue.toUpperCase();
		String errorMsg = "";

		// 沿用該row已有的錯誤訊息
		if (cellValueMap.containsKey("ERROR"))
		{
			errorMsg = (String) cellValueMap.get("ERROR");
		}

		//欄位檢查
		if ((m_clnLengthHM.get(subTask + "." + columnName) != null)
				&& (isOverLength(columnValue, (m_clnLengthHM.get(subTask + "." + columnName)).intValue())))
		{
			errorMsg = writeErr(errorMsg,
					columnName + "長度超過" + m_clnLengthHM.get(subTask + "." + columnName));
		}
		
		// Always written, even when empty, which is what marks the row as checked for readExcel's
		// counters.
		cellValueMap.put("ERROR", errorMsg);
		m_MyLogger.debug("******** VaildCellData => OK!");
		return cellValueMap;
	}

	/**
	 * Numbers each "。"-separated part: "A。B。" becomes "1.A。2.B。", since String.split drops
	 * trailing empty parts; an empty string is returned unchanged.
	 */
	String sequenceErrMsg(String errorMsg)
	{
		if (errorMsg.equalsIgnoreCase(""))
			return errorMsg;
		String szResult = "";
		String[] errorMsgArray = errorMsg.split("。");
		for (int i = 0; i < errorMsgArray.length; i++)
		{
			int num = i + 1;
			szResult = szResult + num + "." + errorMsgArray[i] + "。";
		}

		return szResult;
	}

	/**
	 * Appends the next numbered error: "" with "X" gives "1.X", and "1.X" with "Y" gives "1.X。
	 * 2.Y". A message that is only "。" splits to no parts and restarts at "1.".
	 */
	private String writeErr(String errorMsg, String newErr)
	{
		int startIndex = 1;
		if (!StringUtil.isEmpty(errorMsg))
		{
			String[] errorAttr = errorMsg.split("。");
			if (errorAttr.length > 0)
			{
				int newIndex = errorAttr.length + 1;
				return errorMsg + "。 " + newIndex + "." + newErr;
			}

			return startIndex + "." + newErr;
		}
		return startIndex + "." + newErr;
	}

	/**
	 * Strictly greater, so a value exactly at the limit passes.
	 */
	private boolean isOverLength(String colValue, int colLength)
	{
		if (colValue.length() > colLength)
			return true;
		return false;
	}

	private String getCellValueAsString(HSSFCell cell)
	{
		if (cell == null)
		{
			return "";
		}

		// Formula cells are handled by their cached result type, so nothing is recalculated here.
		switch (cell.getCellTypeEnum())
		{
		case FORMULA:
			if (cell.getCachedFormulaResultTypeEnum() == CellType.STRING)
				return cell.getStringCellValue();
			if (cell.getCachedFormulaResultTypeEnum() == CellType.BOOLEAN)
				return String.valueOf(cell.getBooleanCellValue());
			if (cell.getCachedFormulaResultTypeEnum() != CellType.NUMERIC)
				return "";
			// fall through
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell))
			{
				// Date-formatted numbers become day/month/year text, such as "04/06/2020".
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				return dateFormat.format(cell.getDateCellValue());
			}
			Double d = Double.valueOf(cell.getNumericCellValue());
			// Other numbers keep their fraction, so 12.7 stays "12.7" and 12.0 becomes "12".
			return BigDecimal.valueOf(d.doubleValue()).stripTrailingZeros().toPlainString();

		case STRING:
			return cell.getStringCellValue();

		case BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		// Blank and error cells, and formulas with an error result, yield "".
		default:
			return "";
		}
	}

	/**
	 * Deletes and saves only when rows exist, so an empty set causes no save.
	 */
	private void cleanMBO(MboSetRemote mboSet) throws RemoteException, MXException
	{
		if (!mboSet.isEmpty())
		{
			mboSet.deleteAll();
			mboSet.save();
		}
	}

	public void doRefresh() throws MXException, RemoteException
	{
		// Raises structure-change events, resets and refreshes, then queues a refresh so the page
		// is redrawn.
		fireStructureChangedEvent(this);
		fireStructureChangedEvent();
		this.app.getDataBean("").reset();
		this.refreshTable();
		this.sessionContext.queueRefreshEvent();
	}

	// 將驗證正確的欄位更新到實際的表格上
	public int refresh() throws MXException, RemoteException
	{
		m_MyLogger.debug("******** refresh => init");
		// All five staging sets are fetched up front to test for emptiness and apply them in turn.
		MboSetRemote jobTaskImpSet = app.getDataBean("jobtask_import_dummytable").getMboSet();
		MboSetRemote jobLaborImpSet = app.getDataBean("joblabor_import_dummytable").getMboSet();
		MboSetRemote jobMaterialImpSet = app.getDataBean("jobmaterial_import_dummytable").getMboSet();
		MboSetRemote jobServiceImpSet = app.getDataBean("jobservice_import_dummytable").getMboSet();
		MboSetRemote workRequestImpSet = app.getDataBean("f_work_request_import_dummytable").getMboSet();
		

		// This uses the failure count of all sections read.
		if (this.m_TotalFailCount > 0)
		{
			throw new MXApplicationException("CustomMsg", "uploaddataerr");
		}
		// The failure check comes first, so a failing import is refused even before this flag is
		// tested.
		if (this.m_IsExeuRealImp)
		{

			// When all five sets are empty, norownoimp is thrown and the flag stays set.
			if ((jobTaskImpSet.isEmpty()) && (jobLaborImpSet.isEmpty()) && (jobMaterialImpSet.isEmpty()) 
					&& (jobServiceImpSet.isEmpty()) && workRequestImpSet.isEmpty())
			{
				throw new MXApplicationException("CustomMsg", "norownoimp");
			}
			else
			{
				// Non-empty sets are applied in a fixed order: task, labor, material, service,
				// work request.
				if(!jobTaskImpSet.isEmpty())
				{
					m_MyLogger.debug("******** jobTaskImpSet => addUpdToJobPlan");
					((CustJobPlanImpSet) jobTaskImpSet).addUpdToJobPlan();
					app.getDataBean("jobtask_import_dummytable").refreshTable();
					app.getDataBean("jobtask_import_dummytable").fireStructureChangedEvent();
				}
				
				if(!jobLaborImpSet.isEmpty())
				{
					m_MyLogger.debug("******** jobLaborImpSet => addUpdToJobPlan");
					((CustJobPlanImpSet) jobLaborImpSet).addUpdToJobPlan();
					app.getDataBean("joblabor_import_dummytable").refreshTable();
					app.getDataBean("joblabor_import_dummytable").fireStructureChangedEvent();
				}
				
				if(!jobMaterialImpSet.isEmpty())
				{
					m_MyLogger.debug("******** jobMaterialImpSet => addUpdToJobPlan");
					(( CustJobPlanImpSet) jobMaterialImpSet).addUpdToJobPlan();
					app.getDataBean("jobmaterial_import_dummytable").refreshTable();
					app.getDataBean("jobmaterial_import_dummytable").fireStructureChangedEvent();
				}

				if(!jobServiceImpSet.isEmpty())
				{
					m_MyLogger.debug("******** jobServiceImpSet => addUpdToJobPlan");
					(( CustJobPlanImpSet) jobServiceImpSet).addUpdToJobPlan();
					app.getDataBean("jobservice_import_dummytable").refreshTable();
					app.getDataBean("jobservice_import_dummytable").fireStructureChangedEvent();
				}
				if(!workRequestImpSet.isEmpty())
				{
					m_MyLogger.debug("******** workRequestImpSet => addUpdToJobPlan");
					(( CustJobPlanImpSet) workRequestImpSet).addUpdToJobPlan();
					app.getDataBean("f_work_request_import_dummytable").refreshTable();
					app.getDataBean("f_work_request_import_dummytable").fireStructureChangedEvent();
				}
			}
			// Cleared only after every set is applied; an exception in any section leaves the flag
			// set, and a repeat call without a new import throws alreadyexecuteimp.
			this.m_IsExeuRealImp = false;
			refreshTable();
			m_MyLogger.debug("******** refresh => OK!");
		}
		else
		{
			throw new MXApplicationException("CustomMsg", "alreadyexecuteimp");
		}

		return 1;
	}
}
