/*
 * Inventory results list that keeps only records whose item type maps to ITEM, and keeps the
 * query-by-example attributes present just after initialisation.
 */
package psdi.webclient.beans.inventory;

import java.util.Hashtable;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class InventoryResultsBean extends ResultsBean {
  public InventoryResultsBean() {
  }

  protected psdi.mbo.MboSetRemote getMboSetRemote() throws psdi.util.MXException, java.rmi.RemoteException
  {
    MboSetRemote mboSetRemote = super.getMboSetRemote();
    // Limits rows to items whose ITEMTYPE synonym has internal value ITEM. The reset applies the
    // clause before the set is returned.
    mboSetRemote.setRelationship("exists (select 1 from item where itemnum = inventory.itemnum and itemsetid = inventory.itemsetid and itemtype in (select value from synonymdomain where domainid='ITEMTYPE' and maxvalue = 'ITEM'))");
    mboSetRemote.reset();
    return mboSetRemote;
  }
  
  Hashtable savedInventoryQbeAttributes = new Hashtable();

  public void initialize() throws MXException, java.rmi.RemoteException {
    super.initialize();
    // Captured right after the superclass initialises. Before initialize runs,
    // getSavedInventoryQbe returns an empty table.
    savedInventoryQbeAttributes = getQbeAttributes();
  }
  
  public Hashtable getSavedInventoryQbe() throws MXException, java.rmi.RemoteException
  {
     return savedInventoryQbeAttributes;
  }
}
