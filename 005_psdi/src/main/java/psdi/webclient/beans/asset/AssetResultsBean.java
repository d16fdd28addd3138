package psdi.webclient.beans.asset;

import com.ibm.tivoli.maximo.asset.ilog.controls.ILogControl;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;

public class AssetResultsBean extends ResultsBean {

  /**
   * The finally block flags the topology view for reload even when selectrecord throws.
   */
  @Override
	public int selectrecord() throws MXException, RemoteException {
	  
	  try
	  {
	    return super.selectrecord();
	  }
	  finally
	  {
	    markTopologyViewInitRequired();
	  }
	}

  /**
   * recHasChanged 
   * marks the record as changed; when the list table is retained, operations 0 and 2
   * are ignored and, outside the list tab or during a "moveasset" event, the change
   * is tracked in the list table changes instead.
   * @param oper
   */
	@Override 
  public void recHasChanged(int oper) 
  {
	    if (isListTableRetain()) {
			recChanged = false;
			
			// Operations 0 and 2 leave recChanged false and record nothing.
			if (oper == 2 || oper == 0) {
				//	do nothing
			} else {
				// on the list tab, any event other than "moveasset" marks the record as changed;
				// otherwise the change is recorded in the list table changes
				if (app.onListTab() && !"moveasset".equalsIgnoreCase(clientSession.getCurrentEvent().getType())) {
					recChanged = true;
				} else {
					// The change is recorded against the current row, and the list table is
					// flagged as modified.
					listTableChanges.put(getCurrentRow(), oper);
					setListTableModified(true);
				}
			}
		} else {
			recChanged = true;
		}
	  
	}

  /**
   * Does nothing when the current page has no "asset_assettopoapplet" control or that control is
   * not an ILogControl.
   */
  private void markTopologyViewInitRequired() 
  {
    PageInstance currentPage = this.clientSession.getCurrentApp().getCurrentPage();
    ControlInstance ctrl = currentPage.getControlInstance("asset_assettopoapplet");
    if (ctrl != null && ctrl instanceof ILogControl) 
    {
      ((ILogControl)ctrl).setInitialLoadRequired(true);
    }
  }

}
