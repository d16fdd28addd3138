package cpc.app.excel.interfaces;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Excel layout of one business object: a sheet named like the object whose title row holds the
 * attribute names (EXCEL_COLUMN_TITLE keys), under an extra row of their captions when
 * containsExtraTitle() says so. Exports write it, imports read it. Subclasses have the
 * constructor (boolean forExport, boolean xlsx) and fill EXCEL_COLUMN_TITLE in it.
 */
public abstract class MboExcelModel {

	// attribute name -> caption, of this model
	public final Map<String, String> EXCEL_COLUMN_TITLE = new LinkedHashMap<String, String>();

	protected boolean forExport;
	protected boolean xlsx;
	protected Workbook workbook;

	public MboExcelModel(boolean forExport, boolean xlsx) {
		this.forExport = forExport;
		this.xlsx = xlsx;
	}

	public abstract String getMboName();

	public abstract String getExcelFileName();

	public abstract boolean containsExtraTitle();

	public void writeExcel(MboSetRemote mboSet) throws MXException, RemoteException {
		workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
		Sheet sheet = workbook.createSheet(getMboName());
		int r = 0;
		if (containsExtraTitle())
			writeRow(sheet.createRow(r++), EXCEL_COLUMN_TITLE.values().toArray(new String[0]));
		writeRow(sheet.createRow(r++), EXCEL_COLUMN_TITLE.keySet().toArray(new String[0]));
		MboRemote mbo;
		for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {
			String[] values = new String[EXCEL_COLUMN_TITLE.size()];
			int c = 0;
			for (String attr : EXCEL_COLUMN_TITLE.keySet())
				values[c++] = mbo.getString(attr);
			writeRow(sheet.createRow(r++), values);
		}
	}

	private void writeRow(Row row, String[] values) {
		for (int c = 0; c < values.length; c++)
			row.createCell(c).setCellValue(values[c]);
	}

	public void writeOutputStream(OutputStream os) throws IOException {
		workbook.write(os);
	}

	/** The cell as text: "" when empty, whole numbers without decimals, dates as yyyy/MM/dd HH:mm. */
	public static String getCellValueAsString(Cell cell) {
		if (cell == null)
			return "";
		switch (cell.getCellTypeEnum()) {
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell))
				return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(cell.getDateCellValue());
			return new DataFormatter().formatRawCellContents(cell.getNumericCellValue(), -1, "General");
		case STRING:
			return cell.getStringCellValue().trim();
		case BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case FORMULA:
			return new DataFormatter().formatCellValue(cell,
					cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator());
		default:
			return "";
		}
	}
}
