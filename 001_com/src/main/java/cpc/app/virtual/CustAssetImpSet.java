/*
 * Imports assets with their attribute values, subunits, components and spare parts.
 * newImportListByExcel keeps the two lookup maps in fields and stages the asset lines. execImpCls
 * then opens one target set per object and, for each staged line, writes the asset and every child
 * row keyed by its ASSETNUM, passing all five sets to importLines.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Staging set of the ASSET sheet of the asset import: each line is written as an asset (ASSET,
 * added or updated by ASSETNUM) with its attribute values (ASSETSPEC), and the lines of the
 * 子系統-組件 sheet that name it as its subunits (F_AMSUBUNIT), components (F_AMMI) and spare
 * parts (SPAREPART).
 */
public class CustAssetImpSet extends CustImpSet {

	private static final String[] ASSET_COLUMNS = { "DESCRIPTION", "CLASSSTRUCTUREID", "LOCATION", "SERIALNUM", "F_ASFA",
			"F_MEMO", "STATUS", "VENDOR", "MANUFACTURER", "F_MFGMODEL" };

	/**
	 * ASSETNUM to the attribute values read for that asset.
	 */
	private Hashtable<String, ArrayList<CustAssetAttrTmpObj>> specs = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();
	/**
	 * ASSETNUM to SUBUNIT to a further grouping whose keys are not read here; each grouping holds
	 * the part rows of that subunit.
	 */
	private Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>> subunits = new Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>>();

	public CustAssetImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void newImportListByExcel(Hashtable<String, Hashtable<String, String>> readedData,
			Hashtable<String, ArrayList<CustAssetAttrTmpObj>> assetSpecMap,
			Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>> subunitMap)
			throws MXException, RemoteException {
		// Either map may be null; execImpCls then skips that kind of child row, and with both null
		// it writes assets only.
		specs = assetSpecMap;
		subunits = subunitMap;
		stage(readedData);
	}

	public int execImpCls() throws MXException, RemoteException {
		final MboSetRemote assets = master("ASSET");
		final MboSetRemote assetSpecs = master("ASSETSPEC");
		final MboSetRemote amSubunits = master("F_AMSUBUNIT");
		final MboSetRemote amMis = master("F_AMMI");
		final MboSetRemote spareParts = master("SPAREPART");
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				String assetnum = line.get("ASSETNUM");
				copy(line, findOrAdd(assets, "ASSETNUM", assetnum), ASSET_COLUMNS);
				if (specs != null && specs.get(assetnum) != null)
					for (CustAssetAttrTmpObj spec : specs.get(assetnum)) {
						MboRemote row = findOrAdd(assetSpecs, "ASSETNUM", assetnum, "ASSETATTRID", spec.getAssetattrid());
						// The values are set outright, so an empty value in the workbook replaces
						// the stored one.
						row.setValue("ALNVALUE", spec.getAlnvalue());
						row.setValue("MEASUREUNITID", spec.getMeasureunitid());
					}
				if (subunits == null || subunits.get(assetnum) == null)
					return;
				for (Map.Entry<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> subunit : subunits.get(assetnum).entrySet())
					for (ArrayList<CustSubunitTmpObj> parts : subunit.getValue().values())
						for (CustSubunitTmpObj part : parts) {
							// The subunit row is revisited for every part, so its description ends
							// as the last part's subunitdesc.
							findOrAdd(amSubunits, "ASSETNUM", assetnum, "SUBUNIT", subunit.getKey()).setValue("DESCRIPTION", part.getSubunitdesc());
							// A part without a component number adds no F_AMMI row.
							if (part.getMi().length() > 0)
								findOrAdd(amMis, "ASSETNUM", assetnum, "SUBUNIT", subunit.getKey(), "MI", part.getMi())
										.setValue("DESCRIPTION", part.getMidesc());
							if (part.getItemnum().length() > 0) {
								// Spare parts are keyed by asset and item only, so one item listed
								// under two subunits updates a single row, and the later part's
								// quantity wins.
								MboRemote spare = findOrAdd(spareParts, "ASSETNUM", assetnum, "ITEMNUM", part.getItemnum());
								copy(partLine(part), spare, "QUANTITY", "DESCRIPTION");
							}
						}
			}
		}, assets, assetSpecs, amSubunits, amMis, spareParts);
	}

	/**
	 * Wraps the part's quantity and item description in a line map, so copy can move them like a
	 * sheet line.
	 */
	private static Map<String, String> partLine(CustSubunitTmpObj part) {
		Hashtable<String, String> line = new Hashtable<String, String>();
		line.put("QUANTITY", part.getQuantity());
		line.put("DESCRIPTION", part.getItemdesc());
		return line;
	}
}
