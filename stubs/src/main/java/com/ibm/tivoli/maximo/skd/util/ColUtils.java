// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.util;

/** Grid column helpers. */
public class ColUtils {

	/**
	 * The grid's cell type of a data type of the platform: 3 date, 4 date and time, 5 time ("Date"), 6, 7 and 19
	 * integers ("Int"), 8, 9, 10 and 11 decimals, amounts and durations ("Float"), 12 yes/no ("Bool"), else "Text".
	 */
	public static String getTreeGridTypeFromDataType(int dataType) {
		switch (dataType) {
		case 3:
		case 4:
		case 5:
			return "Date";
		case 6:
		case 7:
		case 19:
			return "Int";
		case 8:
		case 9:
		case 10:
		case 11:
			return "Float";
		case 12:
			return "Bool";
		default:
			return "Text";
		}
	}
}
