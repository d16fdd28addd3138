/*
 * Imports asset attributes from staged workbook lines. newImportListByExcel stages the rows, then
 * execImpLoc runs every staged line against the ASSETATTRIBUTE set through the shared line-import
 * helper and returns that helper's result.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Staging set of the 分類屬性 sheet of the classification import: each line is written as an
 * attribute (ASSETATTRIBUTE, added or updated by ASSETATTRID).
 */
public class CustAssetAttrImpSet extends CustImpSet {

	public CustAssetAttrImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void newImportListByExcel(Hashtable<String, Hashtable<String, String>> readedData) throws MXException, RemoteException {
		stage(readedData);
	}

	public int execImpLoc() throws MXException, RemoteException {
		final MboSetRemote attributes = master("ASSETATTRIBUTE");
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				// ASSETATTRID only locates the row; the four named columns are the only values
				// copied from the line.
				copy(line, findOrAdd(attributes, "ASSETATTRID", line.get("ASSETATTRID")), "DESCRIPTION", "MEASUREUNITID",
						"DATATYPE", "DOMAINID");
			}
		}, attributes);
	}
}
