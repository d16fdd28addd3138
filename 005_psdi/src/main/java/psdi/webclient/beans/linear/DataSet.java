/*
 * Loads the rows one layer of the linear viewer shows for an asset and turns them into items for
 * the viewer's JSON. Settings are copied from DataSetInfo at construction; loadData fills mboSet
 * and items, and toJSON then serialises them. Subclasses reuse loadData for the set lookup but add
 * their own items.
 */
package psdi.webclient.beans.linear;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The rows of one layer for an asset (parentMbo): the set of the layer's relationship and the
 * items made from it. A plain data set makes one item per row, with one element spanning its
 * measures; subclasses group rows their own way.
 */
public class DataSet
{
	protected final LinearClientSession session;
	protected final DataSetInfo info;
	protected final DataSet parent;
	/**
	 * True once loadData has run, even when no set was found.
	 */
	boolean loaded;
	MboSetRemote mboSet;
	MboRemote parentMbo;
	String idAttr;
	String labelAttr;
	String descriptionAttr;
	String startMAttr;
	String endMAttr;
	List<String> elementAttributes;
	List<DataItem> items = new ArrayList<DataItem>();

	public DataSet(LinearClientSession session, MboRemote mbo, DataSetInfo info, DataSet parent)
			throws RemoteException, MXException
	{
		this.session = session;
		this.info = info;
		this.parent = parent;
		this.parentMbo = mbo;
		// The attribute names are copied into package fields, so subclasses and groupers in this
		// package can read or change them per set.
		this.idAttr = info.idAttr;
		this.labelAttr = info.labelAttr;
		this.descriptionAttr = info.descriptionAttr;
		this.startMAttr = info.startMAttr;
		this.endMAttr = info.endMAttr;
		this.elementAttributes = info.elementAttributes;
	}

	/** Reads the layer's rows of the asset. A subclass that calls this adds the items itself. */
	public void loadData() throws MXException, RemoteException
	{
		loaded = true;
		// Clearing first makes repeated loads rebuild the list rather than append to it.
		items.clear();
		// A missing asset or relationship leaves mboSet null and the layer empty.
		mboSet = parentMbo == null || info.relationship == null ? null : parentMbo.getMboSet(info.relationship);
		// Subclasses stop here with mboSet ready and items empty; only a plain DataSet adds one
		// item per row, so three rows give three items of one element each.
		if (mboSet == null || getClass() != DataSet.class)
			return;
		MboRemote mbo;
		for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++)
		{
			DataItem item = new DataItem(this, mbo);
			item.addElement(this, mbo);
			items.add(item);
		}
	}

	public Locale getLocale()
	{
		return session.getLocale();
	}

	/** The layer as the viewer reads it: its id and the items with their elements. */
	public JSONObject toJSON()
	{
		JSONObject json = new JSONObject();
		// Gives {"id": layer id, "items": [...]}, with the items in load order.
		json.put("id", info.id);
		JSONArray array = new JSONArray(items.size());
		for (DataItem item : items)
			array.add(item.toJSON());
		json.put("items", array);
		return json;
	}
}
