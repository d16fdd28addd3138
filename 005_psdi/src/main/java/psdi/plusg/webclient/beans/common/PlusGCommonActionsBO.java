/*
 * Shared helpers for ownership actions. One stops an action when the application has no current
 * record. The other calls setOwnership with false and the acting user's person id, either on the
 * records checked in the list or on the record on screen, and then refreshes the application bean.
 */
package psdi.plusg.webclient.beans.common;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

public class PlusGCommonActionsBO
{

	public static void checkZombie(AppInstance appInstance) throws MXException, RemoteException
	{
		DataBean appBean = appInstance.getDataBean();
		if(appBean.getMbo() == null)
		    throw new MXApplicationException("plusgsystem", "actionNoMbo");
	}
	
	public static void changeOnwershipBasic(AppInstance appInstance, ResultsBean resultsBean, 
											WebClientSession clientSession) throws MXException, RemoteException
	{
		// On the list tab only checked rows are changed. A failure on one row becomes a warning on
		// the set, so the other rows still go through. The warnings are shown before the list is
		// saved.
		if(appInstance.onListTab())
        {
            if(resultsBean.getSelection().isEmpty())
                throw new MXApplicationException("plusgsystem", "actionNoMbo");
            
            
            MboSetRemote resultSet = resultsBean.getMboSet();
            int mboqty = resultSet.count();
            for(int idx = 0; idx < mboqty; idx++)
            {
                MboRemote resultMbo = resultSet.getMbo(idx);
                if(resultMbo.isSelected())
    			{
    				try
    				{
    					((PlusGBasicStatefulMbo)resultMbo).setOwnership(false, resultMbo.getUserInfo().getPersonId());                                                               
    				}
    				catch(MXException ex)
    				{
    					resultSet.addWarning(ex);		
    				}
                }                
            }
            clientSession.addMXWarnings(resultSet.getWarnings());
            clientSession.handleMXWarnings(false);
            resultsBean.save();            
        }
        else
        {
            // Outside the list, the current record is changed directly, and any error stops the
            // action.
            DataBean appBean = appInstance.getAppBean();
            MboRemote thismbo = appBean.getMbo();
            ((PlusGBasicStatefulMbo)thismbo).setOwnership(false, thismbo.getUserInfo().getPersonId());                            
        }        
        
        // The refresh runs on both paths, so the screen shows the changed records.
        appInstance.getAppBean().refreshTable();
	}
}
