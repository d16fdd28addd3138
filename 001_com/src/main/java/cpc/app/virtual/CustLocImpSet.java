/*
 * Stages location lines together with a map of their attribute values, then writes each line into
 * three master sets that importLines saves or resets together, line by line. The attribute map is
 * replaced on every staging call and read by execImpLoc, so the two must be called in that order.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Staging set of the location imports (full and basic column sets): each line is written as a
 * location (LOCATIONS, added or updated by LOCATION), its parent in the hierarchy (LOCHIERARCHY)
 * and its attribute values (LOCATIONSPEC).
 */
public class CustLocImpSet extends CustImpSet {

	/** Columns of a line that are not fields of the location. */
	private static final List<String> NOT_LOCATION = Arrays.asList("ACTIONTYP", "HIERARCHYPATH_OLD", "HIERARCHYPATH", "PARENT", "ERROR");

	/**
	 * Location to its attribute values: the map passed to the last staging call.
	 */
	private HashMap<String, ArrayList<CustAssetAttrTmpObj>> specs = new HashMap<String, ArrayList<CustAssetAttrTmpObj>>();

	public CustLocImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void NewImportListByExcel(Hashtable<String, Hashtable<String, String>> readedData,
			HashMap<String, ArrayList<CustAssetAttrTmpObj>> locSpecMap) throws MXException, RemoteException {
		// A null map becomes an empty one, so lookups in execImpLoc need no null check.
		specs = locSpecMap == null ? new HashMap<String, ArrayList<CustAssetAttrTmpObj>>() : locSpecMap;
		stage(readedData);
	}

	public int execImpLoc() throws MXException, RemoteException {
		final MboSetRemote locations = master("LOCATIONS");
		final MboSetRemote hierarchy = master("LOCHIERARCHY");
		final MboSetRemote locSpec = master("LOCATIONSPEC");
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				String location = line.get("LOCATION");
				MboRemote loc = findOrAdd(locations, "LOCATION", location);
				// Every other non-empty cell is copied as a location field; LOCATION already holds
				// the key, either by the match or by the add.
				for (Map.Entry<String, String> cell : line.entrySet())
					if (!NOT_LOCATION.contains(cell.getKey()) && !cell.getKey().equals("LOCATION") && cell.getValue().length() > 0)
						loc.setValue(cell.getKey(), cell.getValue());
				if (line.get("PARENT") != null && line.get("PARENT").length() > 0)
					findOrAdd(hierarchy, "LOCATION", location).setValue("PARENT", line.get("PARENT"));
				// Each attribute gets one LOCATIONSPEC row per location and attribute id; its
				// value and unit are set even when they are empty.
				if (specs.get(location) != null)
					for (CustAssetAttrTmpObj spec : specs.get(location)) {
						MboRemote row = findOrAdd(locSpec, "LOCATION", location, "ASSETATTRID", spec.getAssetattrid());
						row.setValue("ALNVALUE", spec.getAlnvalue());
						row.setValue("MEASUREUNITID", spec.getMeasureunitid());
					}
			}
		}, locations, hierarchy, locSpec);
	}
}
