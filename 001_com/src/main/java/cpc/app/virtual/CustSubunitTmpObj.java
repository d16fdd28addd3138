/*
 * Holds one subunit-component row as plain strings. A reader fills it column by column through
 * setValue, and callers read it back through the getters, which never return null because nulls
 * are stored as empty strings.
 */
package cpc.app.virtual;

/**
 * Plain holder of one row of the subunit-component sheet (子系統-組件) of the classification and
 * asset imports: the classification or asset it belongs to, the subunit, the component (MI) and,
 * for assets, the spare part. Every field starts as an empty string.
 */
public class CustSubunitTmpObj {
	/**
	 * Filled from the CLASSIFICATIONID column.
	 */
	private String clsificationid = "";
	private String assetnum = "";
	private String subunit = "";
	private String subunitdesc = "";
	private String mi = "";
	private String midesc = "";
	/**
	 * ITEMNUM, ITEMDESC and QUANTITY describe the spare part; QUANTITY stays text and is never
	 * parsed.
	 */
	private String itemnum = "";
	private String itemdesc = "";
	private String quantity = "";

	/** Sets the field of a sheet column (CLASSIFICATIONID, ASSETNUM, SUBUNIT, ...); other columns are not kept. */
	public void setValue(String column, String value) {
		String v = value == null ? "" : value;
		// Column names compare ignoring case, so "itemnum" and "ITEMNUM" fill the same field; a
		// column set twice keeps the later value.
		if ("CLASSIFICATIONID".equalsIgnoreCase(column))
			clsificationid = v;
		else if ("ASSETNUM".equalsIgnoreCase(column))
			assetnum = v;
		else if ("SUBUNIT".equalsIgnoreCase(column))
			subunit = v;
		else if ("SUBUNITDESC".equalsIgnoreCase(column))
			subunitdesc = v;
		else if ("MI".equalsIgnoreCase(column))
			mi = v;
		else if ("MIDESC".equalsIgnoreCase(column))
			midesc = v;
		else if ("ITEMNUM".equalsIgnoreCase(column))
			itemnum = v;
		else if ("ITEMDESC".equalsIgnoreCase(column))
			itemdesc = v;
		else if ("QUANTITY".equalsIgnoreCase(column))
			quantity = v;
	}

	public String getClsificationid() {
		return clsificationid;
	}

	public String getAssetnum() {
		return assetnum;
	}

	public String getSubunit() {
		return subunit;
	}

	public String getSubunitdesc() {
		return subunitdesc;
	}

	public String getMi() {
		return mi;
	}

	public String getMidesc() {
		return midesc;
	}

	public String getItemnum() {
		return itemnum;
	}

	public String getItemdesc() {
		return itemdesc;
	}

	public String getQuantity() {
		return quantity;
	}
}
