/*
 * Carries one attribute value from a workbook to the asset and classification imports, which key
 * ASSETSPEC or CLASSSPEC rows by the attribute and copy the value and unit.
 */
package cpc.app.virtual;

/**
 * Plain holder of one attribute (specification) value read from an import workbook: the
 * attribute, its value and its unit. Every field starts as an empty string.
 */
public class CustAssetAttrTmpObj {
	/**
	 * Because of these defaults, a getter returns null only after a setter was given null.
	 */
	private String assetattrid = "";
	private String alnvalue = "";
	private String measureunitid = "";

	public String getAssetattrid() {
		return assetattrid;
	}

	public void setAssetattrid(String assetattrid) {
		this.assetattrid = assetattrid;
	}

	public String getAlnvalue() {
		return alnvalue;
	}

	public void setAlnvalue(String alnvalue) {
		this.alnvalue = alnvalue;
	}

	public String getMeasureunitid() {
		return measureunitid;
	}

	public void setMeasureunitid(String measureunitid) {
		this.measureunitid = measureunitid;
	}
}
