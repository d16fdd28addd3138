/*
 * Sets the owner group of risk assessments to the person group on the dialog row the user clicked.
 * On the list tab, each record in the results set is changed and the set is saved. Otherwise only
 * the record open in the main data bean is changed and its table refreshed. Either way, a
 * dialogclose event then shuts the dialog.
 */
package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgrsk.PlusGRiskAssessRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGRiskAssessOwnerGroupBean extends psdi.webclient.system.beans.DataBean
{
    public PlusGRiskAssessOwnerGroupBean()
    {
    }
    
    public int selectrecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int rowIndexFromEvent = getRowIndexFromEvent(event);
        
        ResultsBean resultsBean;
        
        if(app.onListTab())
        {
            resultsBean = app.getResultsBean();
            
            for(int i = 0; i < resultsBean.count(); ++i)
            {
                MboRemote resultMbo = resultsBean.getMbo(i);
                
                // The row index comes from the click event, so every record in the results gets
                // the same group.
                changeMboOwnerGroup(resultMbo, getMbo(rowIndexFromEvent).getString("persongroup"));
            }
            
            // The save happens once, after the loop, and only on the list tab; the single-record
            // path saves nothing here.
            resultsBean.save();
        }
        else
        {
            changeMboOwnerGroup(app.getDataBean().getMbo(), getMbo(rowIndexFromEvent).getString("persongroup"));
                        
            app.getDataBean().refreshTable();
        }
        
        WebClientEvent webclientevent = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(webclientevent);
        
        return 1;
    }
    
    protected void changeMboOwnerGroup(MboRemote mbo, String value) throws RemoteException, MXException
    {
        // Null or non-risk-assessment records are skipped silently instead of failing the cast.
        if(mbo != null && mbo instanceof PlusGRiskAssessRemote)
        {
            PlusGRiskAssessRemote currentApp = (PlusGRiskAssessRemote)mbo;
                
            currentApp.setOwnerGroup(value);
        }
    }
}
