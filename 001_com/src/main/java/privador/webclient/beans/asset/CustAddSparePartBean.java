package privador.webclient.beans.asset;

import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * Title: CustAddSparePartBean
 * </p>
 * <p>
 * Description: 現行使用備品單身自製擴充
 * </p>
 */
public class CustAddSparePartBean extends DataBean {

}
