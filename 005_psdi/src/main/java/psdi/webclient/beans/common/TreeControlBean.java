/*
 * Backs a tree control: getTop turns the first rows of the bean's set into arrays of attribute
 * strings, and selectnode takes the clicked node's unique id from the event and moves the bean to
 * that row.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean of a tree control: the top nodes are the rows of its set, and selecting a node keeps its
 * unique id (the event's value) and moves to that row.
 */
public class TreeControlBean extends DataBean
{
	private String uniqueIdValue;

	public int selectnode() throws MXException, RemoteException
	{
		Object value = clientSession.getCurrentEvent() == null ? null : clientSession.getCurrentEvent().getValue();
		uniqueIdValue = value == null ? null : value.toString();
		// A null or empty value leaves the current row as it is; a value that is not a whole
		// number makes Long.parseLong throw NumberFormatException.
		if (uniqueIdValue != null && !uniqueIdValue.isEmpty())
			moveToUniqueId(Long.parseLong(uniqueIdValue));
		return 1;
	}

	public String getuniqueidvalue()
	{
		return uniqueIdValue;
	}

	/** One row per top node: the values of the given attributes, at most maxchildren rows (0: all). */
	public Object[][] getTop(String[] dataattributes, int maxchildren) throws MXException, RemoteException
	{
		MboSetRemote set = getMboSet();
		List<Object[]> rows = new ArrayList<Object[]>();
		MboRemote mbo;
		// getMbo(i) is tested before the limit, so with maxchildren 2, rows 0 and 1 are added and
		// row 2 is fetched but dropped.
		for (int i = 0; (mbo = set.getMbo(i)) != null && (maxchildren <= 0 || i < maxchildren); i++)
		{
			Object[] row = new Object[dataattributes.length];
			for (int a = 0; a < dataattributes.length; a++)
				row[a] = mbo.getString(dataattributes[a]);
			rows.add(row);
		}
		return rows.toArray(new Object[0][]);
	}
}
