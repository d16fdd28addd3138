// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

/** A cache an application keeps for one project's models. */
public class SKDAppServiceCache {

	private final String projectId;

	public SKDAppServiceCache(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectId() {
		return projectId;
	}
}
