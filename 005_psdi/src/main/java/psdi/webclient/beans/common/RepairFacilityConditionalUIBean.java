package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

/**
 * Decides whether the repair-facility parts of a page apply to a row: the signature option
 * checks of DataBean (hasSigOptionAccess) on the row of the bean it stands beside.
 */
public class RepairFacilityConditionalUIBean extends DataBean
{
}
