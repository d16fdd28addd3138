// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.export.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.ibm.tivoli.maximo.export.ExportCellStyle;
import com.ibm.tivoli.maximo.export.IExportContext;

/**
 * Writes rows of cells into one sheet of an Excel workbook (.xlsx), written to the stream when the
 * document ends: numbers as numbers, dates as date and time in the context's time zone, yes/no as
 * booleans, anything else as text, nothing for null.
 */
public class ExcelExportWriter {

	private XSSFWorkbook workbook;
	private Sheet sheet;
	private Row row;
	private OutputStream out;
	private CellStyle dateStyle;
	private CellStyle boldStyle;

	public void beginDocument(String sheetName, OutputStream os) {
		workbook = new XSSFWorkbook();
		sheet = workbook.createSheet(sheetName);
		out = os;
		dateStyle = workbook.createCellStyle();
		dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
		boldStyle = workbook.createCellStyle();
		Font bold = workbook.createFont();
		bold.setBold(true);
		boldStyle.setFont(bold);
	}

	public void beginRow() {
		row = sheet.createRow(sheet.getPhysicalNumberOfRows());
	}

	public void emitCell(int column, Object value, int maxType, ExportCellStyle style, IExportContext context) {
		if (value == null)
			return;
		org.apache.poi.ss.usermodel.Cell cell = row.createCell(column);
		if (value instanceof Number)
			cell.setCellValue(((Number) value).doubleValue());
		else if (value instanceof Boolean)
			cell.setCellValue((Boolean) value);
		else if (value instanceof Date) {
			// the workbook keeps wall-clock times: those of the user's zone
			long t = ((Date) value).getTime();
			TimeZone zone = context == null ? TimeZone.getDefault() : context.getTimeZone();
			cell.setCellValue(new Date(t + zone.getOffset(t) - TimeZone.getDefault().getOffset(t)));
			cell.setCellStyle(dateStyle);
		} else
			cell.setCellValue(value.toString());
		if (style != null && style.isBold())
			cell.setCellStyle(boldStyle);
	}

	public void endRow() {
		row = null;
	}

	public void endDocument() {
		try {
			workbook.write(out);
			out.flush();
			workbook.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
