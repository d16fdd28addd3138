/*
 * Supplies an OSLCMETHODNP set filled for the current object structure from the parent table's
 * set, and writes the choices back to that parent when an action is invoked.
 */
package psdi.webclient.beans.intobject;

import com.ibm.tivoli.maximo.oslc.provider.app.OslcMethodNPMboSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SelectSigOptionBean extends DataBean
{
  OslcMethodNPMboSet cols = null;
	public SelectSigOptionBean()
	{
	}
  
  /**
   * Returns null without a session. Each call fetches a new set and stores it in cols, so
   * callMethod needs this to have run first.
   */
  protected MboSetRemote getMboSetRemote() throws MXException, java.rmi.RemoteException {
     MXSession s = getMXSession();

	 if (s==null) {
		 return null;
	 } 
	/*
	 * (non-Javadoc)
	 * @see psdi.webclient.system.beans.DataBean#getMboSetRemote()
	 * 
	 * just get the new OslcMethodNPMboSet and fill in the data with the given data
	 */
	 cols = (OslcMethodNPMboSet) s.getMboSet("OSLCMETHODNP");
	 MboRemote os = app.getAppBean().getMbo();
	 cols.fillData(os.getString("intobjectname"), parent.getMboSet());
	 return cols;
  }
  
  public int callMethod(WebClientEvent event) throws MXException, java.rmi.RemoteException
  {
    // The parent set is updated first, so the refreshed parent table shows the new rows.
    cols.fillParent(parent.getMboSet());
	structureChangedEvent(this);
	parent.refreshTable();
	return 1;
  }
  
}
