/*
 * Multiselect bean for the dialogs that pick standard actions to add to an MOC's pre start or post
 * start list. The current page id decides which list applies. PlusGCommon.getMOCPrePostList then
 * builds a where clause from the MOC, the type and the MOC's existing list rows, so that actions
 * already added are left out of the dialog.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGMOCSelectPrePostBean extends MultiselectDataBean
{
    public PlusGMOCSelectPrePostBean()
    {
        // Empty constructor
    }

    // ==================================================================================
    // getMboSetRemote: 
    // ==================================================================================
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        if( this.app.getAppBean().getMbo() == null )
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
        // The inherited set is fetched first and only its where clause is changed; no reset is
        // issued here.
        MboSetRemote msr = super.getMboSetRemote();
        MboRemote moc = this.app.getAppBean().getMbo();
        String currentPageId = this.app.getCurrentPageId();
        // On any other page, both values stay empty strings and are passed on as they are.
        String type = "";
        String existingMocPreList = "";
        // Set type based on the active dialog
        if ( "plusgselectprestart".equals(currentPageId) )
        {
            // For example, the plusgselectprestart dialog uses type PRE START and the MOC's
            // PLUSGMOCPRELIST relationship as the existing rows to exclude.
            type =  "PRE START";
            existingMocPreList = "PLUSGMOCPRELIST";
        }
        else if ( "plusgselectpoststart".equals(currentPageId) )
        {
            type =  "POST START";
            existingMocPreList = "PLUSGMOCPOSTLIST";
        }
        // Exclude standard actions added before
        String whereClause = PlusGCommon.getMOCPrePostList(moc, type, moc.getMboSet(existingMocPreList));
        // Set the dialog where clause
        msr.setWhere(whereClause);
        return msr;
    }
}
