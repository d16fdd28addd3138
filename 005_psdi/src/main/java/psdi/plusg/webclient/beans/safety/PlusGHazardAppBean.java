/*
 * Runs the ownership action on hazard records and refreshes the table afterwards. On the list tab
 * it acts on each selected row of the results set. On other tabs it acts on the record open in the
 * main bean. changeMboOwnership is the single step applied per record, and it only touches records
 * that are hazards.
 */
package psdi.plusg.webclient.beans.safety;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.safety.PlusGHazardRemote;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

public class PlusGHazardAppBean extends StatefulAppBean
{
  
  
  public int PLUSGOWSHP() throws RemoteException, MXException
  {
    // Chnage the ownership for the selected hazard records or current selected record.
    PlusGCommonActionsBO.checkZombie(this.app);
    if (this.app.onListTab()) {
      MboSetRemote rset = null;
      MboRemote mbo = null;
      // An empty selection is rejected before any record is touched.
      if ((this.resultsBean.getSelection().isEmpty()))
      {
        throw new MXApplicationException("plusgsystem", "actionNoMbo");
      }
      // only selected records
      rset = this.resultsBean.getMboSet();
      int selcnt = rset.count();
      for (int i = 0; i < selcnt; i++)
      {
        mbo = rset.getMbo(i);
        if (mbo.isSelected())
        {
          try {
            changeMboOwnership(mbo);
          } catch (MXException e) {
            // A failure on one record is kept as a warning so the loop goes on to the rest; the
            // collected warnings are shown and then the results are saved.
            rset.addWarning(e);
          }
        }
      }
      this.clientSession.addMXWarnings(rset.getWarnings());
      this.clientSession.handleMXWarnings(false);
      this.resultsBean.save();
    }
    else {
      changeMboOwnership(this.app.getAppBean().getMbo());
    }
    refreshTable();
    return 1;
  }
  
  protected void changeMboOwnership(MboRemote mbo) throws RemoteException, MXException
  {

    if ((mbo instanceof PlusGHazardRemote)) {
      PlusGHazardRemote hazard = (PlusGHazardRemote)mbo;
      hazard.ownership();
    }
  }
  
}
