/*
 * Adds three actions to the actual-materials table. copySpareParts passes the chosen spare parts
 * to the work order's copySparePartsToMatUseSet and refreshes the page. saveacmaterials and
 * savesparts save pending changes through the main bean and then open a dialog; they differ only
 * in which dialog opens. Both save actions catch an MXException and show its message in a box
 * instead of opening the dialog.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ActualMaterialBean;
import psdi.webclient.system.beans.DataBean;

public class CustActualMaterialBean extends ActualMaterialBean {

    public int copySpareParts(MboSetRemote spareParts)
    throws MXException, RemoteException
    {
        DataBean appBean = app.getAppBean();
        MboRemote mbo = appBean.getMbo();
        // With no main record nothing is copied or refreshed, yet 1 is still returned.
        if (mbo != null)
        {
            if (mbo instanceof CustPlusGWO)
            {
                CustPlusGWO wo = (CustPlusGWO) mbo;
                wo.copySparePartsToMatUseSet(spareParts);
            }
            else
            {
                MboSetRemote woSets = mbo.getMboSet("WORKORDER") ;
                CustPlusGWO wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition()) ;
                wo.copySparePartsToMatUseSet(spareParts);
            }
            // The table is refreshed and a page refresh queued so the copied rows appear.
            refreshTable();
            sessionContext.queueRefreshEvent();
        }
        return 1;
    }//-- end of copySpareParts()
    
    
    public void saveacmaterials() throws MXException, RemoteException {
    	System.out.println("selasparts 1");
		try {
			// The save runs only when changes are pending; otherwise the method goes straight to
			// the dialog.
			if (toBeSaved()) {	// 是否需要save回資料庫
				System.out.println("selasparts 2");
				WORemote wo = (WORemote)(app.getAppBean().getMbo());
				// canEditRelatedSet runs before the save. An MXException from it skips both the
				// save and the dialog and lands in the catch below.
				wo.canEditRelatedSet("SHOWACTUALMATERIAL");
				app.getAppBean().save();
			}
			clientSession.loadDialog("f_acmaterials");
		}
		catch (MXException e) {
			System.out.println("selasparts 3");
    		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "無法啟動此功能 : "+e.getLocalizedMessage(), 1);
		}
    }
    /**
     * Same flow as saveacmaterials, but this opens the selasparts dialog.
     */
    public void savesparts() throws MXException, RemoteException {
    	System.out.println("selasparts 1");
		try {
			if (toBeSaved()) {	// 是否需要save回資料庫
				System.out.println("selasparts 2");
				WORemote wo = (WORemote)(app.getAppBean().getMbo());
				wo.canEditRelatedSet("SHOWACTUALMATERIAL");
				app.getAppBean().save();
			}
			clientSession.loadDialog("selasparts");
		}
		catch (MXException e) {
			System.out.println("selasparts 3");
    		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "無法啟動此功能 : "+e.getLocalizedMessage(), 1);
		}
    }
}
