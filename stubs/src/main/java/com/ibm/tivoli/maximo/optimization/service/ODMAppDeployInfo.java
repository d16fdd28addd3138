// Stand-in for the platform optimization service's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.optimization.service;

/** What deploying an optimization application needs. */
public class ODMAppDeployInfo {

	private String applicationId;
	private String optimizationServerURL;
	private ODMScenarioRepositoryInfo scenarioRepositoryInfo;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setOptimizationServerURL(String optimizationServerURL) {
		this.optimizationServerURL = optimizationServerURL;
	}

	public void setScenarioRepositoryInfo(ODMScenarioRepositoryInfo scenarioRepositoryInfo) {
		this.scenarioRepositoryInfo = scenarioRepositoryInfo;
	}
}
