/*
 * Copies the stops of the route reached through ZZ_ROUTES from the current record onto a target
 * route, replacing every stop the target had. The target's code is the source code minus its first
 * character. The delete and the copies run under the system user's identity, and so does the JDBC
 * query that follows, which computes one past the target's highest stop sequence and only prints
 * it. The app bean is then notified of a structure change.
 */
package pridavo.webclient.beans.plusgrou;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CopyToRouteStop
  extends DataBean
{
  /**
   * Both fields are reassigned at the start of every execute call.
   */
  private MXServer mxServer;
  private UserInfo ui;
  
  @Override
public int execute() throws RemoteException, MXException
  {
    this.mxServer = MXServer.getMXServer();
    this.ui = this.mxServer.getSystemUserInfo();
    MboRemote routeMbo = this.app.getAppBean().getMbo();
    MboSetRemote route_stopMboSet = routeMbo.getMboSet("ZZ_ROUTES.ROUTE_STOP");
    // An empty route code makes substring(1) throw, and a one-character code gives an empty target
    // code.
    String fromRoute = routeMbo.getString("ZZ_ROUTES.ROUTE");
    // target route is the source route without its first character
    String toRoute = fromRoute.substring(1);
    System.out.println("Copy from route " + fromRoute + " to " + toRoute + ", Total count =>" + route_stopMboSet.count());
    
    // The target's existing stops are deleted and the copies added in one set, saved together
    // after the loop: if a copy fails, the target keeps its stops.
    MboSetRemote route_delete = this.mxServer.getMboSet("ROUTE_STOP", this.ui);
    route_delete.setWhere("route = '" + toRoute.replace("'", "''") + "'");
    // reset makes the set re-query with the new where clause, so deleteAll marks only the target
    // route's stops.
    route_delete.reset();
    route_delete.deleteAll();
    
    // The loop ends at the first index where getMbo returns null, so every source stop is visited.
    for (int index = 0; route_stopMboSet.getMbo(index) != null; index++)
    {
      System.out.println(toRoute + "," + route_stopMboSet.getMbo(index).getString("LOCATION"));
      MboRemote curMbo = route_stopMboSet.getMbo(index);
      MboRemote newMbo = route_delete.addAtEnd(); // after the others, so the copies are written in the source's order
      
      newMbo.setValue("ROUTE", toRoute, 11L);
      newMbo.setValue("LOCATION", curMbo.getString("LOCATION"), 11L);
      // The sequence is copied unchanged, so the target keeps the source's numbering.
      newMbo.setValue("STOPSEQUENCE", curMbo.getString("STOPSEQUENCE"), 11L);
      newMbo.setValue("DESCRIPTION", curMbo.getString("DESCRIPTION"), 11L);
      newMbo.setValue("ASSETDESCRIPTION", curMbo.getString("ASSETDESCRIPTION"), 11L);
      
      System.out.println("route_stopMboSet save() ==>," + curMbo.getString("LOCATION"));
    }
    // This single save writes the deletions and the additions.
    route_delete.save();
    System.out.println(getStopSequence(toRoute));
    this.app.getAppBean().fireStructureChangedEvent();
    return 1;
  }
  
  /**
   * Returns the highest stopsequence plus one, for example 21 for stops numbered 10 and 20. A
   * route with no stops yields SQL NULL, which getInt reads as 0.
   */
  public int getStopSequence(String route)
    throws RemoteException, MXException
  {
    MXServer mxServer = MXServer.getMXServer();
    ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
    Connection con = mxServer.getDBManager().getConnection(conKey);
    int c = 0;
    try
    {
      PreparedStatement stmt = con.prepareStatement("select max(stopsequence)+1 from route_stop where route = ?");
      stmt.setString(1, route);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        c = rs.getInt(1);
      }
      rs.close();
      stmt.close();
      con.commit();
      return c;
    }
    catch (SQLException e)
    {
      throw new MXApplicationException("SQLException caught", e.getMessage());
    }
    finally
    {
      // The connection is freed here even when a SQLException has been rethrown as an
      // MXApplicationException.
      mxServer.getDBManager().freeConnection(conKey);
    }
  }
}
