/*
 * Dialog bean for a work order raised from the current shift log. initialize inserts a record and
 * lets the shift log prefill it. execute has the shift log create the related records, saves the
 * work order, and shows a record-created message only for the WORKORDER class. It then runs the
 * standard dialog execute and saves the application bean.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateWorkOrderBean extends DataBean {

	public void initialize() throws MXException, RemoteException {
		super.initialize();
		insert();
		((PlusGShiftLogRemote)app.getAppBean().getMbo()).createWO(getMbo());
		fireStructureChangedEvent();
	}

    public synchronized int execute() throws MXException, RemoteException
    {
    	WebClientEvent event = clientSession.getCurrentEvent();
        String parent = "";
        // The wonum field title and value form the two arguments of the recordCreated message.
        String dataBeanHeader = getMbo().getMboValueInfoStatic("wonum").getTitle();
        Object msgGroupArr[] = {
            dataBeanHeader, getString("wonum")
        };

        // When bidirectional text is enabled, both arguments are wrapped for the user's language
        // code.
        if (BidiUtils.isBidiEnabled())
        {
        	msgGroupArr[0] = BidiUtils.buildAndPush(parent, "", (String)msgGroupArr[0], getMXSession().getUserInfo().getLangCode());
			msgGroupArr[1] = BidiUtils.buildAndPush(getMbo().getName(), "wonum",(String)msgGroupArr[1], getMXSession().getUserInfo().getLangCode());

		}
        
 	   ((PlusGShiftLogRemote)app.getAppBean().getMbo()).createRelatedRecs4WO(getMbo());
 	   
 	   this.save();
        
 	   // The message appears only when woclass equals WORKORDER, ignoring case. For other classes,
 	   // the record is saved silently.
 	   if(getString("woclass").equalsIgnoreCase("WORKORDER")){
 			clientSession.showMessageBox(event, "plusgsystem", "recordCreated", msgGroupArr);
 	   }
       super.execute();
       
       // The application bean is saved after the dialog's execute has completed.
       app.getAppBean().save();
       
       return 1;
    }

}
