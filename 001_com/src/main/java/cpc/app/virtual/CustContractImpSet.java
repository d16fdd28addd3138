/*
 * Imports contracts and their lines. NewImportListByExcel keeps the line list and stages the
 * contract rows. addUpdToContract writes each staged contract, then scans the whole line list for
 * lines that name it and writes those, passing both target sets to importLines.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Staging set of the contract import: each line of the 契約 sheet is written as a contract
 * (CONTRACT, added or updated by CONTRACTNUM) with the lines of the 契約項目 sheet that name it
 * (CONTRACTLINE, added or updated by CONTRACTNUM and CONTRACTLINENUM; DESCRIPTION_CL is the
 * line's DESCRIPTION).
 */
public class CustContractImpSet extends CustImpSet {

	private static final String[] CONTRACT_COLUMNS = { "DESCRIPTION", "F_TYCONTRACTNUM", "F_CONTRACTTYPE", "STATUS",
			"F_APPLYDEPT", "F_APPLYOWNER", "F_ENGDEPT", "F_ENGOWNER", "F_ENGLOCATION", "VENDOR", "F_WARRANTY",
			"F_ENGPERIOD", "F_AWARDDATE", "STARTDATE", "ENDDATE", "F_PAYMENT", "F_BUDGETCOST", "F_FLOORCOST",
			"TOTALCOST", "F_COSTNUM", "CURRENCYCODE" };

	private static final String[] LINE_COLUMNS = { "F_CONTRACTSEQ1", "F_CONTRACTSEQ2", "ORDERUNIT", "ORDERQTY",
			"UNITCOST", "LINECOST", "F_NOTADJUST", "F_BEGINSEQ1", "F_BEGINSEQ1_2", "F_BEGINSEQ1_3", "F_BEGINSEQ1_4",
			"F_BEGINSEQ2", "F_ENDSEQ1", "F_ENDSEQ1_2", "F_ENDSEQ1_3", "F_ENDSEQ1_4", "F_ENDSEQ2", "F_CALCPERCENT" };

	/**
	 * One map per 契約項目 row, from column name to text.
	 */
	private ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>();

	public CustContractImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void NewImportListByExcel(HashMap<String, HashMap<String, String>> readedData,
			ArrayList<HashMap<String, String>> contractlineList) throws MXException, RemoteException {
		// A null list becomes empty, so the scan in addUpdToContract needs no null check.
		lines = contractlineList == null ? new ArrayList<HashMap<String, String>>() : contractlineList;
		stage(readedData);
	}

	public int addUpdToContract() throws MXException, RemoteException {
		final MboSetRemote contracts = master("CONTRACT");
		final MboSetRemote contractLines = master("CONTRACTLINE");
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				String contractnum = line.get("CONTRACTNUM");
				copy(line, findOrAdd(contracts, "CONTRACTNUM", contractnum), CONTRACT_COLUMNS);
				// Every contract scans every line, so the work grows with the number of contracts
				// times the number of lines.
				for (HashMap<String, String> contractLine : lines)
					if (contractnum.equalsIgnoreCase(contractLine.get("CONTRACTNUM"))) {
						MboRemote row = findOrAdd(contractLines, "CONTRACTNUM", contractnum, "CONTRACTLINENUM",
								contractLine.get("CONTRACTLINENUM"));
						copy(contractLine, row, LINE_COLUMNS);
						// A blank DESCRIPTION_CL leaves the line's stored description unchanged.
						if (contractLine.get("DESCRIPTION_CL") != null && contractLine.get("DESCRIPTION_CL").length() > 0)
							row.setValue("DESCRIPTION", contractLine.get("DESCRIPTION_CL"));
					}
			}
		}, contracts, contractLines);
	}
}
