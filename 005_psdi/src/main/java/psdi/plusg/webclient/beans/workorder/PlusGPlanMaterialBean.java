/*
 * Planned-materials bean whose plusgwpmatcert action only gates a certificate button. When no row
 * is selected, or the selected row has unsaved changes, it shows a message and returns 1.
 * Otherwise it returns 2 so that the button action goes ahead.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.PlanMaterialBean;

public class PlusGPlanMaterialBean extends PlanMaterialBean
{
    public PlusGPlanMaterialBean()
    {
        // Empty constructor
    }

    // ==================================================================
    // plusgwpmatcert:
    // ==================================================================
    public int plusgwpmatcert() throws RemoteException, MXException
    {
        if(this.getMbo() == null)
        {
            MXApplicationException msg = new MXApplicationException("plusgsystem", "mustHaveRecordSelected");
            this.clientSession.showMessageBox(msg);
            return 1;
        }
        // Unsaved edits block the action, so the certificate is only shown for stored data.
        if(this.getMbo().toBeSaved())
        {
            MXApplicationException msg = new MXApplicationException("plusgsystem", "saveBeforeShowCertificate");
            this.clientSession.showMessageBox(msg);
            return 1;
        }
        // allow button action
        return 2;
    }
}
