// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.jobplan;

import psdi.mbo.StatefulMboRemote;

public interface JobPlanRemote extends StatefulMboRemote {
}
