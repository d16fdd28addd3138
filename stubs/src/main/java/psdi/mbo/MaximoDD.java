// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import psdi.server.MXServer;

/** The data dictionary: what the database's dictionary tables say of objects, domains and sites. */
public class MaximoDD {

	private final Translate translator = new Translate();

	public Translate getTranslator() {
		return translator;
	}

	/** The stand-in reads the dictionary tables on each use: nothing to reload. */
	public void reload() {
	}

	/** Organization of a site, from SITE (SITEID, ORGID). */
	public String getOrgId(String siteid) {
		return siteid == null ? null
				: MXServer.getMXServer().lookupValue("SELECT ORGID FROM SITE WHERE SITEID = ?", siteid);
	}

	/** The domain's info (MAXDOMAIN: DOMAINID, DOMAINTYPE), or null when the domain is not defined. */
	public DomainInfo getDomainInfo(String domainId) {
		String type = MXServer.getMXServer().lookupValue("SELECT DOMAINTYPE FROM MAXDOMAIN WHERE DOMAINID = ?",
				domainId.toUpperCase());
		return type == null ? null : "ALN".equalsIgnoreCase(type) ? new ALNDomainInfo(domainId.toUpperCase())
				: new DomainInfo(domainId.toUpperCase());
	}

	public MboSetInfo getMboSetInfo(String objectName) {
		return new MboSetInfo(new MboSet(objectName, MXServer.getMXServer().getSystemUserInfo()));
	}
}
