// Stand-in for the platform optimization service's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.optimization.service;

/** The database kinds a scenario repository may be. */
public enum ODMScenarioDatabaseType {
	Oracle, DB2, MSSQL
}
