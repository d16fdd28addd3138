// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.runtime;

import psdi.mbo.ALNDomainInfo;
import psdi.mbo.DomainInfo;

/** A data store of the client: the values of a domain, by the domain's id. */
public class DataStoreInfo {

	private final String id;
	private final DomainInfo domainInfo;

	public DataStoreInfo(String id, DomainInfo domainInfo) {
		this.id = id;
		this.domainInfo = domainInfo;
	}

	public String getId() {
		return id;
	}

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	/** A store of a plain list of values (an ALN domain). */
	public boolean isSimpleDomain() {
		return domainInfo instanceof ALNDomainInfo;
	}
}
