/*
 * Builds the AMCREW record set for a crew availability dialog from the crews the calling screen
 * has chosen. On a list tab the crews come from the results table's query and selection. In the
 * three assignment applications they come from ids in the request's selection parameter. Otherwise
 * getMboSetRemote returns null.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CrewAvailListBean extends DataBean {

	MboRemote mbo;

	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote crewSet = null;
		if (app.onListTab()) {
			String listQbeWhere = app.getResultsBean().getMboSet().getQbeWhere();
			crewSet = MXServer.getMXServer().getMboSet("AMCREW",
					clientSession.getUserInfo());
			crewSet.setWhere(listQbeWhere);
			crewSet.reset();
			// With nothing ticked, every row the results query matches is selected; otherwise the
			// set is narrowed to the ticked rows.
			if (app.getResultsBean().getMboSet().getSelection().size() == 0) {
				crewSet.select(0, app.getResultsBean().getMboSet().count());
			} else {
				crewSet.setWhere(app.getResultsBean().getMboSet()
						.getSelectionWhere());
				crewSet.reset();
				crewSet.select(0, app.getResultsBean().getMboSet()
						.getSelection().size());
			}
		} else if (app.getId().equalsIgnoreCase("rlassign") || app.getId().equalsIgnoreCase("grpassign") || app.getId().equalsIgnoreCase("cgrpassign")) {
			String selection = clientSession.getRequestParameter("selection");
			// The first and last characters are dropped as delimiters. For example, "[12, 15]"
			// becomes "12, 15", then the where clause "amcrewid in (12,15)", selecting 2 rows.
			selection = selection.substring(1, selection.length() - 1);
			String[] selectedRecords = selection.split(","); 
			crewSet = MXServer.getMXServer().getMboSet("AMCREW",
					clientSession.getUserInfo());
			String ids = "";
			String comma = "";
			for(int i=0; i<selectedRecords.length; i++) {
				// Each entry is parsed as a long, so a non-numeric entry throws
				// NumberFormatException before the where clause is built.
				long id = Long.parseLong(selectedRecords[i].trim());
				ids += comma+id;
				comma = ",";
			}
			crewSet.setWhere("amcrewid in ("+ids+")");
			crewSet.reset();
			crewSet.select(0, selectedRecords.length);
		}
		return crewSet;
	}
}
