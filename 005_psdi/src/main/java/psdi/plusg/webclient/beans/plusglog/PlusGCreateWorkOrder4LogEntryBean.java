/*
 * Dialog bean for a work order raised from a log entry. initialize inserts a record and lets the
 * PlusGLogEntryBean behind "logentry" prefill it. execute adds related records through that same
 * bean and saves the work order. It then shows a record-created message naming the wonum field
 * title and value, runs the standard dialog execute, and saves the application bean.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateWorkOrder4LogEntryBean extends DataBean {

	
	
	public void initialize() throws MXException, RemoteException {
		super.initialize();
		insert();
		((PlusGLogEntryBean) app.getDataBean("logentry")).createWO4Entry(getMbo());
		fireStructureChangedEvent();
	}

    public synchronized int execute() throws MXException, RemoteException
    {
    	WebClientEvent event = clientSession.getCurrentEvent();
        // The field title and the wonum value are captured before saving, as the two arguments of
        // the recordCreated message.
        String parent = "";
        String dataBeanHeader = getMbo().getMboValueInfoStatic("wonum").getTitle();
        Object msgGroupArr[] = {
            dataBeanHeader, getString("wonum")
        };

        // When bidirectional text is enabled, both message arguments are wrapped for the user's
        // language code. The title uses an empty parent name.
        if (BidiUtils.isBidiEnabled())
        {
        	msgGroupArr[0] = BidiUtils.buildAndPush(parent, "", (String)msgGroupArr[0], getMXSession().getUserInfo().getLangCode());
			msgGroupArr[1] = BidiUtils.buildAndPush(getMbo().getName(), "wonum",(String)msgGroupArr[1], getMXSession().getUserInfo().getLangCode());

		}
        
        ((PlusGLogEntryBean) app.getDataBean("logentry")).addRelatedRecs4WO(getMbo());
        
        // The work order is saved only after addRelatedRecs4WO has run on it.
        this.save();
        
        clientSession.showMessageBox(event, "plusgsystem", "recordCreated", msgGroupArr);
         super.execute();
        // The application bean is saved last, after the dialog's own execute has finished.
        app.getAppBean().save();
        return 1;
    }
 
}
