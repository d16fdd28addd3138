// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.site;

import psdi.mbo.MboSetRemote;

public interface OrganizationSetRemote extends MboSetRemote {
}
