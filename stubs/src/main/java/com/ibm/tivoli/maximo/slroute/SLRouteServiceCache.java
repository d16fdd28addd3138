// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.slroute;

import com.ibm.tivoli.maximo.skd.service.SKDAppServiceCache;

/** The cache a dispatch application keeps for one project. */
public class SLRouteServiceCache extends SKDAppServiceCache {

	public SLRouteServiceCache(String projectId) {
		super(projectId);
	}
}
