// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.oilandgas.mbo;

/** What kind of record an add-on record is: here, which attribute holds its number. */
public class MboCharacteristics {

	private final String numberField;

	public MboCharacteristics(String numberField) {
		this.numberField = numberField;
	}

	public String getNumberField() {
		return numberField;
	}
}
