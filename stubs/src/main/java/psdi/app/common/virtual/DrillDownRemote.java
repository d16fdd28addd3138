// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.common.virtual;

import psdi.mbo.MboRemote;

/** A row of a drill-down (hierarchy) view. */
public interface DrillDownRemote extends MboRemote {
}
