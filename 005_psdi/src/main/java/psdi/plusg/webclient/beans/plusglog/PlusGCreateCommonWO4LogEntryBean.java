/*
 * Dialog bean that creates a work order for a log entry through the logentry bean, which must be a
 * PlusGLogEntryBean. initialize inserts a row and has that bean fill it. execute adds the related
 * records, saves, and always shows the confirmation. It then runs the default execute and saves
 * the application bean.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateCommonWO4LogEntryBean extends DataBean {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * psdi.webclient.system.beans.DataBean#initialize()
	 */
	@Override
	public void initialize() throws MXException, RemoteException {
		super.initialize();
		insert();
		((PlusGLogEntryBean)app.getDataBean("logentry")).createWO4Entry(getMbo());
		fireStructureChangedEvent();
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		WebClientEvent wce = clientSession.getCurrentEvent();
		// The title of the wonum field and its value become the two message parameters.
		String woclass = getMbo().getMboValueInfoStatic("wonum").getTitle();

		String wonum = this.getString("wonum");
		String[] params = new String[] { woclass, wonum };
		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush("", "", (String) params[0],
					getMXSession().getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush(getMbo().getName(), "wonum",
					(String) params[1], getMXSession().getUserInfo()
							.getLangCode());
		}

		((PlusGLogEntryBean)app.getDataBean("logentry")).addRelatedRecs4WO(getMbo());
		// The save follows the related-record step and comes before the confirmation, which is
		// shown whatever the record's class.
		save();
		clientSession.showMessageBox(wce, "plusgsystem", "recordCreated",
				params);
		super.execute();
		app.getAppBean().save();		
		return 1;
	}

}
