/*
 * Creates a pending inspection result for the owning location when the dialog opens. It copies
 * site, org and location from that owner and records the creator and the server date. On execute
 * it saves the result, reports its resultnum, and then saves the application record.
 */
package psdi.webclient.beans.location;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class NxtGnLocationInspectionBean extends DataBean
{

	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// insert must come before createNewInspection, because that method writes into the new
		// getMbo() record.
		insert();
		createNewInspection();
		fireStructureChangedEvent();
	}

	protected void createNewInspection() throws RemoteException, MXException
	{
		Date currentDT = MXServer.getMXServer().getDate();
		getMbo().setValue("siteid", getMbo().getOwner().getString("siteid"), 11L);
		getMbo().setValue("orgid", getMbo().getOwner().getString("orgid"), 11L);
		getMbo().setValue("location",
				getMbo().getOwner().getString("location"),
				11L);
		getMbo().setValue("referenceobject", "LOCATION", 11L);
		getMbo().setValue("createdby",
				clientSession.getUserInfo().getPersonId(),
				11L);
		getMbo().setValue("createdate", currentDT, 11L);
		// Status is the external value for internal PENDING in inspresultstatus, looked up using
		// the siteid and orgid written just above.
		getMbo().setValue(
				"status",
				MXServer.getMXServer()
						.getMaximoDD()
						.getTranslator()
						.toExternalDefaultValue("inspresultstatus", "PENDING",
								getString("siteid"), getString("orgid")),
				11L);
	}

	public synchronized int execute() throws MXException, RemoteException
	{

		WebClientEvent event = sessionContext.getCurrentEvent();
		String parms[] = new String[1];
		// resultnum is read before save for the confirmation message, with bidi attributes applied
		// for the user's language when bidi is enabled.
		parms[0] = getMbo().getString("resultnum");
		if (BidiUtils.isBidiEnabled())
		{
			parms[0] = BidiUtils.applyBidiAttributes(getMboSet().getMboSetInfo(), "resultnum", parms[0], getMXSession().getUserInfo().getLangCode());
		}

		save();

		Utility.showMessageBox(event, "asset",
				"inspectionCreated", parms);
		// After this bean saves, base execute runs, then the application bean saves and a refresh
		// is queued.
		super.execute();
		app.getAppBean().save();
		sessionContext.queueRefreshEvent();


		return 1;

		
	}
}
