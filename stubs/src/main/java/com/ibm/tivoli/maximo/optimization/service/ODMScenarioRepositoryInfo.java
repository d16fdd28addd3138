// Stand-in for the platform optimization service's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.optimization.service;

/** Where an optimization application keeps its scenarios. */
public class ODMScenarioRepositoryInfo {

	private ODMScenarioDatabaseType databaseType;
	private String databaseHostName;
	private int databasePort;
	private String databaseInstanceName;
	private String schemaUserName;
	private String schemaUserPassword;
	private boolean validateDatabaseConnection;

	public void setDatabaseType(ODMScenarioDatabaseType databaseType) {
		this.databaseType = databaseType;
	}

	public void setDatabaseHostName(String databaseHostName) {
		this.databaseHostName = databaseHostName;
	}

	public void setDatabasePort(int databasePort) {
		this.databasePort = databasePort;
	}

	public void setDatabaseInstanceName(String databaseInstanceName) {
		this.databaseInstanceName = databaseInstanceName;
	}

	public void setSchemaUserName(String schemaUserName) {
		this.schemaUserName = schemaUserName;
	}

	public void setSchemaUserPassword(String schemaUserPassword) {
		this.schemaUserPassword = schemaUserPassword;
	}

	public void setValidateDatabaseConnection(boolean validateDatabaseConnection) {
		this.validateDatabaseConnection = validateDatabaseConnection;
	}
}
