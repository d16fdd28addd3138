/*
 * Replaces the parent's source of crew types. Here they come from work plan labor rows whose
 * assignments belong to work orders scheduled as non-deleted activities of the given project. The
 * result is a where fragment for CrewTypeOverrideBean.getMboSetRemote.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.DBShortcut;
import psdi.util.MXApplicationException;

public class CrewTypeMaxOverrideBean extends CrewTypeOverrideBean {

	/**
	 * Get crafts from a MAXIMO schedule
	 * 
	 * @param projectId
	 *            - given a skdproject id
	 */
	protected String getCraftsFromSchedule(int projectId) {
		DBShortcut dbShortcut = new DBShortcut();
		StringBuffer craftSkillFilterSB = new StringBuffer();
		ResultSet rs = null;
		String sqlStat = String.format("select craft, skilllevel, amcrewtype from maximo.wplabor where wplaborid in "
				+ "(select wplaborid from maximo.ASSIGNMENT where WONUM in "
				+ "(SELECT WONUM FROM maximo.WORKORDER WO, maximo.SKDACTIVITY A WHERE WO.WORKORDERID = A.OBJECTID AND A.OBJECTNAME = 'WORKORDER' "
				+ "AND (A.DELETED IS NULL OR A.DELETED <> 1) AND A.SKDPROJECTID = %d)) "
				+ "group by craft, skilllevel, amcrewtype", projectId);
		try {
			dbShortcut.connect(clientSession.getUserInfo().getConnectionKey());
			rs = dbShortcut.executeQuery(sqlStat);
			// The false seed keeps the fragment valid when no rows come back, and it then matches
			// nothing. For example, rows of types A and B give "1 not in (1) or (amcrewtype='A')
			// or (amcrewtype='B')".
			craftSkillFilterSB.append("1 not in (1)");
			while (rs.next()) {
				craftSkillFilterSB
						.append(String.format(" or (amcrewtype='%s')", rs.getString("amcrewtype")));
			}
		} catch (RemoteException | MXApplicationException | SQLException e) {
			// A connection, query or read failure yields an empty filter string.
			return "";
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			dbShortcut.close();
		}
		return craftSkillFilterSB.toString();
	}

}
