// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import psdi.mbo.MboRemote;

public interface ViewWOPMsRemote extends MboRemote {
}
