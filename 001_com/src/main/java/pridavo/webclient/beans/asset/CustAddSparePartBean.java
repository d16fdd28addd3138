/*
 * Declares a data bean that adds nothing to DataBean.
 */
package pridavo.webclient.beans.asset;

import psdi.webclient.system.beans.DataBean;

public class CustAddSparePartBean extends DataBean {
}
