// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model.datagroup.pm;

import java.util.HashMap;

/** What a reforecast of preventive maintenances gives back: per PM (its _OBJECTID), its segments by sequence. */
public class PMReforecastResult {

	private final HashMap<Long, HashMap<Integer, PMReforecastSegmentInfo>> pmMap = new HashMap<Long, HashMap<Integer, PMReforecastSegmentInfo>>();

	public HashMap<Long, HashMap<Integer, PMReforecastSegmentInfo>> getPMMap() {
		return pmMap;
	}
}
