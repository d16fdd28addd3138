// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.mbo.MboRemote;

public interface DepSchedRemote extends MboRemote {
}
