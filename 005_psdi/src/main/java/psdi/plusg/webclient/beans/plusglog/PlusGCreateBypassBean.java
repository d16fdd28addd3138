/*
 * Dialog bean that creates a record from the current shift log. initialize inserts a row and has
 * the shift log prefill it. execute has the shift log create the related records and saves this
 * bean. It shows a confirmation only when woclass is BYPASS, then runs the default execute and
 * saves the application bean.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateBypassBean extends DataBean {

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
		((PlusGShiftLogRemote) app.getAppBean().getMbo()).setValus4Bypass(getMbo());
		fireStructureChangedEvent();
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		WebClientEvent wce = clientSession.getCurrentEvent();
		// The title of the wonum field and its value become the two message parameters.
		String woclass = getMbo().getMboValueInfoStatic("wonum").getTitle();

		String wonum = this.getString("wonum");
		String[] params = new String[] { woclass, wonum };
		// Parameter 0 is wrapped with no object or attribute; parameter 1 is wrapped with this
		// object's wonum attribute.
		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush("", "", (String) params[0],
					getMXSession().getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush(getMbo().getName(), "wonum",
					(String) params[1], getMXSession().getUserInfo()
							.getLangCode());
		}
		((PlusGShiftLogRemote) app.getAppBean().getMbo()).createRelatedRecs4Bypass(getMbo());
		// Related records are created before this bean is saved, and the confirmation comes after
		// the save.
		save();
		// The class comparison ignores case.
		if (this.getString("woclass").equalsIgnoreCase("BYPASS")) {
			clientSession.showMessageBox(wce, "plusgsystem", "recordCreated",
					params);
		}
		super.execute();
		app.getAppBean().save();
		
		return 1;
	}
}
