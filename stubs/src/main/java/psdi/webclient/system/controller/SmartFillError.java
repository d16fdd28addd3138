// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/** A value typed into a field matched several rows: the error, the value entered and the rows to pick from. */
public class SmartFillError {

	private final String attribute;
	private final MXException error;
	private final DataBean bean;
	private final int row;
	private final MboSetRemote matches;
	private String enteredValue;

	public SmartFillError(String attribute, MXException error, DataBean bean, int row, MboSetRemote matches) {
		this.attribute = attribute;
		this.error = error;
		this.bean = bean;
		this.row = row;
		this.matches = matches;
	}

	public void setEnteredValue(String value) {
		enteredValue = value;
	}

	public MboSetRemote getMatches() {
		return matches;
	}

	@Override
	public String toString() {
		return attribute + "=" + enteredValue + ": " + error.getMessage();
	}
}
