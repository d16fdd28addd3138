/*
 * Keeps a scheduling project's alternate availability (SKDOVERRIDEAVAIL) rows in step with the
 * resources its work orders use. The search data bean holds the selected project. modify fills the
 * table data bean with one row per project shift and resource, and skips rows that already exist.
 * getResources runs a union query over crew types, rotating tool items and crafts, and stores its
 * connection key in resourcesKey. modify frees that key after reading each result set, so every
 * getResources call must be followed by that release. clear deletes a project's rows through
 * direct SQL, and duplicateAlternateAvails deletes the target projects' rows before copying the
 * source project's rows into each target.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeSet;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Alternate Availability application bean for Scheduling Gantt Chart
 */
public class SKDAlternateAvailAppBean extends AppBean
{
  /**
   * Id of the table data bean that holds the alternate availability rows; save, clear and modify
   * all reach the rows through it.
   */
  public static final String alternateAvailTableId = "3070e3fff91b46d29eb1d3bb31ecfb5e";
  /**
   * Id of the search data bean that holds the selected project; the project lookup bean uses the
   * same value.
   */
  public static final String alternateAvailSearchDataBeanId = "c9d3089e080745d7aa0078caecb20e18";
  /** Key of the connection taken by the last getResources call; modify frees it. */
  private ConnectionKey resourcesKey;

  
  public SKDAlternateAvailAppBean() {
  }

  @Override 
  public synchronized void save() throws MXException {
    
    try {
      
      DataBean overrideAvailDataBean = app.getDataBean(alternateAvailTableId);
      
      if (overrideAvailDataBean != null) {
      
        // Now save the records
        MboSetRemote overrideAvailMbos = overrideAvailDataBean.getMboSet();
        overrideAvailMbos.save();
      }
    }
    catch (RemoteException e) {
      e.printStackTrace();
    }
    
  }
  
  /**
   * When the previous application's bean is an SKDProjectAppBean with a current project, that
   * project is placed in the search bean and modify fills the table before the superclass
   * initialization runs; an SQLException from modify is printed and initialization continues.
   */
  @Override
  public void initializeApp() throws MXException, RemoteException {
    
    // Going into this application if coming from project application,
    // look for the project bean name and chain to current project mbo if possible
    if (clientSession.getPreviousApp() != null &&
        clientSession.getPreviousApp().getAppBean() instanceof SKDProjectAppBean) {
    
      String projectName = "";
      
      SKDProject currentProject = ((SKDProjectAppBean)clientSession.getPreviousApp().getAppBean()).getCurrentProject();
      
      if (currentProject != null) {
        SKDAlternateAvailSearchDataBean searchDataBean = 
            (SKDAlternateAvailSearchDataBean) app.getDataBean(alternateAvailSearchDataBeanId);
        
        searchDataBean.setProject(currentProject);
        
        try {
          modify();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
    
    super.initializeApp();
  }
  
  /**
   * Builds the key used to detect existing rows, taking as resource the craft if non-empty, else
   * the crew type if non-empty, else the tool item; for example project P1, shift DAY, craft ELEC,
   * org O1 gives "P1_DAY_ELEC_O1", while tool item T5 gives "P1_T5_O1". Existing rows and new
   * candidates both go through here, so both keys come out in the same form.
   */
  private String buildKeyName(String projectname, String shiftNum, String craft, String crewType, String toolItem, String orgId) {
    String resource = null;
    
    if (craft != null && !craft.isEmpty())
      resource = craft;
    else if (crewType != null && !crewType.isEmpty())
      resource = crewType;
    else 
      resource = toolItem;
    
    String result = null;
    
    // The shift is left out for tool items, so one tool row matches whatever shift is being
    // processed.
    if (toolItem != null && !toolItem.isEmpty())
      // If I just picked a tool item, then give it just project name as shift,
      // so in theory I get a single tool item to represent my tool item as a resource
      result = String.format("%s_%s_%s", projectname, resource, orgId);
    else 
      result = String.format("%s_%s_%s_%s", projectname, shiftNum, resource, orgId);
    
    return result;
    
  }
  
  /**
   * Turns one resource row into a new table row for the given shift unless its key is already in
   * currentAlternateAvailItems or, for a tool item, the item is already in addedToolitems. The new
   * row gets quantity 1 and enabled 1, and its start and end dates are not set, which matches
   * modify's filter for existing rows.
   */
  private void performActionOnResource(DataBean alternateAvailTableDataBean, TreeSet<String> addedToolitems, TreeSet<String> currentAlternateAvailItems,
      MboRemote shift, MboRemote selectedProject, String type, String resKey) throws RemoteException, MXException {
    
    String projectName = selectedProject.getString("name");
    String calNum = selectedProject.getString("calnum");
    String shiftNum = shift.getString("shiftnum");
    
    String craft = null;
    String toolItem = null;
    String crewType = null;
    
    // The type strings come from the OBJECTNAME literals in getResources ('CRAFT', 'AMCREWT',
    // 'TOOLITEM'), compared in lowercase; any other type leaves all three resource fields null.
    if (type.toLowerCase().equals("craft")) 
      craft = resKey;
    else if (type.toLowerCase().equals("amcrewt"))
      crewType = resKey;
    else if (type.toLowerCase().equals("toolitem"))
      toolItem = resKey;
   
    String orgid = selectedProject.getString("orgid");
    
    // If I can't find this shift/resource in my existing set, then add it
    if (!currentAlternateAvailItems.contains(buildKeyName(projectName, shiftNum, craft, crewType, toolItem, orgid)) &&
        // don't add duplicate tool items, regardless of the shift
        (toolItem == null || !addedToolitems.contains(toolItem))) {
    
      // The row is appended to the table bean's set and stays unsaved until modify saves that set.
      MboRemote newAlternateAvailMbo = alternateAvailTableDataBean.getMboSet().addAtEnd();
      
      // Set up the shift/resource
      newAlternateAvailMbo.setValue("projectname", projectName);
      newAlternateAvailMbo.setValue("calnum", calNum);
      
      // If this is a tool item, it gets no shift
      newAlternateAvailMbo.setValue("shiftnum", toolItem == null 
                                                   ? shiftNum 
                                                   : null);
    
      newAlternateAvailMbo.setValue("craft", craft);
      newAlternateAvailMbo.setValue("amcrewtype", crewType);
      newAlternateAvailMbo.setValue("itemnum", toolItem);
      newAlternateAvailMbo.setValue("orgid", orgid);
      newAlternateAvailMbo.setValue("quantity", 1);
      newAlternateAvailMbo.setValue("enabled", 1);
      
      // Recording the item makes every later shift skip it, so each tool item gets at most one new
      // row per modify call.
      if (toolItem != null)
        addedToolitems.add(toolItem);
      
    }
    
  }
  
  /**
   * Deletes every alternate availability row whose project name matches a target project, on the
   * user's connection. It returns true after the commit; any RemoteException, MXException or
   * SQLException is printed and gives false. The connection is freed in finally whenever one was
   * obtained.
   */
  public boolean deleteAlternateAvails(UserInfo userInfo, Vector<MboRemote> targetProjectVector) {
    DBManager dbManager = null;
    ConnectionKey key = userInfo.getConnectionKey();
    Connection connection = null;
    PreparedStatement stmt = null;
    try {
      MXServer mxServer = MXServer.getMXServer();
      dbManager = mxServer.getDBManager();
      connection = dbManager.getConnection(key);
      // The always-false "1=0" seed lets each appended clause begin with "or", and an empty vector
      // deletes nothing.
      SqlFormat sqlF = new SqlFormat("delete from skdoverrideavail where 1=0");
  
      for (int i = 0; i < targetProjectVector.size(); i++)
      {
        MboRemote targetProjectMbo = targetProjectVector.get(i);
        // For targets A and B the statement becomes "... where 1=0 or projectname = :1 or
        // projectname = :2", with :1 bound to A and :2 to B.
        sqlF.appendStatement(" or projectname = :" + (i + 1)).setObject(i + 1, "ALN", targetProjectMbo.getString("name"));
      }
      
      stmt = connection.prepareStatement(sqlF.format());
      stmt.execute();
      // The delete is committed here, before duplicateAlternateAvails adds the new rows through an
      // mbo set.
      connection.commit();
      return true;
    }
    catch(RemoteException | MXException | SQLException e) { 
      e.printStackTrace();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
      if (connection != null)
        dbManager.freeConnection(key);
    }
    return false;
  }
  /**
   * Returns null, copying nothing, when the source is null or the delete of the targets' rows
   * fails. For each target project it copies every row of the source's SKDPROJECTSKDOVERRIDEAVAILS
   * relationship under the target's name, with enabled forced to 1. The returned set is the one
   * left after the last save and reset.
   */
  public MboSetRemote duplicateAlternateAvails(MboRemote sourceProject, Vector<MboRemote> targetProjectVector)
      throws MXException, RemoteException {

    if(sourceProject==null || !deleteAlternateAvails(sourceProject.getUserInfo(), targetProjectVector)) {
      return null;
    }
    
    MboSetRemote newAlternateAvailSet = MXServer.getMXServer().getMboSet("SKDOVERRIDEAVAIL", sourceProject.getUserInfo());
    
    for (int i = 0; i < targetProjectVector.size(); i++)
    {
      MboRemote targetProjectMbo = targetProjectVector.get(i);
      String targetProjectName = targetProjectMbo.getString("name");
    
      // The relationship is fetched and reset on every target pass, so each pass counts and reads
      // the source rows from the start.
      MboSetRemote sourceAlternateAvailMboSet = sourceProject.getMboSet("SKDPROJECTSKDOVERRIDEAVAILS");
      sourceAlternateAvailMboSet.reset();
      for(int j = 0; j < sourceAlternateAvailMboSet.count(); j++) {
        MboRemote sourceAlternateAvailMbo = sourceAlternateAvailMboSet.getMbo(j);
        MboRemote newAlternateAvailMbo = newAlternateAvailSet.addAtEnd();
        newAlternateAvailMbo.setValue("calnum", sourceAlternateAvailMbo.getString("calnum"));
        newAlternateAvailMbo.setValue("shiftnum", sourceAlternateAvailMbo.getString("shiftnum"));
        newAlternateAvailMbo.setValue("itemnum", sourceAlternateAvailMbo.getString("itemnum"));
        newAlternateAvailMbo.setValue("craft", sourceAlternateAvailMbo.getString("craft"));
        newAlternateAvailMbo.setValue("skilllevel", sourceAlternateAvailMbo.getString("skilllevel"));
        newAlternateAvailMbo.setValue("amcrewtype", sourceAlternateAvailMbo.getString("amcrewtype"));
        newAlternateAvailMbo.setValue("quantity", sourceAlternateAvailMbo.getDouble("quantity"));
        newAlternateAvailMbo.setValue("orgid", sourceAlternateAvailMbo.getString("orgid"));
        newAlternateAvailMbo.setValue("enabled", 1);
        newAlternateAvailMbo.setValue("startdate", sourceAlternateAvailMbo.getDate("startdate"));
        newAlternateAvailMbo.setValue("enddate", sourceAlternateAvailMbo.getDate("enddate"));
        newAlternateAvailMbo.setValue("projectname", targetProjectName);
      }
      // Saving and resetting per target commits that target's copies before the next target's rows
      // are added to the same set.
      newAlternateAvailSet.save();
      newAlternateAvailSet.reset();
    }
    return newAlternateAvailSet;
  }

  
  /**
   * Returns 1 on every path that returns. With no project or a blank project name nothing changes.
   * Otherwise every row of the project is deleted, dated rows included, and committed on the
   * user's connection. An SQLException propagates after the statement is closed and the connection
   * freed.
   */
  public int clear() throws MXException, RemoteException, SQLException {
    
    // Get the active project
    SKDAlternateAvailSearchDataBean searchDataBean = 
        (SKDAlternateAvailSearchDataBean) app.getDataBean(alternateAvailSearchDataBeanId);
    
    MboRemote selectedProject = searchDataBean.getProject();
    
    if (selectedProject == null) {
      // No need to update anything, no project specified
      return 1;
    }
    
    String selectedProjectName = selectedProject.getString("name");
    if (selectedProjectName == null || selectedProjectName.isEmpty())
      return 1;
    

    // Now that we have the selected project, delete all matching labor availability
    // overrides for that project.
    UserInfo userInfo = selectedProject.getUserInfo();

    MXServer mxServer = MXServer.getMXServer();
    DBManager dbManager = mxServer.getDBManager();
    ConnectionKey key = userInfo.getConnectionKey();
    // The connection is taken before the try, so the finally block always frees the key.
    Connection connection = dbManager.getConnection(key);
    PreparedStatement stmt = null;
    try {
      SqlFormat sqlF = new SqlFormat("delete from skdoverrideavail where projectname = :1");

      // Add the replacement bind variables (:nn syntax)
      sqlF.setObject(1, "ALN", selectedProjectName);

      stmt = connection.prepareStatement(sqlF.format());
      stmt.execute();
      connection.commit();
    }
    finally {
      if (stmt != null)
        stmt.close();
      dbManager.freeConnection(key);
    }
    
    // Refresh the alternate avail table
    DataBean alternateAvailTableDataBean = app.getDataBean(alternateAvailTableId);  
    // Resetting makes the table re-query and drop the deleted rows.
    alternateAvailTableDataBean.reset();
    
    return 1;
  }
  
  /**
   * Uses the table bean in two passes. The first restricts it to the project's rows with no start
   * and end date and collects their keys. The second widens it to all of the project's rows, and
   * new rows are appended there. Each project shift runs getResources and offers every resource
   * row to performActionOnResource, then the set is saved and the table redrawn. Returns 1.
   */
  public int modify() throws MXException, RemoteException, SQLException {
 
    // Get the active project
    SKDAlternateAvailSearchDataBean searchDataBean = 
        (SKDAlternateAvailSearchDataBean) app.getDataBean(alternateAvailSearchDataBeanId);
    
    MboRemote selectedProject = searchDataBean.getProject();
    
    if (selectedProject == null) {
      // No need to update anything, no project specified
      return 1;
    }
    
    String selectedProjectName = selectedProject.getString("name");
    if (selectedProjectName == null || selectedProjectName.isEmpty())
      return 1;
    
    DataBean alternateAvailTableDataBean = app.getDataBean(alternateAvailTableId);
    // Only undated rows count as existing, so a resource that has only dated rows still gets a new
    // undated row.
    SqlFormat sqlF = new SqlFormat("projectname = :1 and startdate is null and enddate is null");
    
    // First pick up all items that match what is in the project's crews and tools as resources.
    
    // Figure out what is already in table
    sqlF.setObject(1, "ALN", selectedProjectName);
    alternateAvailTableDataBean.setUserWhere(sqlF.format());
    alternateAvailTableDataBean.reset();
    
    // Place existing items into TreeSet so that I don't keep adding dupes to table
    TreeSet<String> currentAlternateAvailItems = new TreeSet<String>();
    if (alternateAvailTableDataBean.count() > 0) {
      for (int r = 0; r < alternateAvailTableDataBean.count(); r++) {
        MboRemote currentAnternate = alternateAvailTableDataBean.getMbo(r);
        // Keys come from buildKeyName, the same as for new candidates, so the contains check in
        // performActionOnResource compares like with like.
        currentAlternateAvailItems.add(buildKeyName(
            currentAnternate.getString("projectname"),
            // ignore shift number if this is a tool item
            currentAnternate.getString("shiftnum"),
            currentAnternate.getString("craft"),
            currentAnternate.getString("amcrewtype"),
            currentAnternate.getString("itemnum"),
            currentAnternate.getString("orgid")));
      }
    }
    
    sqlF = new SqlFormat("projectname = :1");
    
    // Gather all required resources from project.
    // Add the replacement bind variables (:nn syntax)
    sqlF.setObject(1, "ALN", selectedProjectName);
    
    alternateAvailTableDataBean.setUserWhere(sqlF.format());
    alternateAvailTableDataBean.reset();
    // Keep track of tool items added so I don't create dupes willy nilly
    TreeSet<String> addedToolitems = new TreeSet<String>();
    
    // Get all the shifts
    MboSetRemote projectShifts = selectedProject.getMboSet("SKDPROJECTSHIFTS");
    projectShifts.reset();
    // With no shifts nothing is added, but the set is still saved and the table reloaded.
    if (!projectShifts.isEmpty()) {
      int shiftCount  = projectShifts.count();
      for (int i = 0; i < shiftCount; i++) {
        
          MboRemote shift = projectShifts.getMbo(i);
          // The resources are queried afresh for each shift, because each pass closes the
          // statement and frees resourcesKey; with shifts DAY and NIGHT, craft ELEC yields two
          // rows (P1_DAY_ELEC_O1, P1_NIGHT_ELEC_O1) while a tool item yields one.
          ResultSet resourceSet = getResources(selectedProject);
          
          while (resourceSet.next()) {
            performActionOnResource(
                alternateAvailTableDataBean, 
                addedToolitems, currentAlternateAvailItems,
                shift, selectedProject,
                    resourceSet.getString("OBJECTNAME").toString(),
                    resourceSet.getString("RESOURCEKEY").toString());
                  
          }
          // Releases what getResources leaves open: the statement behind the result set and the
          // connection under resourcesKey.
          resourceSet.getStatement().close();
          MXServer.getMXServer().getDBManager().freeConnection(resourcesKey);
        }
    }
    
    // The save persists the appended rows; the reset, refreshTable and reloadTable calls then make
    // the table show the saved data.
    alternateAvailTableDataBean.getMboSet().save();
    alternateAvailTableDataBean.reset();
    alternateAvailTableDataBean.refreshTable();     // initalize state for refresh
    alternateAvailTableDataBean.reloadTable();      // reload data
    
    return 1;
  }
  
  /**
   * Builds a subquery of work order numbers whose activities belong to the project (object name
   * WORKORDER, not flagged deleted). The formatted text is inlined three times into a UNION of
   * crew types from assignments, rotating tool items from WPTOOL in the project's insert
   * organization, and crafts from assignments in that organization. Each row gives RESOURCEKEY and
   * OBJECTNAME, ordered by OBJECTNAME. The open ResultSet is returned, so the caller must close
   * its statement and free resourcesKey. An SQLException becomes MXApplicationException
   * scheduler/failedtoloadresource.
   */
  public ResultSet getResources(MboRemote projectMbo) throws RemoteException, MXException {
    UserInfo userInfo = projectMbo.getUserInfo();

    MXServer mxServer = MXServer.getMXServer();
    DBManager dbManager = mxServer.getDBManager();
    resourcesKey = userInfo.getConnectionKey();
    Connection connection = dbManager.getConnection(resourcesKey);

    // The project's unique id is turned into text because it is bound as an ALN value.
    String projectId = new Long(projectMbo.getUniqueIDValue()).toString();

    // Figure out what work orders are tied to the project
    SqlFormat woQuery = new SqlFormat("");
    
    woQuery.appendStatement("SELECT WONUM FROM WORKORDER WO, ");
    woQuery.appendStatement("SKDACTIVITY A ");
    woQuery.appendStatement(" WHERE ");
    woQuery.appendStatement("WO.WORKORDERID = A.OBJECTID AND ");
    woQuery.appendStatement("A.OBJECTNAME = 'WORKORDER' AND ");
    woQuery.appendStatement("(A.DELETED IS NULL OR ");
    woQuery.appendStatement("A.DELETED <> 1) AND ");
    woQuery.appendStatement("A.SKDPROJECTID = :1").setObject(1, "ALN", projectId);
    
    // Formatting substitutes the bind value into the text, so it can be nested as plain SQL inside
    // the outer query.
    String formattedWOQuery = woQuery.format();
    
    // Get all crew types, rotating tools and crafts used by the project's work orders
    StringBuilder query = new StringBuilder();
    query.append("SELECT AT.AMCREWTYPE RESOURCEKEY, AT.DESCRIPTION, AT.ORGID SETID, 'AMCREWT' OBJECTNAME, AT.AMCREWTID OBJECTID ");
    query.append("FROM AMCREWT AT WHERE AT.AMCREWTYPE IN (SELECT AMCREWTYPE FROM ASSIGNMENT WHERE WONUM IN (");
    query.append(formattedWOQuery);
    query.append(")) ");
    query.append("UNION ");
    query.append("SELECT TI.ITEMNUM RESOURCEKEY, TI.DESCRIPTION, TI.ITEMSETID SETID, 'TOOLITEM' OBJECTNAME, TI.ITEMID OBJECTID ");
    query.append("FROM TOOLITEM TI WHERE TI.ROTATING=1 AND TI.ITEMNUM IN (SELECT ITEMNUM FROM WPTOOL WHERE ORGID = '");
    query.append(projectMbo.getInsertOrganization());
    query.append("' AND WONUM IN (");
    query.append(formattedWOQuery);
    query.append(")) ");
    query.append("UNION ");
    query.append("SELECT C.CRAFT RESOURCEKEY, C.DESCRIPTION, C.ORGID SETID, 'CRAFT' OBJECTNAME, C.CRAFTID OBJECTID ");
    query.append("FROM CRAFT C WHERE C.CRAFT IN (SELECT CRAFT FROM ASSIGNMENT WHERE WONUM IN (");
    query.append(formattedWOQuery);
    query.append("))  AND C.ORGID = '");
    query.append(projectMbo.getInsertOrganization());
    query.append("' ORDER BY OBJECTNAME");
    
    ResultSet rs;
    try
    {
      String sql = new SqlFormat(query.toString()).format();
      PreparedStatement stmt = connection.prepareStatement(sql);
      long start = System.currentTimeMillis();
      rs = stmt.executeQuery();
    }
    catch (SQLException e)
    {
      throw new MXApplicationException("scheduler", "failedtoloadresource", e);
    }
    return rs;
  }
}
