/*
 * Imports failure hierarchies. NewImportListByExcel keeps the parent-to-children map and stages
 * the top codes. addUpdToFailureList writes each top code and its root FAILURELIST row, then
 * addChildren descends the map depth first, giving every level the organization of the top line.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Staging set of the failure-code import: each line of the 異常代碼 sheet is written as a failure
 * code (FAILURECODE, by FAILURECODE and ORGID) at the top of a failure hierarchy (FAILURELIST
 * without PARENT); the lines of the 異常模式 sheet that name it as PARENT become its children:
 * a failure code each and a FAILURELIST row under the parent with their type and example, and
 * the lines that name such a child as PARENT go under it in turn.
 */
public class CustFailureListImpSet extends CustImpSet {

	/**
	 * Keyed by the parent code in upper case, as addChildren looks it up with toUpperCase.
	 */
	private Hashtable<String, ArrayList<CustFailureListTmpObj>> children = new Hashtable<String, ArrayList<CustFailureListTmpObj>>();

	public CustFailureListImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void NewImportListByExcel(HashMap<String, HashMap<String, String>> readedData,
			Hashtable<String, ArrayList<CustFailureListTmpObj>> failurelistChildMap) throws MXException, RemoteException {
		children = failurelistChildMap == null ? new Hashtable<String, ArrayList<CustFailureListTmpObj>>() : failurelistChildMap;
		stage(readedData);
	}

	public int addUpdToFailureList() throws MXException, RemoteException {
		final MboSetRemote codes = master("FAILURECODE");
		final MboSetRemote lists = master("FAILURELIST");
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				String code = line.get("FAILURECODE");
				// A missing ORGID is written as "" and passed down to all the children.
				String org = line.get("ORGID") == null ? "" : line.get("ORGID");
				copy(line, findOrAdd(codes, "FAILURECODE", code, "ORGID", org), "DESCRIPTION");
				findOrAdd(lists, "FAILURECODE", code, "ORGID", org);
				addChildren(codes, lists, code, org);
			}
		}, codes, lists);
	}

	/** The lines that name the code as PARENT, and theirs in turn, go under it. */
	private void addChildren(MboSetRemote codes, MboSetRemote lists, String code, String org) throws MXException, RemoteException {
		// Example: a top code A with the map A→[B] and B→[C] gives the codes A, B and C, with list
		// rows A (no parent), B under A and C under B.
		if (children.get(code.toUpperCase()) == null)
			return;
		for (CustFailureListTmpObj child : children.get(code.toUpperCase())) {
			MboRemote childCode = findOrAdd(codes, "FAILURECODE", child.getFailurecode(), "ORGID", org);
			if (child.getDescription().length() > 0)
				childCode.setValue("DESCRIPTION", child.getDescription());
			// The list row is keyed with PARENT, so a code named under two parents gets one
			// FAILURECODE row but a list row under each.
			MboRemote childList = findOrAdd(lists, "FAILURECODE", child.getFailurecode(), "PARENT", code, "ORGID", org);
			// Type and example are set even when empty, unlike the description.
			childList.setValue("TYPE", child.getF_type());
			childList.setValue("F_EXAMPLE", child.getF_example());
			addChildren(codes, lists, child.getFailurecode(), org);
		}
	}
}
