// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.item;

import psdi.mbo.MboSetRemote;

public interface ItemSetRemote extends MboSetRemote {
}
