/*
 * Page-level registry. Data stores are kept by their id, and a second store with the same id
 * replaces the first. getNextSiteOrgValuesKey hands out 1, 2, 3 and so on.
 */
package psdi.webclient.system.erm;

import java.util.HashMap;
import java.util.Map;

import psdi.webclient.system.runtime.DataStoreInfo;

/**
 * The entity-relationship model of a page: the data stores (value lists of domains) its entities
 * share, by id, and the counter that numbers the site/organization value lists.
 */
public class EntityRelationshipModel
{
	private final Map<String, DataStoreInfo> dataStores = new HashMap<String, DataStoreInfo>();
	private int siteOrgValuesKey;

	public DataStoreInfo getDataStore(String id)
	{
		return dataStores.get(id);
	}

	public void addDataStoreInfo(DataStoreInfo dataStore)
	{
		dataStores.put(dataStore.getId(), dataStore);
	}

	/**
	 * Synchronized, so two callers never receive the same number; the map has no such lock.
	 */
	public synchronized int getNextSiteOrgValuesKey()
	{
		return ++siteOrgValuesKey;
	}
}
