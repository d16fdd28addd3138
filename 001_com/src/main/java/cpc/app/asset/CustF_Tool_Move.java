/*
 * Business object of tool-transfer records, adding no behaviour to its base class.
 */
package cpc.app.asset;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A tool-transfer record (F_TOOL_MOVE): tools handed out of a plant and department (OUT_PLANT, OUT_DEPT). */
public class CustF_Tool_Move extends Mbo {

	public CustF_Tool_Move(MboSet ms) {
		super(ms);
	}
}
