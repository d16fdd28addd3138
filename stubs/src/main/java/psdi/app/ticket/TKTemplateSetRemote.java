// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.ticket;

import psdi.mbo.MboSetRemote;

public interface TKTemplateSetRemote extends MboSetRemote {
}
