/*
 * Stages one sheet section at a time and imports it into that section's object. Each
 * NewImport...ByExcel method records the object and its key column in the fields and then stages
 * the lines. addUpdToJobPlan reads those fields, so it imports only the section staged last and
 * must follow a staging call.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Staging set of one section of the job-plan import (tasks M, labour L, materials I, services S,
 * work requests J of the sheet named like the job plan): each line is written into the section's
 * object, added or updated by the job plan and the section's key column.
 */
public class CustJobPlanImpSet extends CustImpSet {

	/**
	 * Object and key column of the section staged last; null until a staging method runs.
	 */
	private String objectName;
	private String keyColumn;

	public CustJobPlanImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void NewImportJobTaskByExcel(HashMap<Integer, HashMap<String, String>> data) throws MXException, RemoteException {
		stageSection("JOBTASK", "JPTASK", data);
	}

	public void NewImportJobLaborByExcel(HashMap<Integer, HashMap<String, String>> data) throws MXException, RemoteException {
		stageSection("JOBLABOR", "CRAFT", data);
	}

	public void NewImportJobMaterialByExcel(HashMap<Integer, HashMap<String, String>> data) throws MXException, RemoteException {
		stageSection("JOBMATERIAL", "ITEMNUM", data);
	}

	public void NewImportJobServiceByExcel(HashMap<Integer, HashMap<String, String>> data) throws MXException, RemoteException {
		stageSection("JOBSERVICE", "ITEMNUM", data);
	}

	public void NewImportWorkRequestByExcel(HashMap<Integer, HashMap<String, String>> data) throws MXException, RemoteException {
		stageSection("F_WORK_REQUEST", "WORK_REQUESTID", data);
	}

	private void stageSection(String object, String key, HashMap<Integer, HashMap<String, String>> data) throws MXException, RemoteException {
		objectName = object;
		keyColumn = key;
		Map<String, HashMap<String, String>> lines = new HashMap<String, HashMap<String, String>>();
		for (Map.Entry<Integer, HashMap<String, String>> line : data.entrySet())
			lines.put(String.valueOf(line.getKey()), line.getValue());
		stage(lines);
	}

	public int addUpdToJobPlan() throws MXException, RemoteException {
		final MboSetRemote section = master(objectName);
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				// A row matches on JPNUM and the section's key column; when none does, it is added
				// with those two values.
				MboRemote row = findOrAdd(section, "JPNUM", line.get("JPNUM"), keyColumn, line.get(keyColumn));
				// The other non-empty cells overwrite the row's columns. Empty cells leave
				// existing values alone, and ERROR is staging text, not a column of the section.
				for (Map.Entry<String, String> cell : line.entrySet())
					if (!cell.getKey().equals("ERROR") && !cell.getKey().equals("JPNUM") && !cell.getKey().equals(keyColumn)
							&& cell.getValue().length() > 0)
						row.setValue(cell.getKey(), cell.getValue());
			}
		}, section);
	}
}
