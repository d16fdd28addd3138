// Stand-in for the platform's service of the same name (the platform is not in the repository).
package psdi.server;

import psdi.util.MXFormat;

/**
 * Settings from the MAXVARS table (VARNAME, VARVALUE, ORGSITE): the row of the organization or
 * site named, else the row without one. A setting without a row is empty (0, false).
 */
public class MaxVarService implements MaxVarServiceRemote {

	public String getString(String varName, String orgSite) {
		String value = MXServer.getMXServer().lookupValue("SELECT VARVALUE FROM MAXVARS WHERE VARNAME = ? AND ORGSITE = ?",
				varName.toUpperCase(), orgSite == null ? "" : orgSite);
		if (value == null)
			value = MXServer.getMXServer().lookupValue(
					"SELECT VARVALUE FROM MAXVARS WHERE VARNAME = ? AND (ORGSITE IS NULL OR ORGSITE = '')", varName.toUpperCase());
		return value == null ? "" : value;
	}

	public int getInt(String varName, String orgSite) {
		String value = getString(varName, orgSite).trim();
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	public boolean getBoolean(String varName, String orgSite) {
		return MXFormat.stringToBoolean(getString(varName, orgSite));
	}
}
