// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import psdi.server.MXServer;

/** A domain of text values (ALNDOMAIN rows). */
public class ALNDomainInfo extends DomainInfo {

	ALNDomainInfo(String domainId) {
		super(domainId);
	}

	/** Whether the domain's values are limited for the object by a condition (MAXDOMVALCOND rows). */
	public boolean hasValueCondition(String objectName) {
		return MXServer.getMXServer().lookupValue("SELECT DOMAINID FROM MAXDOMVALCOND WHERE DOMAINID = ? AND OBJECTNAME = ?",
				getDomainId(), objectName.toUpperCase()) != null;
	}
}
