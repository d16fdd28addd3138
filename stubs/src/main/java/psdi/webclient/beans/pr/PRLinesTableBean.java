// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.pr;

import psdi.webclient.system.beans.DataBean;

/** The lines of a purchase requisition. */
public class PRLinesTableBean extends DataBean {
}
