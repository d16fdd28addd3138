/*
 * Imports contract lines from an uploaded Excel workbook, read with jxl, into the CONTRACTLINE set
 * of the app's current contract; delAll removes them again. loadData parses the multipart upload
 * within the upload control's maxfilesize and passes the bytes to importExcelData. importExcelData
 * reads the first sheet, looks up the contract's F_SITEID through PURCHVIEW, and applies the
 * column layout for site M70 or M50. It validates and adds each row, then saves once. loadData
 * never returns normally: it always ends in an MXApplicationException carrying either the result
 * or the error message.
 */
package pridavo.webclient.beans.f_contract;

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

public class CustContractLineBean extends DataBean {
	/**
	 * The limit comes from the maxfilesize property of the control that raised the current event.
	 * If that value does not parse as an int, a NumberFormatException propagates.
	 */
	public void loadData() throws NumberFormatException, MXException,
			BiffException, IOException {

		MPFormData mpData = null;
		ByteArrayInputStream btIn = null;
		HttpServletRequest request = this.clientSession.getRequest();
		String fName = null;
		int importCounts = 0;

		WebClientEvent wce = this.clientSession.getCurrentEvent();
		ControlInstance uploadfileControl = wce.getSourceControlInstance();
		String maxfilesize = uploadfileControl.getProperty("maxfilesize");

		// 將上傳檔案進行資料解析
		mpData = new MPFormData(request, Integer.parseInt(maxfilesize));

		// 取得檔案名稱
		fName = mpData.getFileName();
		// A null name, or the name "UNKNOWN" in any letter case, is treated as no file uploaded.
		if (fName != null && !(fName.toUpperCase().equals("UNKNOWN"))) {

			// 將上傳檔案轉換為ByteArrayInputStream
			byte[] fileBytes = mpData.getFileOutputStream().toByteArray();
			btIn = new ByteArrayInputStream(fileBytes);

			// 匯入ByteArrayInputStream檔案物件做後續匯入資料至MBO物件的動作
			importCounts = importExcelData(btIn);
			btIn.close();
			// The value returned is the sheet's row count including the header row, so one is
			// subtracted. For example, a header plus 5 data rows returns 6 and is reported as 5. A
			// value of 1 or less (header only, an empty sheet, or a site other than M70 or M50) is
			// reported as no lines. The save inside importExcelData has already run before this
			// exception is thrown.
			if(importCounts>1){
				throw new MXApplicationException("完成:", "已成功匯入" + (importCounts-1)
						+ "筆合約明細資料！");
			
			}else {
				throw new MXApplicationException("完成:", "無合約明細資料！");
			}
		} else {
			throw new MXApplicationException("錯誤:", "檔案不存在");
		}

	}

	/**
	 * Row 0 is skipped as a header. Each later row either has its required cells filled and its
	 * trimmed column 0 equal to CONTRACTNUM, or the method throws. The row number in the message
	 * is the sheet row index, so the first data row is 1. A throw happens before the save at the
	 * end, so lines added for earlier rows are not saved by this method.
	 */
	public int importExcelData(InputStream inputstream) throws BiffException,
			IOException, MXException {

		int i = 0;
		String contractnum = "";

		// getWorkbook reads the binary .xls format; other formats surface as BiffException.
		Workbook workbook = Workbook.getWorkbook(inputstream);
		Sheet sheet = workbook.getSheet(0);

		DataBean appBean = this.app.getAppBean();
		MboRemote contractMbo = appBean.getMbo();
		MboSetRemote contractLineSet = contractMbo.getMboSet("CONTRACTLINE");

		contractnum = contractMbo.getString("CONTRACTNUM");
		int rownum = sheet.getRows();

		String siteid = "";
		// The site is read from the first PURCHVIEW row for this contract number, with single
		// quotes doubled so the literal stays valid. If no row is found, siteid stays empty and
		// neither layout below runs.
		MboSetRemote contractSet = contractMbo.getMboSet("PURCHVIEW",
				"PURCHVIEW", "CONTRACTNUM='" + contractnum.replace("'", "''") + "'");
		if (!contractSet.isEmpty()) {

			MboRemote contract = contractSet.getMbo(0);
			siteid = contract.getString("F_SITEID");

		}

		// M70 layout: columns 0, 1, 5, 6 and 7 are required (contract number, SEQ1, SEQ2,
		// description, unit). Columns 2–4 hold the SEQ1 sub-levels, 8–11 hold quantity, unit cost,
		// line cost and remark, and 12–21 hold the begin and end sequence fields.
		if (siteid != null && siteid.equals("M70")) {
			for (i = 1; i < rownum; i++) {
				// The outer test only detects that some required cell is empty. The inner chain
				// then reports the first empty one in column order; for example, a row with
				// columns 1 and 6 both empty reports the column 1 error.
				if (sheet.getCell(0, i).getContents().trim().equals("")
						|| sheet.getCell(1, i).getContents().trim().equals("")
						|| sheet.getCell(5, i).getContents().trim().equals("")
						|| sheet.getCell(6, i).getContents().trim().equals("")
						|| sheet.getCell(7, i).getContents().trim().equals("")) {

					if (sheet.getCell(0, i).getContents().trim().equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"契約案號不允許空值");
					} else if (sheet.getCell(1, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"契約大項(1)不允許空值");
					} else if (sheet.getCell(5, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"契約小項不允許空值");
					} else if (sheet.getCell(6, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"項目及說明不允許空值");
					} else if (sheet.getCell(7, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"單位不允許空值");
					}
				} else {
					if (sheet.getCell(0, i).getContents().trim()
							.equals(contractnum)) {
						MboRemote newContractLine = contractLineSet.add();
						newContractLine.setValue("F_CONTRACTSEQ1", sheet
								.getCell(1, i).getContents().trim());
						newContractLine.setValue("F_CONTRACTSEQ1_2", sheet
								.getCell(2, i).getContents().trim());
						newContractLine.setValue("F_CONTRACTSEQ1_3", sheet
								.getCell(3, i).getContents().trim());
						newContractLine.setValue("F_CONTRACTSEQ1_4", sheet
								.getCell(4, i).getContents().trim());
						newContractLine.setValue("F_CONTRACTSEQ2", sheet
								.getCell(5, i).getContents().trim());
						newContractLine.setValue("DESCRIPTION", sheet
								.getCell(6, i).getContents().trim());
						newContractLine.setValue("ORDERUNIT", sheet.getCell(7,
								i).getContents().trim());
						// Optional cells are written only when non-empty, so blank cells leave the
						// new line's own values in place. Numeric fields receive the cell text as
						// a string.
						if (!sheet.getCell(8, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("ORDERQTY", sheet
									.getCell(8, i).getContents().trim());
						}
						if (!sheet.getCell(9, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("UNITCOST", sheet
									.getCell(9, i).getContents().trim());
						}
						if (!sheet.getCell(10, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("LINECOST", sheet
									.getCell(10, i).getContents().trim());
						}
						if (!sheet.getCell(11, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("REMARK", sheet
									.getCell(11, i).getContents().trim());
						}
						if (!sheet.getCell(12, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_BEGINSEQ1", sheet
									.getCell(12, i).getContents().trim());
						}
						if (!sheet.getCell(13, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_BEGINSEQ1_2", sheet
									.getCell(13, i).getContents().trim());
						}
						if (!sheet.getCell(14, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_BEGINSEQ1_3", sheet
									.getCell(14, i).getContents().trim());
						}
						if (!sheet.getCell(15, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_BEGINSEQ1_4", sheet
									.getCell(15, i).getContents().trim());
						}
						if (!sheet.getCell(16, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_BEGINSEQ2", sheet
									.getCell(16, i).getContents().trim());
						}
						if (!sheet.getCell(17, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_ENDSEQ1", sheet
									.getCell(17, i).getContents().trim());
						}
						if (!sheet.getCell(18, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_ENDSEQ1_2", sheet
									.getCell(18, i).getContents().trim());
						}
						if (!sheet.getCell(19, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_ENDSEQ1_3", sheet
									.getCell(19, i).getContents().trim());
						}
						if (!sheet.getCell(20, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_ENDSEQ1_4", sheet
									.getCell(20, i).getContents().trim());
						}
						if (!sheet.getCell(21, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_ENDSEQ2", sheet
									.getCell(21, i).getContents().trim());
						}
						// Column 22 is read only when the sheet has more than 22 columns, so a
						// sheet without it imports with F_CALCPERCENT left unset.
						if (sheet.getColumns() > 22
								&& !sheet.getCell(22, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_CALCPERCENT", sheet
									.getCell(22, i).getContents().trim());
						}
					} else {
						// Rows for another contract are not skipped: when the raw column 0 also
						// differs from contractnum, the whole import stops here.
						if (!(sheet.getCell(0, i).getContents()
								.equals(contractnum))) {
							throw new MXApplicationException("第" + i + "筆匯入資料失敗",
									"資料來源的契約案號與系統目前的契約案號不一致");
						}
					}

				}

			}
		} else if (siteid != null && siteid.equals("M50")) {
			// M50 layout: columns 0–4 are required (contract number, SEQ1, SEQ2, description,
			// unit). Columns 5–8 hold quantity, unit cost, line cost and remark, 9–12 hold
			// F_BEGINSEQ1, F_BEGINSEQ2, F_ENDSEQ1 and F_ENDSEQ2, and column 13 is optional.
			for (i = 1; i < rownum; i++) {
				if (sheet.getCell(0, i).getContents().trim().equals("")
						|| sheet.getCell(1, i).getContents().trim().equals("")
						|| sheet.getCell(2, i).getContents().trim().equals("")
						|| sheet.getCell(3, i).getContents().trim().equals("")
						|| sheet.getCell(4, i).getContents().trim().equals("")) {

					if (sheet.getCell(0, i).getContents().trim().equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"契約案號不允許空值");
					} else if (sheet.getCell(1, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"契約大項不允許空值");
					} else if (sheet.getCell(2, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"契約小項不允許空值");
					} else if (sheet.getCell(3, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"項目及說明不允許空值");
					} else if (sheet.getCell(4, i).getContents().trim()
							.equals("")) {
						throw new MXApplicationException("第" + i + "筆匯入資料失敗",
								"單位不允許空值");
					}
				} else {
					if (sheet.getCell(0, i).getContents().trim()
							.equals(contractnum)) {
						MboRemote newContractLine = contractLineSet.add();
						newContractLine.setValue("F_CONTRACTSEQ1", sheet
								.getCell(1, i).getContents().trim());
						newContractLine.setValue("F_CONTRACTSEQ2", sheet
								.getCell(2, i).getContents().trim());
						newContractLine.setValue("DESCRIPTION", sheet
								.getCell(3, i).getContents().trim());
						newContractLine.setValue("ORDERUNIT", sheet.getCell(4,
								i).getContents().trim());
						if (!sheet.getCell(5, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("ORDERQTY", sheet
									.getCell(5, i).getContents().trim());
						}
						if (!sheet.getCell(6, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("UNITCOST", sheet
									.getCell(6, i).getContents().trim());
						}
						if (!sheet.getCell(7, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("LINECOST", sheet
									.getCell(7, i).getContents().trim());
						}
						if (!sheet.getCell(8, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("REMARK", sheet
									.getCell(8, i).getContents().trim());
						}
						if (!sheet.getCell(9, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_BEGINSEQ1", sheet
									.getCell(9, i).getContents().trim());
						}
						if (!sheet.getCell(10, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_BEGINSEQ2", sheet
									.getCell(10, i).getContents().trim());
						}
						if (!sheet.getCell(11, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_ENDSEQ1", sheet
									.getCell(11, i).getContents().trim());
						}
						if (!sheet.getCell(12, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_ENDSEQ2", sheet
									.getCell(12, i).getContents().trim());
						}
						if (sheet.getColumns() > 13
								&& !sheet.getCell(13, i).getContents().trim()
								.equals("")) {
							newContractLine.setValue("F_CALCPERCENT", sheet
									.getCell(13, i).getContents().trim());
						}
					} else {
						if (!(sheet.getCell(0, i).getContents()
								.equals(contractnum))) {
							throw new MXApplicationException("第" + i + "筆匯入資料失敗",
									"資料來源的契約案號與系統目前的契約案號不一致");
						}
					}

				}

			}
		}
		// A single save covers all added lines and is reached only if every row passed. For any
		// other site it still runs, with no lines added by this method.
		this.app.getAppBean().save();
		workbook.close();
		// Returns the loop counter rather than a count of added lines. It is max(1, rownum) when a
		// layout ran, and 0 otherwise; loadData subtracts one from it.
		return i;

	}

	/**
	 * Deletes every CONTRACTLINE of the current contract and saves through the app bean. An empty
	 * or null set skips both steps, and the method always returns 1.
	 */
	public int delAll() throws MXException, RemoteException {
		MboSetRemote mboSetRemote_2 = app.getAppBean().getMbo()
				.getMboSet("CONTRACTLINE");

		if (mboSetRemote_2 != null && mboSetRemote_2.count() > 0) {
			mboSetRemote_2.deleteAll();
			app.getAppBean().save();
		}
		return 1;
	}
}
