/*
 * Lists tickets for multiple selection, showing only non-task, non-history records when the set
 * has those attributes, and turning on table-domain lookup for work-order sets. Event methods run
 * on whichever bean owns this one; afterwards user input is cleared and warnings from this bean's
 * set are reported.
 */
package psdi.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SelectTicketBean extends MultiselectDataBean {

  public SelectTicketBean() {
  }

  public void initialize() throws MXException, RemoteException {
    super.initialize();
    // Each filter is set only when the attribute exists in the set's metadata, so sets without it
    // stay unfiltered.
    if (mboSetRemote.getMboSetInfo().getAttribute("istask") != null) {
      setQbe("istask", "false");
    }

    if (mboSetRemote.getMboSetInfo().getAttribute("historyflag") != null) {
      setQbe("historyflag", "false");
    }

    if (mboSetRemote.isBasedOn("WORKORDER")) {
      mboSetRemote.setTableDomainLookup(true);
    }
  }

  /**
   * Forwards the event method to the parent bean, or to the data source of the
   * creating control or the application when there is no parent.
   */
  public int callMethod(WebClientEvent event, Class paramTypes[], Object params[]) throws MXException, RemoteException {
    String method = event.getValueString();
    int retval = 1;
    DataBean parent = (DataBean) getParent();
    if (parent == null) {
      ControlHandler parentHandler = creatingEvent.getSourceControl();
      if (parentHandler == null) {
        parentHandler = (ControlHandler) creator.getParent();
      }
      parent = (DataBean) Utility.getDataSource(sessionContext, parentHandler);
    }
    // Falls back to the application's data source when neither the parent nor the control lookup
    // yields a bean.
    if (parent == null) {
      parent = (DataBean) Utility.getDataSource(sessionContext, app.getAppHandler());
    }

    retval = findAndCallMethod(event, parent, method, paramTypes, params);
    // Cleanup runs after the call, whatever bean handled it.
    Utility.clearUserInput(event.getSessionContext());
    Utility.addMXWarnings(sessionContext, mboSetRemote.getWarnings());
    Utility.handleMXWarnings(sessionContext);
    return retval;
  }

}
