// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.inventory;

import psdi.mbo.MboSetRemote;

public interface InvBalancesSetRemote extends MboSetRemote {
}
