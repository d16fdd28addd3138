/*
 * Table bean for a list of work orders that blocks some actions while the parent work order has
 * unsaved changes and handles row delete and undelete. needssave is the shared gate used by
 * selectallworkorders and chldstatus. toggledeleterow lets the work order check and prepare its
 * children before a row is marked deleted or restored.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGSelectWORecordsBean extends DataBean {

    public int needssave()
        throws MXException, RemoteException
    {
        // Returns 2 when the parent has nothing to save, and 1 after showing the UnsavedNoUsage
        // message with the row's WONUM.
        int iretval = 1;
        WORemote mparent = (WORemote)parent.getMbo();
        if(!mparent.toBeSaved())
            iretval = 2;
        else
        {
            String params[] = {
                getString("WONUM")
            };
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "workorder", "UnsavedNoUsage", params);
        }
        return iretval;
    }

    public int selectallworkorders()
        throws MXException, RemoteException
    {
        return needssave();
    }

    public int chldstatus()
        throws MXException, RemoteException
    {
        int iSave = needssave();
        if(iSave == 1)
        {
            return 1;
        } else
        {
            StatefulMboRemote mbo = (StatefulMboRemote)getMbo(clientSession.getCurrentEvent().getRow());
            // A status change is refused when the row's valid status list has no first entry; a
            // null row skips this check.
            if(mbo != null && mbo.getValidStatusList().getMbo(0) == null)
                throw new MXApplicationException("system", "StatusChangeNotAllowed");
            else
                return 2;
        }
    }

    public int toggledeleterow()
    throws MXException
	{
		// Edits must be allowed on the page; otherwise the toggle fails before any row is touched.
		if (!app.allowPageEdits())
		{
			throw new MXApplicationException("commlog", "ownerreadonly");
		}
		WebClientEvent event = clientSession.getCurrentEvent();
		try
		{
			int i = getRowIndexFromEvent(event);
			// The current row is captured before the toggle so it can be compared with the toggled
			// row afterwards.
			int currentRow = this.currentRow;
			// A row for which removeRowOnCancel returns true is removed outright; any other row
			// toggles between deleted and undeleted.
			if (!removeRowOnCancel(i))
			{
									// The cached row's delete mark decides the direction; on
									// undelete, the children are restored before the row itself.
									if (tableData.get(getCacheRowIndex(i)).toBeDeleted())
									{
										// UNDELETE
										((WORemote)getMbo(i)).handleUndeleteChildren();
										undelete(i);
									}
									else
									{
					// DELETE
										MboRemote mbo = getMbo(i);
										((WORemote)mbo).canDelete();
										((WORemote)mbo).handleChildren();
										// If canDelete throws, handleChildren and delete are not
										// reached, so a refused delete leaves the children and the
										// row unchanged.
										delete(i);
									}
			} else
			{
									deleteAndRemove(i);
			}
			if (currentRow == i)
			{
				// When the toggled row was the current row, the table's state flag is set from
				// alwaysSelected.
				tableStateFlags.setFlag(64L, alwaysSelected);
			}
		} catch (RemoteException e)
		{
		    handleRemoteException(e);
		}
		return 1;
	}
}
