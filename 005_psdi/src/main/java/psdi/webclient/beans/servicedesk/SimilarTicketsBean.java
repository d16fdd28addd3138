package psdi.webclient.beans.servicedesk;

import psdi.webclient.system.beans.DataBean;

/** Dialog listing the tickets similar to the current one; the subclasses use only what DataBean gives. */
public class SimilarTicketsBean extends DataBean
{
}
