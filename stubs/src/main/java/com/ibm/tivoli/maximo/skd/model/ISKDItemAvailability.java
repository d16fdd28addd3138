// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;
import java.util.Map;

/** The items and tools a work order plans, each with quantities requested and available. */
public interface ISKDItemAvailability {

	List<Map<String, Object>> getItemAvailabilities();
}
