/*
 * Fixes the hazard workbook to four HAZARD attributes in a set column order, and asks for a
 * caption row above the attribute names.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcelModel;

/**
 * 危害鑑別表: the hazards (object HAZARD) as a workbook, captions above the attribute names.
 */
public class HazardMboExcel extends MboExcelModel {

	/**
	 * Runs after the base constructor has cleared the shared map; the put order is the column
	 * order, with HAZARDID first and ORGID fourth.
	 */
	public HazardMboExcel(boolean forExport, boolean xlsx) {
		super(forExport, xlsx);
		EXCEL_COLUMN_TITLE.put("HAZARDID", "危害代碼");
		EXCEL_COLUMN_TITLE.put("DESCRIPTION", "危害描述");
		EXCEL_COLUMN_TITLE.put("HAZARDTYPE", "危害類型");
		EXCEL_COLUMN_TITLE.put("ORGID", "組織");
	}

	@Override
	public String getMboName() {
		return "HAZARD";
	}

	@Override
	public String getExcelFileName() {
		return "危害鑑別表";
	}

	@Override
	public boolean containsExtraTitle() {
		return true;
	}
}
