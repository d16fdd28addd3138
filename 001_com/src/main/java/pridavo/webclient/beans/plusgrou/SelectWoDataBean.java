/*
 * Drives a selection dialog on the route application. The list shows records with status TA whose
 * location starts with the part of the current route code before its first hyphen. execute passes
 * the selectroute bean's set and the route code to copycustwo on the route's ROUTE_STOP set, then
 * notifies the app bean of a structure change.
 */
package pridavo.webclient.beans.plusgrou;

import cpc.app.route_stop.custRouteStopSet;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SelectWoDataBean extends psdi.webclient.system.beans.DataBean
{
  @Override
  public MboSetRemote getMboSetRemote()
    throws RemoteException, MXException
  {
    MboSetRemote mboset = super.getMboSetRemote();
    // For route R01-2, the clause becomes LOCATION LIKE 'R01%' AND STATUS = 'TA'.
    mboset.setWhere("LOCATION LIKE '" + getroute().replace("'", "''") + "%' AND STATUS = 'TA'");
    return mboset;
  }
  
  @Override
  protected void initialize()
    throws MXException, RemoteException
  {
    super.initialize();
    System.out.println("----SelectWoDataBean initial----");
  }
  
  @Override
public int execute()
    throws MXException, RemoteException
  {
    System.out.println("----SelectWoDataBean execute----");
    this.app.getAppBean().getMboName();
    MboSetRemote selectedMboSet = this.app.getDataBean("selectroute").getMboSet();
    MboRemote route = this.app.getAppBean().getMbo();
    MboSetRemote routestopSet = route.getMboSet("ROUTE_STOP");
    String toRoute = route.getString("ROUTE");
    System.out.println("select into => " + toRoute);
    ((custRouteStopSet)routestopSet).copycustwo(selectedMboSet,toRoute);
    this.app.getAppBean().fireStructureChangedEvent();
    return 1;
  }
  
  public String getroute()
    throws RemoteException, MXException
  {
    MboRemote mbo = this.app.getAppBean().getMbo();
    String route = mbo.getString("ROUTE");
    // A code with no hyphen is returned whole. A code that starts with a hyphen gives an empty
    // prefix, so the LIKE pattern matches every location.
    String[] routes = route.split("-");
    return routes[0].toString();
  }
}
