/*
 * Writes a schedule's activities to an Excel sheet. The constructor sets the paging data spec to
 * 500 rows per page, applies the export configuration to the schedule, and keeps the visible
 * column definitions from LeftCols and then Cols, all before export runs. export writes an
 * optional bold header row, then one row per activity in preorder with a leading _LEVEL column,
 * and clears the paging cache before closing the document.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.export;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.export.ExportCellStyle;
import com.ibm.tivoli.maximo.export.ExportContext;
import com.ibm.tivoli.maximo.export.IExportContext;
import com.ibm.tivoli.maximo.export.excel.ExcelExportWriter;
import com.ibm.tivoli.maximo.skd.max.model.Column;
import com.ibm.tivoli.maximo.skd.max.model.MaxActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.util.JSON;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MaxExcelExport
{
	private Schedule schedule;

	private List<JSONObject> allCols = new ArrayList<JSONObject>();


	/**
	 * This field is visible within the package, so callers there can switch off the header row
	 * before calling export.
	 */
	boolean exportHeaders = true;

	public MaxExcelExport(Schedule schedule, JSONObject exportConfig)
	{
		this.schedule = schedule;
		// The new page size is announced through notifyChanged before the export configuration is
		// applied.
		this.schedule.getPagingManager().getDataSpec()
				.setPageSize(500);

		this.schedule.getPagingManager().getDataSpec().notifyChanged();

		schedule.applyConfigurationChange(exportConfig);

		// Left columns are added first, so they lead the sheet's column order.
		addVisibleCols((JSONArray) exportConfig.get("LeftCols"));
		addVisibleCols((JSONArray) exportConfig.get("Cols"));
	}

	private void addVisibleCols(JSONArray cols)
	{
		// A missing or empty array adds nothing.
		if (cols == null || cols.size() == 0) return;
		for (int i = 0; i < cols.size(); i++)
		{
			JSONObject o = (JSONObject) cols.get(i);
			if (JSON.getBoolean(o, "Visible"))
			{
				allCols.add(o);
			}
		}
	}

	public List<String> getColumnNames()
	{
		List<String> names = new ArrayList<String>();
		for (JSONObject o : this.allCols)
		{
			String name = JSON.getString(o, "Name");

			// Visible columns that the table config does not know are dropped.
			if (schedule.getTableConfig().getColumn(name) == null)
				continue;

			names.add(name);
		}
		return names;
	}

	public void export(OutputStream os)
	{

		ExportContext ctx = new ExportContext(schedule.getCurrentUserInfo());
		ExcelExportWriter writer = new ExcelExportWriter();
		writer.beginDocument("Sheet 1", os);

		List<String> colNames = getColumnNames();
		// _LEVEL is inserted at index 0. For visible columns name and start, the sheet columns
		// become _LEVEL, name, start.
		colNames.add(0, "_LEVEL");

		if (exportHeaders)
		{
			ExportCellStyle style = new ExportCellStyle().setBold(true);

			writer.beginRow();
			for (int i = 0; i < colNames.size(); i++)
			{
				writer.emitCell(i, colNames.get(i), 0, style, ctx);
			}
			writer.endRow();
		}

		IMXActivityModelProcessor processor = new MaxActivityModelProcessor(this.schedule);
		// A null iterator produces no data rows, leaving only the header row if one was written.
		Iterator<IMXActivity> i = processor.activityPreorderIterator();
		if (i != null)
		{
			while (i.hasNext())
			{
				exportRow(i.next(), writer, colNames, ctx);
			}
		}
		// The cached page data is cleared once every row is written, before the document is
		// closed.
		schedule.getPagingManager().clearCachedData();
		writer.endDocument();
		
	}

	private void exportRow(IMXActivity act, ExcelExportWriter writer, List<String> colNames, IExportContext context)
	{
		String colName = null;
		Column tcol = null;
		int maxType = 0;
		Object val = null;

		writer.beginRow();
		for (int c = 0; c < colNames.size(); c++)
		{
			colName = colNames.get(c);
			tcol = schedule.getTableConfig().getColumn(colName);
			// Columns missing from the table config, such as _LEVEL, are written with type 0 and
			// no coercion.
			if (tcol == null)
				maxType = 0;
			else
				maxType = tcol.getDataType();

			val = act.getProperty(colName);
			val = coerceVal(val, maxType, context);
			writer.emitCell(c, val, maxType, null, context);
		}
		writer.endRow();
	}

	private Object coerceVal(Object val, int maxType, IExportContext context)
	{
		if (val == null) return null;
		// Type 3 values are cast to Number without a check, while type 4 values become dates only
		// when they are numeric. The long is read as milliseconds, so 0 gives the epoch start.
		if (   maxType == 3
			|| (maxType == 4 && val instanceof Number))
		{
			val = new Date(((Number) val).longValue());
		}
		return val;
	}
}
