/*
 * Actual-materials table bean. copySpareParts passes a spare-parts set to the work order, then
 * refreshes the table. saveacmaterials and savesparts save any pending changes and open the
 * f_acmaterials or selasparts dialog. An MXException is shown in a message box titled "system
 * message" instead.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ActualMaterialBean;
import psdi.webclient.system.beans.DataBean;

public class CustActualMaterialBean extends ActualMaterialBean {
  public int copySpareParts(MboSetRemote spareParts) throws MXException, RemoteException {
    DataBean ticketbean = app.getAppBean();
		MboRemote mbo = ticketbean.getMbo();
		if (mbo != null) {
			// Copying happens only for a CustPlusGWO, but the table is refreshed for any non-null
			// record.
			if (mbo instanceof CustPlusGWO) {
				CustPlusGWO wo = (CustPlusGWO) mbo;
				wo.copySparePartsToMatUseSet(spareParts);
			}
			refreshTable();
			sessionContext.queueRefreshEvent();
		}
		return 1;
	}

  public void saveacmaterials()
  throws MXException, RemoteException
  {
	  System.out.println("selasparts 1");
	  try {
		// canEditRelatedSet runs before the save. An MXException from either call skips the dialog
		// and shows the message box.
		if (toBeSaved()) {
		  System.out.println("selasparts 2");
		  WORemote wo = (WORemote) app.getAppBean().getMbo();
		  wo.canEditRelatedSet("SHOWACTUALMATERIAL");
		  app.getAppBean().save();
		}
		// The dialog opens whether or not there was anything to save.
		clientSession.loadDialog("f_acmaterials");
		}
	catch (MXException e) {
	      System.out.println("selasparts 3");
	      clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "無法啟動此功能 : " + e.getLocalizedMessage(), 1);
	    }
  }

  public void savesparts()
    throws MXException, RemoteException
  {
      System.out.println("selasparts 1");
      try {
      if (toBeSaved()) {
        System.out.println("selasparts 2");
        WORemote wo = (WORemote) app.getAppBean().getMbo();
        wo.canEditRelatedSet("SHOWACTUALMATERIAL");
        app.getAppBean().save();
      }
      clientSession.loadDialog("selasparts");
      }
    catch (MXException e) {
          System.out.println("selasparts 3");
          clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "無法啟動此功能 : " + e.getLocalizedMessage(), 1);
        }
  }
}
