/*
 * Standard-action-group lookup bean. It limits the offered groups to active ones and refuses to
 * build its list without a current application record. When a row is picked, it writes that
 * group's id and number into the current record of the plusgselectactiongroup bean.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGActStdActGrpSelectStdActGrpBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		
		// The dialog needs a current record in the application
		MboRemote workorder = app.getAppBean().getMbo();
		if (workorder == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
		
		MboSetRemote groupSet = super.getMboSetRemote();
		// The status filter is applied only when the set is a group set; any other set is returned
		// unfiltered. toExternalList turns the internal ACTIVE value into its external list, so a
		// group with any such status is shown.
		if (groupSet instanceof PlusGStdActGrpSetRemote) {

			// only show active groups
			String activeStatusInExternalContext = 
				MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE");
			groupSet.setWhere("status in (" + activeStatusInExternalContext + ")");
			groupSet.reset();
		}
		return groupSet;
	}

	@Override
	public int selectrecord() throws MXException, RemoteException
	{
		// Get the current Mbo
		int i =getRowIndexFromEvent(clientSession.getCurrentEvent());
		// The row comes from the click event's index, so the clicked row is used even when it is
		// not the bean's current row.
		MboRemote maximoMbo = getMbo(i);

		DataBean db = app.getDataBean("plusgselectactiongroup");
		db.getMbo().setValue("plusgstdactgrpid", 
				maximoMbo.getString("plusgstdactgrpid"), 2L);
		db.getMbo().setValue("stdactgrpnum", 
				maximoMbo.getString("stdactgrpnum"), 2L);
		
		db.refreshTable();		
		
		return 1;
	}
}
