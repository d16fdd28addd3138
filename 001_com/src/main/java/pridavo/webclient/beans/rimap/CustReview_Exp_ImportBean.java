/*
 * Imports an uploaded Excel workbook into the current application's main record set and reports
 * the outcome to the user as a message. loadData takes the uploaded file from the multipart
 * request and passes its bytes to importExcelData. importExcelData opens the first sheet and hands
 * it to one of three row importers, chosen by the application name. Each importer walks the data
 * rows below a header row and stops at the first row with a blank required cell. For each valid
 * row it adds one record and copies risk or SIL values onto the matching location. New records are
 * saved together only after every row has passed, and a failing row resets the set so nothing from
 * that sheet is kept.
 */
package pridavo.webclient.beans.rimap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.MPFormData;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Uses the inherited clientSession for the request and current event, and the inherited app for
 * the main bean, its record set and its application name.
 */
public class CustReview_Exp_ImportBean extends DataBean {
	/**
	 * Every path ends by throwing MXApplicationException, success included, so the result reaches
	 * the user as a message rather than a return value. Row errors from the importers propagate
	 * unchanged.
	 */
	public void loadData() throws NumberFormatException, MXException, BiffException, IOException
	{
		MPFormData mpData = null;		// 上傳器實體(MPFormData)
		ByteArrayInputStream btIn = null;
		// 取得HttpServletRequest以建生MPFormData Instance
		HttpServletRequest request = clientSession.getRequest();
		String fName = null;
		// Get WebClientEvent and its associated control
		WebClientEvent wce = clientSession.getCurrentEvent();
		ControlInstance uploadfileControl = wce.getSourceControlInstance();
		// Get the maxsize archived from property of this control
		String maxfilesize = uploadfileControl.getProperty("maxfilesize");
		// maxfilesize must be a numeric property on the control that raised the event. If it is
		// missing or not a number, Integer.parseInt throws NumberFormatException before any upload
		// is read.
		mpData = new MPFormData(request, Integer.parseInt(maxfilesize));
		//取得上傳檔名
		fName = mpData.getFileName();
		// A null name, or one equal to UNKNOWN in any letter case, is treated as no file having
		// been chosen.
		if(fName == null || fName.toUpperCase().equals("UNKNOWN")){
			throw new MXApplicationException("錯誤:", "檔案不存在");			
		}else {
			//取出上傳資料的byte陣列
			byte[] fileBytes = mpData.getFileOutputStream().toByteArray();
			// 建立ByteArrayInputStream
			btIn = new ByteArrayInputStream(fileBytes); 
			// The returned count includes the header row, so it is one more than the number of
			// records added.
			int importCounts = importExcelData(btIn);
			btIn.close();
			// Worked example: a header plus three data rows returns 4, and the message reports 4-1
			// = 3. A header-only or empty sheet returns 1, and an application matching no importer
			// returns 0; both give the no-data message.
			if(importCounts > 1) { 
				throw new MXApplicationException("完成:", "已成功匯入" + (importCounts-1) + "筆資料！");				
			}else {
				throw new MXApplicationException("完成:", "無資料供匯入！");				
			}						
		}		
	}
	
	/**
	 * Returns the importer's row count, or 0 when the application name matches none of the three
	 * cases. In that case nothing is added, but save still runs.
	 */
	public int importExcelData(InputStream inputstream) throws BiffException, IOException, MXException{
		int count  = 0;
		Workbook workbook = null; 
		workbook = Workbook.getWorkbook(inputstream);
		// Only the first sheet is read; any other sheets in the workbook are ignored.
		Sheet sheet = workbook.getSheet(0);
		
		DataBean appBean = app.getAppBean();
		// New rows are added to the main bean's current set, which is the same set that is saved
		// or reset below.
		MboSetRemote reviewExpSet = appBean.getMboSet();
		
		// Upper-casing makes the match against the three names case-insensitive.
		String appName = app.getApp().toUpperCase();
		try {
			if("F_INSP_REV".equals(appName)) {
			    count = importInspReviewExpData(reviewExpSet,sheet);
			}else if("F_MAINTAIN".equals(appName)) {
				count = importMaintainReviewExpData(reviewExpSet,sheet);
			}else if("F_TEST_REV".equals(appName)) {
				count = importTestReviewExpData(reviewExpSet,sheet);
			}
		} catch (MXException e) {
			// 匯入中途失敗時捨棄已加入但未儲存的資料
			reviewExpSet.reset();
			// Rethrowing skips the save and loadData's success message, so the user sees the row
			// error instead.
			throw e;
		}
		// Save is reached only when the importer returned normally, meaning every data row passed
		// its blank check and every setValue succeeded.
		app.getAppBean().save();
		workbook.close();
		
		return count ;		
	}
	
	/**
	 * Columns 0-6 are required and columns 7-14 are optional. Returns the loop index at exit: the
	 * sheet's row count when it has at least two rows, and 1 otherwise, because i starts at 1.
	 */
	public int importInspReviewExpData(MboSetRemote reviewExpSet, Sheet sheet) throws RemoteException, MXException {
		int i = 0;		
		//取得Excel的列數
		int rownum = sheet.getRows();
		//依次循環Excel的資料
		for (i=1;i<rownum;i++){
			// Row 0 is the header and is skipped. The first blank among columns 0-6 throws with
			// the message for the lowest blank column. Because of the header, i is both the sheet
			// row and the data-row ordinal; for example, the third data row is row 3.
			if(sheet.getCell(0, i).getContents().trim().equals("") || sheet.getCell(1, i).getContents().trim().equals("") ||
					sheet.getCell(2, i).getContents().trim().equals("") || sheet.getCell(3, i).getContents().trim().equals("") ||
					sheet.getCell(4, i).getContents().trim().equals("") || sheet.getCell(5, i).getContents().trim().equals("") ||
					sheet.getCell(6, i).getContents().trim().equals("")
					) {
				if(sheet.getCell(0,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","工場編號不允許空值"); 
	            }else if(sheet.getCell(1,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","工場名稱不允許空值"); 
	            }else if(sheet.getCell(2,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","系統編號不允許空值"); 
	            }else if(sheet.getCell(3,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","系統名稱不允許空值"); 
	            }else if(sheet.getCell(4,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","設備編號不允許空值"); 
	            }else if(sheet.getCell(5,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","設備名稱不允許空值"); 
	            }else if(sheet.getCell(6,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","風險部位編號不允許空值"); 
	            }
			}else {				
				// A record is added only after all required cells are present. Optional cells are
				// stored as trimmed text even when blank.
				MboRemote reviewExp = reviewExpSet.add();
				reviewExp.setValue("UNIT_ID",sheet.getCell(0,i).getContents().trim());
				reviewExp.setValue("UNIT_NAME",sheet.getCell(1,i).getContents().trim());
				
				reviewExp.setValue("SYSTEM_ID",sheet.getCell(2,i).getContents().trim());
				reviewExp.setValue("SYSTEM_NAME",sheet.getCell(3,i).getContents().trim());
							
				reviewExp.setValue("TAG_ID",sheet.getCell(4,i).getContents().trim());
				reviewExp.setValue("TAG_NAME",sheet.getCell(5,i).getContents().trim());
				reviewExp.setValue("SEGMENT_ID",sheet.getCell(6,i).getContents().trim());
				
				reviewExp.setValue("EQUIPMENT_TYPE",sheet.getCell(7,i).getContents().trim());
				reviewExp.setValue("EQUIPMENT_TYPE_NAME",sheet.getCell(8,i).getContents().trim());

				reviewExp.setValue("CORROSION_CIRCUIT_ID",sheet.getCell(9,i).getContents().trim());
				// Frequency and risk level are set from the cell's display text, so any conversion
				// to the field's type happens inside setValue. A bad value throws there and resets
				// the whole import.
				reviewExp.setValue("PROPOSE_INSP_FREQUENCY",sheet.getCell(10,i).getContents().trim());
				reviewExp.setValue("PROPOSE_INSP_METHOD",sheet.getCell(11,i).getContents().trim());
				reviewExp.setValue("WORK_UNIT",sheet.getCell(12,i).getContents().trim());
				reviewExp.setValue("RISK_LEVEL",sheet.getCell(13,i).getContents().trim());		
				reviewExp.setValue("RBIID",sheet.getCell(14,i).getContents().trim());		
				
				// 單引號需跳脫，避免破壞查詢條件
				MboSetRemote locationSet = reviewExp.getMboSet("$LOCATIONS", "LOCATIONS",
						"location='" + reviewExp.getString("TAG_ID").replace("'", "''") + "'");
				// The location is looked up by TAG_ID as stored on the new record, and only the
				// first match is updated. A tag with no matching location still leaves the record
				// added.
				if(locationSet != null && locationSet.count() > 0) {
					MboRemote location = locationSet.getMbo(0);			
					// Copies RISK_LEVEL and RBIID onto the location and marks it risk-assessed,
					// passing flag 2L on each set.
					location.setValue("F_RBI_RISK",reviewExp.getString("RISK_LEVEL"), 2L);
					location.setValue("F_RBIID",reviewExp.getString("RBIID"), 2L);
					location.setValue("PLUSGRISKASSESSED",true, 2L);
				}															
			}														
		}
		
		// Here i equals the row count, header included; loadData subtracts one for the header.
		return i;		
	}
	
	/**
	 * Follows the same flow as the inspection importer. Column 6 is the required RCM system id,
	 * and columns 7-18 fill the task, frequency, date and risk fields.
	 */
	public int importMaintainReviewExpData(MboSetRemote reviewExpSet, Sheet sheet) throws RemoteException, MXException {
		int i = 0;		
		//取得Excel的列數
		int rownum = sheet.getRows();
		//依次循環Excel的資料
		for (i=1;i<rownum;i++){
			if(sheet.getCell(0, i).getContents().trim().equals("") || sheet.getCell(1, i).getContents().trim().equals("") ||
					sheet.getCell(2, i).getContents().trim().equals("") || sheet.getCell(3, i).getContents().trim().equals("") ||
					sheet.getCell(4, i).getContents().trim().equals("") || sheet.getCell(5, i).getContents().trim().equals("") ||
					sheet.getCell(6, i).getContents().trim().equals("")
					) {
				if(sheet.getCell(0,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","工場編號不允許空值"); 
	            }else if(sheet.getCell(1,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","工場名稱不允許空值"); 
	            }else if(sheet.getCell(2,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","系統編號不允許空值"); 
	            }else if(sheet.getCell(3,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","系統名稱不允許空值"); 
	            }else if(sheet.getCell(4,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","設備編號不允許空值"); 
	            }else if(sheet.getCell(5,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","設備名稱不允許空值"); 
	            }else if(sheet.getCell(6,i).getContents().trim().equals("")) {
                    throw new MXApplicationException("第" + i + "筆匯入資料失敗","RCM系統編號不允許空值"); 
	            }
			}else {				
				MboRemote reviewExp = reviewExpSet.add();
				reviewExp.setValue("UNIT_ID",sheet.getCell(0,i).getContents().trim());
				reviewExp.setValue("UNIT_NAME",sheet.getCell(1,i).getContents().trim());
				
				reviewExp.setValue("SYSTEM_ID",sheet.getCell(2,i).getContents().trim());
				reviewExp.setValue("SYSTEM_NAME",sheet.getCell(3,i).getContents().trim());
							
				reviewExp.setValue("TAG_ID",sheet.getCell(4,i).getContents().trim());
				reviewExp.setValue("TAG_NAME",sheet.getCell(5,i).getContents().trim());
				reviewExp.setValue("RCM_SYSTEM_ID",sheet.getCell(6,i).getContents().trim());
				
				reviewExp.setValue("EQUIPMENT_TYPE",sheet.getCell(7,i).getContents().trim());
				reviewExp.setValue("EQUIPMENT_TYPE_NAME",sheet.getCell(8,i).getContents().trim());

				reviewExp.setValue("TASK_NAME",sheet.getCell(9,i).getContents().trim());
				reviewExp.setValue("TASK_DESCRIPTION",sheet.getCell(10,i).getContents().trim());
				reviewExp.setValue("WORK_UNIT",sheet.getCell(11,i).getContents().trim());
				reviewExp.setValue("CRAFT",sheet.getCell(12,i).getContents().trim());
				reviewExp.setValue("FREQUENCY",sheet.getCell(13,i).getContents().trim());		
				reviewExp.setValue("UOM",sheet.getCell(14,i).getContents().trim());
				// DATE is given the cell's display text, so its format must be one setValue
				// accepts; otherwise the row throws and nothing from the sheet is kept.
				reviewExp.setValue("DATE",sheet.getCell(15,i).getContents().trim());		
				reviewExp.setValue("OVERALLPOF",sheet.getCell(16,i).getContents().trim());		
				reviewExp.setValue("OVERALLCOF",sheet.getCell(17,i).getContents().trim());		
				reviewExp.setValue("RISK",sheet.getCell(18,i).getContents().trim());		
				
				// 單引號需跳脫，避免破壞查詢條件
				MboSetRemote locationSet = reviewExp.getMboSet("$LOCATIONS", "LOCATIONS",
						"location='" + reviewExp.getString("TAG_ID").replace("'", "''") + "'");
				// Finds the location by the stored TAG_ID and copies RISK, OVERALLPOF and
				// OVERALLCOF onto the first match, then marks it risk-assessed.
				if(locationSet != null && locationSet.count() > 0) {
					MboRemote location = locationSet.getMbo(0);			
					location.setValue("PLUSGRISKTYPE",reviewExp.getString("RISK"), 2L);
					location.setValue("F_LOF",reviewExp.getString("OVERALLPOF"), 2L);
					location.setValue("F_COF",reviewExp.getString("OVERALLCOF"), 2L);
					location.setValue("PLUSGRISKASSESSED",true, 2L);
				}															
			}														
		}
		
		// Returns the row count including the header, the same as the other importers.
		return i;				
	}
	
	/**
	 * Requires nine columns (0-8) instead of seven. Columns 9-24 hold initiator, actuator and PLC
	 * details together with the SIL results.
	 */
	public int importTestReviewExpData(MboSetRemote reviewExpSet, Sheet sheet) throws RemoteException, MXException {
		int i = 0;		
		//取得Excel的列數
		int rownum = sheet.getRows();
		//依次循環Excel的資料
		for (i=1;i<rownum;i++){
			// The check covers columns 0-8 in the same order as the messages below, so the error
			// names the lowest blank column.
			if(sheet.getCell(0, i).getContents().trim().equals("") || sheet.getCell(1, i).getContents().trim().equals("") ||
					sheet.getCell(2, i).getContents().trim().equals("") || sheet.getCell(3, i).getContents().trim().equals("") ||
					sheet.getCell(4, i).getContents().trim().equals("") || sheet.getCell(5, i).getContents().trim().equals("") ||
					sheet.getCell(6, i).getContents().trim().equals("") || sheet.getCell(7, i).getContents().trim().equals("") ||  
					sheet.getCell(8, i).getContents().trim().equals("")
					) {
				if(sheet.getCell(0,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","工場編號不允許空值"); 
	            }else if(sheet.getCell(1,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","工場名稱不允許空值"); 
	            }else if(sheet.getCell(2,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","系統編號不允許空值"); 
	            }else if(sheet.getCell(3,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","系統名稱不允許空值"); 
	            }else if(sheet.getCell(4,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","受保護設備編號不允許空值"); 
	            }else if(sheet.getCell(5,i).getContents().trim().equals("")) {
	                throw new MXApplicationException("第" + i + "筆匯入資料失敗","受保護設備名稱不允許空值"); 
	            }else if(sheet.getCell(6,i).getContents().trim().equals("")) {
                    throw new MXApplicationException("第" + i + "筆匯入資料失敗","安全儀表功能(SIF)描述不允許空值"); 
	            }else if(sheet.getCell(7,i).getContents().trim().equals("")) {
                    throw new MXApplicationException("第" + i + "筆匯入資料失敗","SIS安全系統編號不允許空值"); 
	            }else if(sheet.getCell(8,i).getContents().trim().equals("")) {
                    throw new MXApplicationException("第" + i + "筆匯入資料失敗","SIS安全系統名稱不允許空值"); 
	            }
			}else {				
				// Unlike the other importers, there is no tag column here; EUC_ID in column 4 is
				// the key used for the location lookup below.
				MboRemote reviewExp = reviewExpSet.add();
				reviewExp.setValue("UNIT_ID",sheet.getCell(0,i).getContents().trim());
				reviewExp.setValue("UNIT_NAME",sheet.getCell(1,i).getContents().trim());
				
				reviewExp.setValue("SYSTEM_ID",sheet.getCell(2,i).getContents().trim());
				reviewExp.setValue("SYSTEM_NAME",sheet.getCell(3,i).getContents().trim());
							
				reviewExp.setValue("EUC_ID",sheet.getCell(4,i).getContents().trim());
				reviewExp.setValue("EUC_NAME",sheet.getCell(5,i).getContents().trim());
				reviewExp.setValue("SIF_FUNCTION_DETAIL",sheet.getCell(6,i).getContents().trim());
				
				reviewExp.setValue("SIS_ID",sheet.getCell(7,i).getContents().trim());
				reviewExp.setValue("SIS_NAME",sheet.getCell(8,i).getContents().trim());

				reviewExp.setValue("INITIATOR_TAG_ID",sheet.getCell(9,i).getContents().trim());
				reviewExp.setValue("INITIATOR_TYPE",sheet.getCell(10,i).getContents().trim());
				reviewExp.setValue("INITIATOR_LOGIC",sheet.getCell(11,i).getContents().trim());
				reviewExp.setValue("INITIATOR_TEST_FREQUENCE",sheet.getCell(12,i).getContents().trim());
				reviewExp.setValue("ACTUATOR_TAG_ID",sheet.getCell(13,i).getContents().trim());		
				reviewExp.setValue("ACTUATOR_TYPE",sheet.getCell(14,i).getContents().trim());
				reviewExp.setValue("ACTUATOR_LOGIC",sheet.getCell(15,i).getContents().trim());		
				reviewExp.setValue("ACTUATOR_TEST_FREQUENCE",sheet.getCell(16,i).getContents().trim());		
				reviewExp.setValue("PLC_TAG_ID",sheet.getCell(17,i).getContents().trim());		
				reviewExp.setValue("PLC_TYPE",sheet.getCell(18,i).getContents().trim());
				reviewExp.setValue("PLC_LOGIC",sheet.getCell(19,i).getContents().trim());		
				reviewExp.setValue("PLC_TEST_FREQUENCE",sheet.getCell(20,i).getContents().trim());	
				// REQUIRED_SIL and CALCULATED_SIL are read back below from the stored values, so
				// whatever setValue keeps is what reaches the location.
				reviewExp.setValue("REQUIRED_SIL",sheet.getCell(21,i).getContents().trim());		
				reviewExp.setValue("FINAL_PFD",sheet.getCell(22,i).getContents().trim());
				reviewExp.setValue("CALCULATED_SIL",sheet.getCell(23,i).getContents().trim());	
				reviewExp.setValue("RESULTS_COMMENTS",sheet.getCell(24,i).getContents().trim());				
				
				// 單引號需跳脫，避免破壞查詢條件
				MboSetRemote locationSet = reviewExp.getMboSet("$LOCATIONS", "LOCATIONS",
						"location='" + reviewExp.getString("EUC_ID").replace("'", "''") + "'");
				// Matches the location on EUC_ID and copies the required and calculated SIL onto
				// the first match, then marks it risk-assessed.
				if(locationSet != null && locationSet.count() > 0) {
					MboRemote location = locationSet.getMbo(0);			
					location.setValue("F_SIL_REQ",reviewExp.getString("REQUIRED_SIL"), 2L);
					location.setValue("F_SIL_CALC",reviewExp.getString("CALCULATED_SIL"), 2L);
					location.setValue("PLUSGRISKASSESSED",true, 2L);
				}															
			}														
		}
		
		// Returns the row count including the header, consistent with the other two importers.
		return i;	
	}
}
