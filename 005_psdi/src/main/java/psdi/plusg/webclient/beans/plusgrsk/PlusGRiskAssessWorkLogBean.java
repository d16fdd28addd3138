/*
 * Adds a work log row under the current risk assessment after refusing unsaved or inactive
 * records, and stamps the new row with the assessment's number and object name.
 */
package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.DataBean;

public class PlusGRiskAssessWorkLogBean extends DataBean
{
    public PlusGRiskAssessWorkLogBean()
    {
    }
    
    public int addrow() throws psdi.util.MXException
    {
        try
        {
            MboRemote appMbo = app.getAppBean().getMbo();

            // The new log is keyed by riskassessnum, so an assessment that is still to be added is
            // refused with mustSave.
            if (appMbo.toBeAdded()) 
            {
                throw new MXApplicationException("plusgsystem", "mustSave");
            }
             
             Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
             
             // Status is compared by its internal value, so any synonym of INACTIVE blocks the
             // add; the message shows the external value, wrapped for bidirectional text when that
             // is enabled.
             if(translate.toInternalString("PLUSGRISKSTATUS", appMbo.getString("status")).equalsIgnoreCase("INACTIVE"))
             {
                 String externalStatus = translate.toExternalList("PLUSGRISKSTATUS", "INACTIVE", appMbo);
                 String[] arrayOfObject = { externalStatus};
                 
                 if (BidiUtils.isBidiEnabled())
                 {
                    arrayOfObject[0] = BidiUtils.buildAndPush("", "", arrayOfObject[0], this.getMXSession().getUserInfo().getLangCode());
                 }
                 
                 throw new MXApplicationException("plusgsystem", "cannotAddStatus", arrayOfObject);
             }
             
            super.addrow();
            
            MboRemote currentMbo = getMbo();
            // Setting recordkey and class after super.addrow ties the new row to this assessment.
            currentMbo.setValue("recordkey", appMbo.getString("riskassessnum"), 11L);
            currentMbo.setValue("class", appMbo.getName(), 11L);
            
            refreshTable();
            
            return 1;
        }
        catch (RemoteException e)
        {
            // Remote failures reach the user as the generic remoteexception message, and the cause
            // is not kept.
            throw new MXApplicationException("system", "remoteexception");
        }
    }
}
