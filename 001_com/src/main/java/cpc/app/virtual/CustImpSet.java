package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The staging table of an import dialog: one row per workbook line, holding the line's cells and
 * its ERROR text. The import sets of cpc.app.virtual stage the lines read by their bean and then
 * write the lines without error into the master data, row by row; a row that fails keeps the
 * reason in its ERROR column and is counted.
 */
public abstract class CustImpSet extends MboSet {

	/** The rows staged from the last file, and the columns staged for each. */
	private final List<MboRemote> stagedRows = new ArrayList<MboRemote>();
	private final List<Map<String, String>> staged = new ArrayList<Map<String, String>>();

	public CustImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** One import step on one staged line; it throws to mark the line as failed. */
	protected interface LineImport {
		void run(Map<String, String> line) throws MXException, RemoteException;
	}

	/** Stages the lines keyed by their row number (in that order), each cell in the column of its name. */
	protected void stage(Map<String, ? extends Map<String, String>> lines) throws MXException, RemoteException {
		List<String> keys = new ArrayList<String>(lines.keySet());
		Collections.sort(keys, (a, b) -> a.matches("\\d+") && b.matches("\\d+") ? Integer.valueOf(a).compareTo(Integer.valueOf(b)) : a.compareTo(b));
		stagedRows.clear();
		staged.clear();
		for (String key : keys)
			stageLine(lines.get(key));
	}

	protected MboRemote stageLine(Map<String, String> line) throws MXException, RemoteException {
		MboRemote row = add();
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> cell : line.entrySet()) {
			if (cell.getKey() == null || cell.getKey().length() == 0)
				continue;
			row.setValue(cell.getKey().toUpperCase(), cell.getValue() == null ? "" : cell.getValue());
			values.put(cell.getKey().toUpperCase(), cell.getValue() == null ? "" : cell.getValue());
		}
		stagedRows.add(row);
		staged.add(values);
		return row;
	}

	/**
	 * Runs the step on every staged line without an error, saving what each writes; a line whose
	 * step fails gets the message in ERROR. Returns the number of failed lines.
	 */
	protected int importLines(LineImport step, MboSetRemote... masters) throws MXException, RemoteException {
		int errors = 0;
		for (int i = 0; i < staged.size(); i++) {
			MboRemote row = stagedRows.get(i);
			Map<String, String> line = staged.get(i);
			if (line.get("ERROR") != null && line.get("ERROR").length() > 0) {
				errors++;
				continue;
			}
			try {
				step.run(line);
				for (MboSetRemote master : masters)
					master.save();
			} catch (MXException e) {
				errors++;
				for (MboSetRemote master : masters)
					master.reset();
				row.setValue("ERROR", e.getMessage());
			}
		}
		save();
		return errors;
	}

	/** The set of an object's rows for writing, as the system user. */
	protected static MboSetRemote master(String objectName) throws MXException, RemoteException {
		return MXServer.getMXServer().getMboSet(objectName, MXServer.getMXServer().getSystemUserInfo());
	}

	/**
	 * The row of the set whose key columns hold the key values, added with those values when there
	 * is none. The set is searched as it stands (what it read and what was added to it), and nothing
	 * is saved: importLines saves or resets the set after the line.
	 */
	protected static MboRemote findOrAdd(MboSetRemote set, String... keyValues) throws MXException, RemoteException {
		MboRemote row;
		for (int j = 0; (row = set.getMbo(j)) != null; j++) {
			boolean match = true;
			for (int i = 0; i < keyValues.length; i += 2)
				match &= row.getString(keyValues[i]).equals(keyValues[i + 1]);
			if (match)
				return row;
		}
		row = set.addAtEnd();
		for (int i = 0; i < keyValues.length; i += 2)
			row.setValue(keyValues[i], keyValues[i + 1]);
		return row;
	}

	/** Sets the named columns of the line on the row, those with a value only. */
	protected static void copy(Map<String, String> line, MboRemote row, String... columns) throws MXException, RemoteException {
		for (String column : columns)
			if (line.get(column) != null && line.get(column).length() > 0)
				row.setValue(column, line.get(column));
	}
}
