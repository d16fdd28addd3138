/*
 * Lists the crew types used by a schedule project and pre-selects the one named in the request.
 * getMboSetRemote reads the project id from the parent bean and asks getCraftsFromSchedule for an
 * OR fragment of those crew types. It applies that fragment as the user where, then selects the
 * matching rows. Subclasses can override getCraftsFromSchedule to source crew types differently.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CrewTypeOverrideBean extends DataBean {

	protected String getCraftsFromSchedule(int projectId) {
		DBShortcut dbShortcut = new DBShortcut();
		StringBuffer craftSkillFilterSB = new StringBuffer();
		ResultSet rs = null;
		// Crew types come from labor reservations on the project, limited to the project's
		// organization. Grouping also by resource means a crew type reserved for two resources
		// yields two identical OR terms, which does not change what matches.
		String sqlStat = String
				.format("select skdresourceid,labor.amcrewtype as amcrewtype, crewtype.description as description from SKDPROJECT as proj "
						+ "inner join SKDRESERVATION as res on proj.skdprojectid=res.skdprojectid "
						+ "inner join WPLABOR as labor on labor.wplaboruid=res.objectid "
						+ "inner join AMCREWT as crewtype on crewtype.orgid=labor.orgid and crewtype.amcrewtype=labor.amcrewtype "
						+ "where proj.skdprojectid=%d and labor.orgid=proj.orgid and res.objectname='WPLABOR'  "
						+ "group by skdresourceid,labor.amcrewtype, crewtype.description",
						projectId);
		try {
			dbShortcut.connect(clientSession.getUserInfo().getConnectionKey());
			rs = dbShortcut.executeQuery(sqlStat);
			craftSkillFilterSB.append("1 not in (1)");
			while (rs.next()) {
				craftSkillFilterSB.append(String.format(" or (amcrewtype='%s')", rs.getString("amcrewtype")));
			}
		} catch (RemoteException | MXApplicationException | SQLException e) {
			// On failure the caller gets an empty string instead of the OR list.
			return "";
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				// nothing more to release for the result set
			}
			// The connection is closed on both the success and failure paths, after the result
			// set.
			dbShortcut.close();
		}
		return craftSkillFilterSB.toString();
	}

	/**
	 * Selects every row of the underlying set, redraws the table and returns 1.
	 */
	public int selectAllItems() throws MXException, RemoteException {
		super.getMboSetRemote().selectAll();
		refreshTable();
		return 1;
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote resourcesSet = super.getMboSetRemote();
		// Without a client session, or in design mode, the set is returned unfiltered.
		if (clientSession != null && !clientSession.getDesignmode()) {
			// Which crew type to select
			String selectedItem = clientSession.getRequestParameter("selection");
			// Project whose schedule provides the crew types
			String projectid = this.parent.getString("SKDPROJECTID");
			// What's the object type being dealt with?
			String objectName = clientSession.getRequestParameter("objectname");
			// Drops the first and last characters of the selection parameter, so a value such as
			// "[5]" becomes "5" for comparison with amcrewtid.
			selectedItem = selectedItem.substring(1, selectedItem.length() - 1);
			// get all the crew types assigned to a schedule
			String craftIdList = this.getCraftsFromSchedule(Integer.parseInt(projectid));

			resourcesSet.setUserWhere(String.format("%s", craftIdList));
			for (int i = 0; i < resourcesSet.count(); i++) {
				MboRemote resource = resourcesSet.getMbo(i);
				// if the crew type matches and the object is a crew type
				if (resource.getString("amcrewtid").equalsIgnoreCase(selectedItem)
						&& objectName.equalsIgnoreCase("AMCREWT")) {
					resource.select(); // set the current row to selected
				}
			}
		}

		return resourcesSet;
	}

	public int toggleselectrow() throws MXException, RemoteException {
		return super.toggleselectrow();
	}

	public int toggleselectallrows() throws MXException {
		return super.toggleselectallrows();
	}
}
