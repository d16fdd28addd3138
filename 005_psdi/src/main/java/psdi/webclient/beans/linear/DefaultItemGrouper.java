/*
 * Groups rows by id so that all rows sharing an id land in one DataItem.
 */
package psdi.webclient.beans.linear;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** Rows with the same id belong to one item, made from the first of them. */
public class DefaultItemGrouper implements DataItemGrouper
{
	private final DataSet dataSet;
	private final Map<String, DataItem> items = new HashMap<String, DataItem>();

	public DefaultItemGrouper(DataSet dataSet)
	{
		this.dataSet = dataSet;
	}

	public DataItem getItem(String id, MboRemote mbo) throws RemoteException, MXException
	{
		// Later rows with a known id get the existing item, and their own row is not used here; a
		// null id is a valid HashMap key, so such rows share one item.
		DataItem item = items.get(id);
		if (item == null)
		{
			item = new DataItem(dataSet, mbo);
			items.put(id, item);
		}
		return item;
	}
}
