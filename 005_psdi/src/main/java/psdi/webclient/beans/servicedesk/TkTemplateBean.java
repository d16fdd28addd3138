package psdi.webclient.beans.servicedesk;

import psdi.webclient.system.beans.DataBean;

/** Lookup of ticket templates; choosing a row (selectrecord) returns it. */
public class TkTemplateBean extends DataBean
{
}
