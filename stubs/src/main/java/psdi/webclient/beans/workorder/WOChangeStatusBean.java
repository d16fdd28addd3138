// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

import psdi.webclient.system.beans.DataBean;

/** The status dialog of work orders: its row (status, date, memo) is saved with the application. */
public class WOChangeStatusBean extends DataBean {
}
