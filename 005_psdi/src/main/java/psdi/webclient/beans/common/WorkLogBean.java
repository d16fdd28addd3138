package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

/**
 * Work log table of a record: a new row (addrow) is a log entry of the record on the same row
 * set; the subclasses use only what DataBean gives.
 */
public class WorkLogBean extends DataBean
{
}
