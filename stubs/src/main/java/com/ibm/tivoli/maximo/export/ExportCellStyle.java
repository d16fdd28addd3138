// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.export;

/** How an exported cell looks. */
public class ExportCellStyle {

	private boolean bold;

	public ExportCellStyle setBold(boolean bold) {
		this.bold = bold;
		return this;
	}

	public boolean isBold() {
		return bold;
	}
}
