/*
 * Builds an SQL filter of craft and skill-level pairs taken from the labor lines of work orders
 * that are scheduled as non-deleted activities in the given project.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.DBShortcut;
import psdi.util.MXApplicationException;

public class CraftMaxOverrideBean extends CraftOverrideBean {
	
	@Override
	protected String getCraftsFromSchedule(int skdProjectId) {
	    DBShortcut dbShortcut = new DBShortcut();
	    StringBuffer craftSkillFilterSB = new StringBuffer();
	    ResultSet rs = null;
	    // The project id is formatted with %d, so only an integer reaches the query text.
	    String sqlStat = String.format("select craft, skilllevel, amcrewtype from maximo.wplabor where wplaborid in (select wplaborid from maximo.ASSIGNMENT where WONUM in (SELECT WONUM FROM maximo.WORKORDER WO, maximo.SKDACTIVITY A WHERE WO.WORKORDERID = A.OBJECTID AND A.OBJECTNAME = 'WORKORDER' AND (A.DELETED IS NULL OR A.DELETED <> 1) AND A.SKDPROJECTID = %d)) group by craft, skilllevel, amcrewtype", skdProjectId);
	    try {
	        dbShortcut.connect(clientSession.getUserInfo().getConnectionKey());
	        rs = dbShortcut.executeQuery(sqlStat);
	        // "1 not in (1)" is always false, so the appended OR clauses alone decide the match,
	        // and a query with no rows yields a filter that matches nothing.
	        craftSkillFilterSB.append("1 not in (1)");
	        while (rs.next()) {
	            // A null or empty skill level gets an "is null" clause; e.g. rows (ELEC, FIRST)
	            // and (MECH, null) add " or (craft='ELEC' and skilllevel = 'FIRST') or
	            // (craft='MECH' and skilllevel is null)".
	            if (rs.getString("skilllevel") != null && !rs.getString("skilllevel").isEmpty()) {
	                craftSkillFilterSB.append(String.format(" or (craft='%s' and skilllevel = '%s')", escapeQuotes(rs.getString("craft")),escapeQuotes(rs.getString("skilllevel"))));
	            } else {
	                craftSkillFilterSB.append(String.format(" or (craft='%s' and skilllevel is null)", escapeQuotes(rs.getString("craft"))));
	            }
	        }
	    } catch (RemoteException  | MXApplicationException | SQLException e) {
	        // A failure to connect, query or read returns an empty string instead of a partial
	        // filter.
	        return "";
	    } finally {
	        // The result set is closed first and a close failure is ignored, so dbShortcut.close
	        // still runs.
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
