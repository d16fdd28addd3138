// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import psdi.server.MXServer;

/** A domain of values (MAXDOMAIN: DOMAINID, DOMAINTYPE). */
public class DomainInfo {

	private final String domainId;

	DomainInfo(String domainId) {
		this.domainId = domainId;
	}

	public String getDomainId() {
		return domainId;
	}

	/** Whether the domain holds values per organization or site (ALNDOMAIN rows with ORGID or SITEID). */
	public boolean needToConsiderSiteOrg() {
		return MXServer.getMXServer().lookupValue("SELECT DOMAINID FROM ALNDOMAIN WHERE DOMAINID = ? AND (ORGID IS NOT NULL OR SITEID IS NOT NULL)",
				domainId) != null;
	}
}
