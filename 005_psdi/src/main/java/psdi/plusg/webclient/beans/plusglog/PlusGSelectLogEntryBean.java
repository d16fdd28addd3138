/*
 * Multi-select list of log entries, sorted by record key with the newest creation date first.
 * Dialog buttons are sent to a data bean found step by step: the parent bean first, then the data
 * source of the control behind the dialog, then the application's own. Named methods are invoked
 * on that bean, and user input and warnings are handled afterwards.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGSelectLogEntryBean extends MultiselectDataBean
{

 protected void initialize()
   throws MXException, RemoteException
 {
   super.initialize();
   MboSetRemote mbosetremote = getMboSet();
   mbosetremote.setOrderBy("recordkey, createdate desc");
   // The reset re-queries so the new order applies to the rows shown.
   mbosetremote.reset();
 }

 public int callMethod(WebClientEvent clientEvent, Class[] argtypes, Object[] args)
   throws MXException, RemoteException
 {
   // The event's value string is the name of the method to invoke.
   String method = clientEvent.getValueString();
   int returnValue = 1;
   DataBean dataBean = getParent();
   if (dataBean == null) {
     // Without a parent bean, the source control of the creating event is used to find the data
     // source. If that control is null, the creator's parent control is used instead.
     ControlHandler controlHandler = creatingEvent.getSourceControl();
     if (controlHandler == null) {
       controlHandler = creator.getParent();
     }
     dataBean = Utility.getDataSource(sessionContext, controlHandler);
   }

   if (dataBean == null) {
     // The application handler's data source is the last fallback, so a target bean is always
     // sought.
     dataBean = Utility.getDataSource(sessionContext, app.getAppHandler());
   }

   returnValue = 
     findAndCallMethod(clientEvent, dataBean, method, argtypes, args);

   // Pending user input is cleared only after the call returns. Warnings come from this bean's own
   // set, not from the target bean's set.
   Utility.clearUserInput(clientEvent.getSessionContext());
   Utility.addMXWarnings(sessionContext, 
     mboSetRemote.getWarnings());
   Utility.handleMXWarnings(sessionContext);
   return returnValue;
 }
}
