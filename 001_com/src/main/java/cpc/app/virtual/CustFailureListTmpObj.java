/*
 * Collects one failure-mode row column by column through setValue, and hands its code,
 * description, type and example to the failure import.
 */
package cpc.app.virtual;

/**
 * Plain holder of one row of the failure-mode sheet (異常模式) of the failure-code import: the
 * parent failure code and the child code with its description, example and type. Every field
 * starts as an empty string.
 */
public class CustFailureListTmpObj {
	private String parent = "";
	private String failurecode = "";
	private String description = "";
	private String f_example = "";
	private String f_type = "";

	/** Sets the field of a sheet column (PARENT, FAILURECODE, ...); other columns are not kept. */
	public void setValue(String column, String value) {
		// Null is stored as "", so the getters never return null; column names match in any case,
		// so f_type sets the type.
		String v = value == null ? "" : value;
		if ("PARENT".equalsIgnoreCase(column))
			parent = v;
		else if ("FAILURECODE".equalsIgnoreCase(column))
			failurecode = v;
		else if ("DESCRIPTION".equalsIgnoreCase(column))
			description = v;
		else if ("F_EXAMPLE".equalsIgnoreCase(column))
			f_example = v;
		else if ("F_TYPE".equalsIgnoreCase(column))
			f_type = v;
	}

	public String getParent() {
		return parent;
	}

	public String getFailurecode() {
		return failurecode;
	}

	public String getDescription() {
		return description;
	}

	public String getF_example() {
		return f_example;
	}

	public String getF_type() {
		return f_type;
	}
}
