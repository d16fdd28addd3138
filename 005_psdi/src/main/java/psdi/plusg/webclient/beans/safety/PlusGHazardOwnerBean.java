/*
 * Backs the dialog that picks a new owner for hazards. Its own list shows only people whose status
 * maps to ACTIVE, and choosing a row writes that person's id as owner. On the list tab the owner
 * goes to every selected result, or to all results when nothing is selected, and the results are
 * saved. Otherwise it goes to the current record and the table is refreshed. The dialog is closed
 * in either case.
 */
package psdi.plusg.webclient.beans.safety;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.safety.PlusGHazardRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGHazardOwnerBean extends DataBean
{
  
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    MboSetRemote rset = super.getMboSetRemote();
    
    // PERSONSTATUS values are matched through their ACTIVE internal value, so any synonym of
    // ACTIVE counts; reset requeries the set with this filter.
    String s = "status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
    if (rset != null) {
      rset.setRelationship(s);
      rset.reset();
    }
    return rset;
  }
  
  public int selectrecord() throws MXException, RemoteException
  {
	DataBean appBean = this.app.getAppBean();
    WebClientEvent event = this.clientSession.getCurrentEvent();
    // The row index comes from the clicked row in this dialog's person list, not from the results.
    int rowIndex = getRowIndexFromEvent(event);

    if (this.app.onListTab()) {
      ResultsBean resultsBean = this.app.getResultsBean();
      String personid = null;
      for (int i = 0; i < resultsBean.count(); i++) {
        MboRemote resultMbo = resultsBean.getMbo(i);
        if (resultMbo == null || (!resultsBean.getSelection().isEmpty() && !resultMbo.isSelected())) {
          continue;
        }
        personid = getMbo(rowIndex).getString("personid");
        changeMboOwner(resultMbo, personid);
      }
      resultsBean.save();
    } else {
      changeMboOwner(appBean.getMboOrZombie(), getMbo(rowIndex).getString("personid"));
      this.app.getDataBean().refreshTable();
    }
    
    WebClientEvent dialogevent = new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession);
    WebClientRuntime.sendEvent(dialogevent);
    return 1;
  }
  
  protected void changeMboOwner(MboRemote mbo, String owner) throws RemoteException, MXException
  {

    if ((mbo != null) && ((mbo instanceof PlusGHazardRemote)))
    {
      PlusGHazardRemote Hazard = (PlusGHazardRemote)mbo;
      Hazard.setOwner(owner);
    }
  }
}
