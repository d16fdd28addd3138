/*
 * Adds nothing to DataBean; all behaviour comes from the parent class.
 */
package psdi.webclient.beans.asset;

import psdi.webclient.system.beans.DataBean;

public class ViewDepreciationScheduleBean extends DataBean {

}
