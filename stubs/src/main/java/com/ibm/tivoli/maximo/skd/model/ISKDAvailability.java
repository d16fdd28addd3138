// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;
import java.util.Map;

/** The assets and locations a work order needs, each with its rows of availability. */
public interface ISKDAvailability {

	List<Map<String, Object>> getAvailabilities();
}
