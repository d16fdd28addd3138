/*
 * Lets a classification search return the solutions reached through the selected classification's
 * PLUSGSOLUTION_LIST relationship instead of the inherited result set.
 */
package psdi.plusg.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SearchClassificationSolutionsBean;

public class PlusGSearchClassificationSolutionsListBean extends SearchClassificationSolutionsBean
{

    public MboSetRemote getResultSetForReturn()
        throws MXException, RemoteException
    {
        return getSelectedClassStructure().getMboSet("PLUSGSOLUTION_LIST");
    }
    
}
