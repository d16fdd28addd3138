/*
 * List bean that redraws its table on every data-changed notification before passing the event on.
 */
package psdi.plusg.webclient.beans.servicedesk;

import psdi.webclient.system.beans.DataBean;

public class PlusGSolutionListBean extends DataBean
{
    public PlusGSolutionListBean()
    {
    }

    @Override
    public synchronized void dataChangedEvent(DataBean recipient)
    {
        refreshTable();
        super.dataChangedEvent(recipient);
    }

}
