/*
 * Stages the lines of one sheet through the CustImpSet base and then writes each staged line
 * without an error into four master sets. importLines saves those sets together after a line and
 * resets them together when it fails. newImportListByExcel must run before execImpCls, because it
 * keeps the attribute and subunit maps, keyed by classification id, that execImpCls looks up for
 * each line. Every row is found or added through findOrAdd, so a key already in a set is updated
 * rather than added again.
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
 * Staging set of the 分類 sheet of the classification import: each line is written as a
 * classification (CLASSSTRUCTURE, added or updated by CLASSIFICATIONID) with its attributes
 * (CLASSSPEC), and the lines of the 子系統-組件 sheet that name it as its subunits (F_CLSSUBUNIT)
 * and their components (F_CLSMI).
 */
public class CustClsStructureImpSet extends CustImpSet {

	/**
	 * Classification id -> attribute lines of that classification. newImportListByExcel replaces
	 * it, and a null map means no attributes are written.
	 */
	private Hashtable<String, ArrayList<CustAssetAttrTmpObj>> specs = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();
	/**
	 * Classification id -> subunit name -> component lines of that subunit; each component line
	 * also carries the subunit's description.
	 */
	private Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> subunits = new Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>();

	public CustClsStructureImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void newImportListByExcel(Hashtable<String, Hashtable<String, String>> readedData,
			Hashtable<String, ArrayList<CustAssetAttrTmpObj>> clsSpecMap,
			Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> subunitMap) throws MXException, RemoteException {
		specs = clsSpecMap;
		subunits = subunitMap;
		// stage empties the staged rows first, so a second call drops the lines of the first one.
		stage(readedData);
	}

	public int execImpCls() throws MXException, RemoteException {
		final MboSetRemote structures = master("CLASSSTRUCTURE");
		final MboSetRemote classSpecs = master("CLASSSPEC");
		final MboSetRemote clsSubunits = master("F_CLSSUBUNIT");
		final MboSetRemote clsMis = master("F_CLSMI");
		// All four sets are passed, so a line's classification, attributes, subunits and
		// components are saved together or reset together.
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				String cls = line.get("CLASSIFICATIONID");
				MboRemote structure = findOrAdd(structures, "CLASSIFICATIONID", cls);
				// copy skips empty cells, so a blank cell leaves an updated classification's value
				// as it was.
				copy(line, structure, "CLASSSTRUCTUREID", "PARENT", "USEWITHASSET", "USEWITHLOCATIONS", "F_ISOEQUCL", "F_SOLOEQUCL");
				if (line.get("CLASSIFICATIONDESC") != null && line.get("CLASSIFICATIONDESC").length() > 0)
					structure.setValue("DESCRIPTION", line.get("CLASSIFICATIONDESC"));
				if (specs != null && specs.get(cls) != null)
					for (CustAssetAttrTmpObj spec : specs.get(cls)) {
						MboRemote row = findOrAdd(classSpecs, "CLASSIFICATIONID", cls, "ASSETATTRID", spec.getAssetattrid());
						row.setValue("ALNVALUE", spec.getAlnvalue());
						row.setValue("MEASUREUNITID", spec.getMeasureunitid());
					}
				// A classification without subunit lines ends here, and importLines still saves
				// its structure and attributes.
				if (subunits == null || subunits.get(cls) == null)
					return;
				for (Map.Entry<String, ArrayList<CustSubunitTmpObj>> subunit : subunits.get(cls).entrySet())
					for (CustSubunitTmpObj mi : subunit.getValue()) {
						// This runs for every component line, so the subunit keeps the description
						// of its last line.
						findOrAdd(clsSubunits, "CLASSIFICATIONID", cls, "SUBUNIT", subunit.getKey()).setValue("DESCRIPTION", mi.getSubunitdesc());
						// A line with an empty MI adds the subunit only.
						if (mi.getMi().length() > 0)
							findOrAdd(clsMis, "CLASSIFICATIONID", cls, "SUBUNIT", subunit.getKey(), "MI", mi.getMi())
									.setValue("DESCRIPTION", mi.getMidesc());
					}
			}
		}, structures, classSpecs, clsSubunits, clsMis);
	}
}
