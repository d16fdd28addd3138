package pridavo.webclient.beans.workorder;

import psdi.webclient.system.beans.DataBean;

/**
 * 訂作的DataBean。
 */
public class CustDataBean extends DataBean{

}
