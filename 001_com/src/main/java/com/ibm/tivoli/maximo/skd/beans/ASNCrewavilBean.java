/*
 * Dialog bean for a crew's availability, built on the AMCREW record whose unique ID arrives with
 * the current client event. Loading that record also clamps its display window to the project, and
 * the same record is the one checked when a signature option is invoked.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ASNCrewavilBean extends DataBean {
	MboRemote mbo;
	MboRemote crew;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		crew = MXServer.getMXServer().getMboSet("AMCREW", ui).getMboForUniqueId(uniqueId);

		mbo = crew;

		// do not allow creation of modavailabilities out of scheduleproject scneario
		MboRemote skdproject = app.getAppBean().getMbo();
		// When the window starts before the project's ACM start, it is moved to begin there and to
		// span MODAVAILROWS days inclusive: with MODAVAILROWS 7 and a start on day D, displayfrom
		// becomes D and displayto becomes D+6.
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
		
		return crew.getThisMboSet();
	}

	@Override
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException {
		// An option such as list_abc becomes ABC, so the text after the first underscore is the
		// option that gets checked.
		String eSig = option.toUpperCase();
		if (eSig.indexOf("LIST_") > -1)
			eSig = eSig.substring(option.indexOf("_") + 1, option.length());
		((SKDProjectAppBean) app.getAppBean()).checkESigAccess(eSig, mbo);
	}

	public void setAmCrew(MboRemote crew) throws MXException, RemoteException {
		this.crew = crew;
	}

	public MboRemote getAmCrew() throws MXException, RemoteException {
		return crew;
	}

	@Override
	public int execute() throws MXException, RemoteException {
		// Flags the app's project record as modified before the dialog's own execute runs.
		app.getAppBean().getMbo().setModified(true);
		return super.execute();
	}
}
