/*
 * Business object of tool-keeping records, with no behaviour beyond its base class.
 */
package cpc.app.asset;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A tool-keeping record (F_TOOL_MANAGE): the tools of its KEEPER. */
public class CustF_Tool_Manage extends Mbo {

	public CustF_Tool_Manage(MboSet ms) {
		super(ms);
	}
}
