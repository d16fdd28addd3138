/*
 * Imports an uploaded Excel workbook into the MBO set of another data bean as a long-running
 * operation. The abstract settingCustomImport hook runs right after the parent initialize, and it
 * is where a subclass supplies the excel model that later drives the import. When importdata's
 * long operation has completed, the upload is opened as a workbook and readExcel turns its rows
 * into title-to-value maps. Existing records in the datasrc bean's set are then deleted and saved,
 * and setMboValues adds one MBO per row map. If the set has no warnings, a status message reports
 * the row count, successCount and failCount.
 */
package pridavo.beans.interfaces;

import cpc.app.excel.interfaces.MboExcelModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;

public abstract class ExcelImportBeanTemplate extends DataBean {

	/**
	 * Supplies the MBO name, which is also the sheet name that readExcel looks up, plus the
	 * extra-title flag and the accepted column titles; readExcel dereferences it without a null
	 * check.
	 */
	protected MboExcelModel excelModel;

	/**
	 * Name of the data bean whose MBO set receives the imported rows; it is looked up through app
	 * on every import.
	 */
	protected String datasrc;

	/**
	 * Incremented once per added row by setMboValues and reset to zero when runLongOp reports a
	 * start, so each run counts from zero; failCount is only reset and reported here.
	 */
	protected int successCount;
	protected int failCount;

	// setting excelModel 註明是Import用的
	protected abstract void settingCustomImport();
	@Override
	protected void initialize() throws RemoteException, MXException {
		super.initialize();
		settingCustomImport();
	}

	public int importdata() throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, RemoteException, MXException {
		System.out.println("### ExcelImportBeanTemplate import Data ");
		try {
			// The counters are reset only on the call where runLongOp returns true.
			if (clientSession.runLongOp(this, "importdata")) {
				successCount = 0;
				failCount = 0;
			}
			// The workbook is read and rows are written only when hasLongOpCompleted reports true.
			if (clientSession.hasLongOpCompleted()) {
				Workbook wb = getUploadFileExcel();

				List<Map<String, String>> importDatas = null;
				if (excelModel != null) {
					importDatas = readExcel(wb, excelModel.getMboName());
				}

				// Deleting and saving first leaves the set holding only rows from this upload; the
				// refresh and the structure-changed event make the table show the emptied set
				// before the new rows arrive.
				MboSetRemote dialogBeanMboSet = app.getDataBean(datasrc)
						.getMboSet();
				if (dialogBeanMboSet != null) {
					if (!dialogBeanMboSet.isEmpty()) {
						dialogBeanMboSet.deleteAll();
						dialogBeanMboSet.save();
						app.getDataBean(datasrc).refreshTable();
						app.getDataBean(datasrc).fireStructureChangedEvent();
					}
					setMboValues(dialogBeanMboSet, importDatas);
				}
				boolean containsWarnings = dialogBeanMboSet.hasWarnings();

				// Message parameters are the total rows read, successCount and failCount; for
				// example, 10 data rows all added give (10, 10, 0).
				if (!containsWarnings) {
					Object[] param = new Object[] { importDatas.size(),
							this.successCount, this.failCount };
					clientSession
							.addWarning(new MXApplicationException("CustomMsg",
									"uploadstatus", param));
				}
			}
			try {
				this.testTableCol();
			} catch (XPathExpressionException | MXException e) {
				e.printStackTrace();
			}
			return 1;
		} catch (InvalidFormatException e) {
			e.printStackTrace();
			throw new MXSystemException("iface", "ioerror", e);
		} catch (MXApplicationException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw new MXSystemException("iface", "ioerror", e);
		}
	}
	
	/**
	 * Adds one MBO per row map and sets each attribute named by a column title to that cell's
	 * string; a row is counted as a success only after all its setValue calls return, and an
	 * exception stops the loop and the count.
	 */
	protected void setMboValues(MboSetRemote mboSet, List<Map<String, String>> importDatas) throws RemoteException, MXException{
		for (Map<String, String> impData : importDatas) {
			MboRemote newMbo = mboSet.add();
			for (String columnTitle : impData.keySet()) {
				if (impData.containsKey(columnTitle)) {
					newMbo.setValue(columnTitle, impData.get(columnTitle));
				}
			}
			successCount++;
		}
	}

	/**
	 * Title cells are matched case-insensitively against the model's column titles, and the
	 * model's spelling is stored with the column index. Every later non-null row then yields a map
	 * holding each matched title, so unknown columns are dropped.
	 */
	protected List<Map<String, String>> readExcel(Workbook wb, String mboname)
			throws MXApplicationException {

		Sheet sheet = wb.getSheet(mboname);// 一定會有,除非把名稱改掉
		if (sheet == null)
			throw new MXApplicationException("匯入 ", " 無對應的工作表!");
		// With an extra title row, titles are read from row 1 and data starts at row 2; without
		// one, titles are on row 0 and data starts at row 1.
		int titleRowIndex = 0;
		if (excelModel.containsExtraTitle())
			titleRowIndex++;
		Map<String, Integer> title2CellIndexMap = new HashMap<String, Integer>();
		// The post-increment reads the title row and leaves titleRowIndex pointing at the first
		// data row.
		Row titleRow = sheet.getRow(titleRowIndex++);
		for (int c = 0; c < titleRow.getLastCellNum(); c++) {
			Cell cell = titleRow.getCell(c);
			String cellValue = MboExcelModel.getCellValueAsString(cell);
			for (String colTitle : excelModel.EXCEL_COLUMN_TITLE.keySet()) {
				// The first matching key wins for a cell; if two columns carry the same title, the
				// later column's index overwrites the earlier one.
				if (colTitle.equalsIgnoreCase(cellValue)) {
					title2CellIndexMap.put(colTitle, c);
					break;
				}
			}
		}

		List<Map<String, String>> importDatas = new ArrayList<Map<String, String>>();
		// getLastRowNum is a zero-based index of the last row, hence the inclusive bound.
		for (int r = titleRowIndex; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			// Rows never created in the sheet are null and add nothing, but rows that exist and
			// are blank still produce a map.
			if (row == null)
				continue;
			Map<String, String> importRow = new HashMap<String, String>();
			for (String colTitle : title2CellIndexMap.keySet()) {
				int cellIndex = title2CellIndexMap.get(colTitle);
				Cell cell = row.getCell(cellIndex);
				String cellValue = MboExcelModel.getCellValueAsString(cell);
				importRow.put(colTitle, cellValue);
			}
			importDatas.add(importRow);
		}
		return importDatas;
	}

	private void testTableCol() throws RemoteException, MXException,
			UnsupportedEncodingException, XPathExpressionException {
	}

	/**
	 * Loads the UploadFile stored in app under importfile into memory and picks the POI workbook
	 * type from the text after the last dot; for example, data.XLSX gives XLSX, which builds an
	 * XSSFWorkbook.
	 */
	protected Workbook getUploadFileExcel() throws IOException,
			InvalidFormatException, MXApplicationException {
		Workbook workbook;
		UploadFile file = (UploadFile) app.get("importfile");
		if (file == null)
			throw new MXApplicationException("匯入 ", " 無上傳檔案!");
		String fileName = file.getFileName();
		// With no dot, lastIndexOf returns -1, so the whole file name is treated as the extension.
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
		byte[] fileBytes = file.getFileOutputStream().toByteArray();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(fileBytes);
		workbook = null;

		if ("xls".equalsIgnoreCase(ext)) {
			POIFSFileSystem fileSystem = new POIFSFileSystem(inputStream);
			workbook = new HSSFWorkbook(fileSystem);
		} else if ("xlsx".equalsIgnoreCase(ext)) {
			OPCPackage pkg = OPCPackage.open(inputStream);
			workbook = new XSSFWorkbook(pkg);
		}
		return workbook;
	}

}
