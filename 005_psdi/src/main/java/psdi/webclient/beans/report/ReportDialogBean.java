package psdi.webclient.beans.report;

import psdi.webclient.system.beans.DataBean;

/**
 * Dialog of a report request (parameters, schedule); its subclasses use only what DataBean gives.
 */
public class ReportDialogBean extends DataBean
{
}
