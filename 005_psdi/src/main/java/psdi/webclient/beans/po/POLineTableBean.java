package psdi.webclient.beans.po;

import psdi.webclient.system.beans.DataBean;

/** Table of the lines of a purchase order; the subclasses use only what DataBean gives. */
public class POLineTableBean extends DataBean
{
}
