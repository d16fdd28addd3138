package psdi.webclient.beans.common;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CraftOverrideBean extends DataBean {
  public CraftOverrideBean() { }

  /**
	 * Returns a filter string listing the crafts from the project's "schedulable resources" table.
	 * 
	 * @param skdProjectId the project to filter resources for
	 * @return an SQL filter list of crafts, or an empty string on failure
	 */
  protected String getCraftsFromSchedule(int skdProjectId) {
    DBShortcut dbShortcut = new DBShortcut();
    StringBuffer craftSkillFilterSB = new StringBuffer();
    ResultSet rs = null;
    String sqlStat = String.format("select skdresourceid,labor.craft as craft,labor.skilllevel as skilllevel,labor.laborcode from SKDPROJECT as proj inner join SKDRESERVATION as res on proj.skdprojectid=res.skdprojectid inner join WPLABOR as labor on labor.wplaboruid=res.objectid inner join CRAFT as craft on craft.orgid=labor.orgid and craft.craft=labor.craft inner join CRAFTSKILL as skill on labor.orgid=skill.orgid and labor.craft=skill.craft and (labor.skilllevel=skill.skilllevel or labor.skilllevel is null and skill.skilllevel is null) where proj.skdprojectid=%d and labor.orgid=proj.orgid and res.objectname='WPLABOR'", skdProjectId);
    try {
        dbShortcut.connect(clientSession.getUserInfo().getConnectionKey());
        rs = dbShortcut.executeQuery(sqlStat);
        // "1 not in (1)" is always false, so with no rows the filter matches nothing, and each row
        // adds an OR clause. Example: craft ELEC with no skill gives "1 not in (1) or
        // (craft='ELEC' and skilllevel is null)".
        craftSkillFilterSB.append("1 not in (1)");
        while (rs.next()) {
            // An empty skill level is treated like null.
            if (rs.getString("skilllevel") != null && !rs.getString("skilllevel").isEmpty()) {
                craftSkillFilterSB.append(String.format(" or (craft='%s' and skilllevel = '%s')", escapeQuotes(rs.getString("craft")),escapeQuotes(rs.getString("skilllevel"))));
            } else {
                craftSkillFilterSB.append(String.format(" or (craft='%s' and skilllevel is null)", escapeQuotes(rs.getString("craft"))));
            }
        }
    } catch (RemoteException  | MXApplicationException | SQLException e) {
        // A failure returns an empty string rather than the always-false filter.
        return "";
    } finally {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                // Closing failed; the connection is still released below.
            }
        }
        dbShortcut.close();
    }
    return craftSkillFilterSB.toString();
  }

  /**
   * Doubles single quotes so the value can be placed inside an SQL string literal.
   */
  protected static String escapeQuotes(String value) {
    // Example: O'Neil becomes O''Neil. A null value passes through as null.
    return value == null ? null : value.replace("'", "''");
  }


  /**
	 * Select all items in the window
	 */
  public int selectAllItems() throws MXException, RemoteException {
  	// Calls super to get the set without the filtering and preselection done by the override
  	// below.
  	super.getMboSetRemote().selectAll();
    refreshTable();
    return 1;
  }

  @Override
protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
  	
  	MboSetRemote resourcesSet = super.getMboSetRemote();
    if (clientSession != null && !clientSession.getDesignmode()){
    	
    	String selection = clientSession.getRequestParameter("selection");
        String projectid = this.parent.getString("SKDPROJECTID");
        String objectName = clientSession.getRequestParameter("objectname");
        // The selection parameter must be present and wrapped in one character at each end.
        // Example: "[A, B]" gives A and B.
        List selectedItems = Arrays.asList(selection.substring(1, selection.length()-1).split("\\s*,\\s*"));
        // SKDPROJECTID must parse as an int.
        String craftIdList = getCraftsFromSchedule(Integer.parseInt(projectid));
        resourcesSet.setUserWhere(String.format("%s", craftIdList)); 
        for (int i= 0; i<resourcesSet.count(); i++){
        	MboRemote resource = resourcesSet.getMbo(i);
        	// Rows are preselected only when they have no skill level and objectname is CRAFT.
        	if (selectedItems.contains(resource.getString("CRAFTSKILLTOCRAFT.craftid")) 
        		&& (resource.getString("skilllevel") == null || resource.getString("skilllevel").isEmpty()) && objectName.equalsIgnoreCase("CRAFT")){
        		resource.select();
        	}
        }
    }
    return resourcesSet;
  }

  @Override
public int toggleselectrow() throws MXException, RemoteException {
    return super.toggleselectrow();
  }

  @Override
public int toggleselectallrows() throws MXException {
    return super.toggleselectallrows();
  }
}
