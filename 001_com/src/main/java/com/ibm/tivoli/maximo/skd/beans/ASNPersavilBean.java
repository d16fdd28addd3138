/*
 * Dialog bean for a labor record's personal availability: the LABOR row named by the current
 * event's unique ID leads to its PERSON row, whose display window is clamped to the project's ACM
 * start. On execute in the rlassign app, it removes that labor's modified-availability
 * reservations from the scheduler's Gantt model, refreshes the model and pushes the re-encoded
 * resource row to the assignments mini app. execute reads the labor record that getMboSetRemote
 * loaded, so that method has to run first.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogResourcesGanttModelToTreeGridSerializer;
import com.ibm.tivoli.maximo.miniapps.scheduler.MXSerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import ilog.views.gantt.IlvReservation;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class ASNPersavilBean extends DataBean {
	MboRemote mbo;

	MboRemote labor;

	String personId = "";

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		labor = MXServer.getMXServer().getMboSet("LABOR", ui).getMboForUniqueId(uniqueId);
		MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("PERSON", ui);
		// With no matching labor, the PERSON set is returned unfiltered and mbo keeps its previous
		// value.
		if (labor != null) {
			// Exact match is set before the personid filter so the value is compared as a whole.
			// reset applies the filter, and row 0 becomes the record used for the window and
			// signature checks.
			mboSetRemote.setQbeExactMatch(true);
			mboSetRemote.setQbe("personid", labor.getString("personid"));
			this.setPersonId(labor.getString("personid"));
			mboSetRemote.reset();
			mbo = mboSetRemote.getMbo(0);

			// do not allow creation of modavailabilities out of scheduleproject scneario
			MboRemote skdproject = app.getAppBean().getMbo();
			// Same clamp as the crew dialog: a window that opens before the ACM start is moved to
			// start there and to end MODAVAILROWS - 1 days later.
			if (mbo.getDate("displayfrom").before(skdproject.getDate("startdateacm"))) {
				// customize the end date to set as maxvar value
				int modAvaildays = ((Mbo)mbo).getMboServer().getMaxVar().getInt("MODAVAILROWS", "");
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(skdproject.getDate("startdateacm"));
				cal.add(java.util.Calendar.DAY_OF_MONTH, modAvaildays - 1);

				Date modEndDate = cal.getTime();
				mbo.setValue("displayto", modEndDate);

				mbo.setValue("displayfrom", skdproject.getDate("startdateacm"));
			}

		}
		return mboSetRemote;
	}

	@Override
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException {
		String eSig = option.toUpperCase();
		if (eSig.indexOf("LIST_") > -1)
			eSig = eSig.substring(option.indexOf("_") + 1, option.length());
		((SKDProjectAppBean) app.getAppBean()).checkESigAccess(eSig, mbo);
	}

	public void setPersonId(String personId) throws MXException, RemoteException {
		this.personId = personId;
	}

	public String getPersonId() throws MXException, RemoteException {
		return this.personId;
	}

	@Override
	public synchronized int execute() throws MXException, RemoteException {
		super.execute();

		if (app.getId().equalsIgnoreCase("rlassign")) {
			MboRemote projectMbo = app.getAppBean().getMbo();

			// The model is looked up by the project's unique ID, written as a decimal string.
			String projectId = (new Long(projectMbo
					.getUniqueIDValue())).toString();
			SKDAppService skdService = (SKDAppService) MXServer.getMXServer()
					.lookup("SCHEDULER");
			try {
				MXGanttModel model = (MXGanttModel) skdService
						.getFutureModel(clientSession.getUserInfo(), projectId)
						.get();

				// Resources are identified as LABORCODE_ORGID; for example, labor L1 in org O1
				// gives L1_O1.
				MXResource res = (MXResource) GanttUtil.findResourceById(
						labor.getString("LABORCODE") + "_"
								+ labor.getString("ORGID"), model);

				Iterator reservations = model.reservationIterator(res);
				while (reservations.hasNext()) {

					IlvReservation reserv = (IlvReservation) reservations
							.next();
					MXActivity act = (MXActivity) reserv
							.getActivity();
					// Only reservations whose activity came from a MODAVAIL record are removed,
					// and other reservations on the resource remain.
					if ("MODAVAIL".equals(act.getProperty("_OBJECTNAME")))
						model.removeReservation(reserv);
				}
				skdService.refreshModel(clientSession.getUserInfo(),
						projectMbo, model);

				// The refreshed resource is encoded as a TreeGrid change set and pushed to the
				// assignments_miniapp control as a skd.refreshAssignment client event.
				ReplyBuilder reply = new ReplyBuilder();
				UIOptions opts = new UIOptions(new Properties());
				TGIBMJsonWriter jsonWriter = new TGIBMJsonWriter(reply
						.Changes());

				ILogResourcesGanttModelToTreeGridSerializer serializer = new ILogResourcesGanttModelToTreeGridSerializer(
						new MXSerializationHelper(clientSession.getUserInfo()),
						opts);

				serializer.encondeResource(jsonWriter, model, res, null);
				MiniAppControl.pushClientEvent(clientSession,
						"assignments_miniapp", "skd.refreshAssignment",
						reply.serialize());
			} catch (Exception e) {
				// Any exception from the model work or the serialization is rethrown wrapped in an
				// MXSystemException.
				throw new MXSystemException("system", "remoteexception", e);
			}
		}
		// Returns 1 whether or not the rlassign refresh ran.
		return 1;
	}
}
