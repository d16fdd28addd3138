/*
 * Configures the generic Excel import for hazard records, targeting the HazardImport_TableDS data
 * bean.
 */
package pridavo.beans.safety;

import cpc.app.excel.HazardMboExcel;

import pridavo.beans.interfaces.ExcelImportBeanTemplate;

public class CustHazardImportBean extends ExcelImportBeanTemplate {
	
	@Override
	protected void settingCustomImport() {
		excelModel = new HazardMboExcel(false, false);
		datasrc = "HazardImport_TableDS";
	}

	
	
}
