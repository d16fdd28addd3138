// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

import psdi.webclient.beans.common.ChangeStatusBean;

/** The status dialog of work orders: OK saves its row (status, date, memo), which changes the work orders' status. */
public class WOChangeStatusBean extends ChangeStatusBean {
}
