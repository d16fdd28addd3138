/*
 * Narrows the classification search to items. Results come from the selected class's ITEM
 * relationship unless a set was supplied through setNewMboSet; the return attribute is itemnum and
 * the result object name is ITEM. After the parent initialize, the class-structure set's
 * originating object becomes ITEM when the set has no use-with object name.
 */
package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureSet;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SearchClassificationItemsBean extends SearchClassificationBean
{
	MboSetRemote newMboSet=null;
 
	public SearchClassificationItemsBean() { }

    public MboSetRemote getResultSetForReturn() throws MXException,RemoteException
    {
		if(newMboSet!=null)
			return newMboSet;
		
		MboRemote selectedClassStructure = getSelectedClassStructure();
		MboSetRemote itemSet = selectedClassStructure.getMboSet( "ITEM" );
		return itemSet;
    }

	public String getAttributeForReturn() throws MXException,RemoteException
    {
        return "itemnum";
    }

	public String getResultObjectName() throws MXException,RemoteException
    {
        return "ITEM";
    }

	public void setNewMboSet(MboSetRemote newSet) throws MXException,RemoteException
	{
		newMboSet=newSet;
	}

	@Override
	public void initialize() throws MXException, RemoteException 
	{
		super.initialize();
		// Runs after the parent initialize, so the originating object and attribute set there are
		// replaced only when no use-with name is found.
		ClassStructureSetRemote classStructSet = (ClassStructureSetRemote)getMboSet();
		String useWith = ((ClassStructureSet)classStructSet).getbjectNameForUseWith();
		if(useWith == null || useWith.equals(""))
		{
			classStructSet.setOriginatingObject("ITEM");
		}
	}
}
