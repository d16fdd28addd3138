/*
 * Lets a data set map each row and its id onto the item it should be drawn under.
 */
package psdi.webclient.beans.linear;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** Decides which item of a data set a row belongs to. */
public interface DataItemGrouper
{
	DataItem getItem(String id, MboRemote mbo) throws RemoteException, MXException;
}
