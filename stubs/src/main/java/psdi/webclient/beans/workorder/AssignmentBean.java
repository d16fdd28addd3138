// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

import psdi.webclient.system.beans.DataBean;

/** A table of a work order bound to its relationship. */
public class AssignmentBean extends DataBean {
}
