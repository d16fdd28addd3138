// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.workflow;

import psdi.mbo.MboRemote;

public interface WFAssignmentRemote extends MboRemote {
}
