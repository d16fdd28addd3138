/*
 * Backs the dialog that picks an owner group for hazards, reading the persongroup of the clicked
 * row. On the list tab every selected result, or every result when nothing is selected, gets that
 * group, and the results are saved. Otherwise the app's current data bean record gets it and its
 * table is refreshed. The dialog is then closed.
 */
package psdi.plusg.webclient.beans.safety;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.safety.PlusGHazardRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGHazardOwnerGroupBean extends DataBean
{
  
  
  public int selectrecord() throws MXException, RemoteException
  {
    WebClientEvent event = this.clientSession.getCurrentEvent();
    int rowIndex = getRowIndexFromEvent(event);
    if (this.app.onListTab()) {
      ResultsBean resultsBean = this.app.getResultsBean();
      String persongroup = null;
      for (int i = 0; i < resultsBean.count(); i++) {
        // Rows the results bean returns as null are skipped, as are unselected rows whenever a
        // selection exists.
        if (resultsBean.getMbo(i) == null || (!resultsBean.getSelection().isEmpty() && !resultsBean.getMbo(i).isSelected())) {
          continue;
        }
        persongroup = getMbo(rowIndex).getString("persongroup");
        changeMboOwnerGroup(resultsBean.getMbo(i), persongroup);
      }
      resultsBean.save();
    } else {
      changeMboOwnerGroup(this.app.getDataBean().getMbo(), getMbo(rowIndex).getString("persongroup"));
      this.app.getDataBean().refreshTable();
    }
    
    WebClientEvent dialogevent = new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession);
    WebClientRuntime.sendEvent(dialogevent);
    return 1;
  }
  
  protected void changeMboOwnerGroup(MboRemote mbo, String ownergroup) throws RemoteException, MXException
  {

    // Records that are not hazards are left unchanged.
    if ((mbo != null) && ((mbo instanceof PlusGHazardRemote)))
    {
      PlusGHazardRemote Hazard = (PlusGHazardRemote)mbo;
      Hazard.setOwnerGroup(ownergroup);
    }
  }
}
