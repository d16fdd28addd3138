/*
 * Represents one row of a linear view: an id, label and tooltip read from a record through a
 * DataSet's attribute names, the DataElement spans collected for it, and optional related items.
 * Callers build it from a record, add spans with addElement, which drops empty ones, test a new
 * record's span with hasOverlapWith, and serialize with toJSON. cleanup clears spans and related
 * items but keeps id, label and record.
 */
package psdi.webclient.beans.linear;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class DataItem
{
	
	private final Locale locale;
	/**
	 * The id without any suffix added by updateFromMbo; the label falls back to it.
	 */
	private String baseId;
	private String id;
	private String label;
	private String tooltip;
	private List<DataElement> elements = new ArrayList<DataElement>();
	/**
	 * Created lazily by addRelated, so it stays null until the first related item arrives.
	 */
	private List<DataItem> related;

	private MboRemote mbo;

	public DataItem(String id, String label, Locale locale)
	{
		this.id = id;
		this.baseId = id;
		this.label = label;
		this.locale = locale;
	}
	
	public DataItem(DataSet dataSet, MboRemote mbo)
			throws RemoteException, MXException
	{
		this.locale = dataSet.getLocale();
		
		this.updateFromMbo(dataSet, mbo);
	}
	
	public void updateFromMbo(DataSet dataSet, MboRemote mbo)
			throws RemoteException, MXException
	{
		this.updateFromMbo(dataSet, mbo, null);
	}

	public void updateFromMbo(DataSet dataSet, MboRemote mbo, String idSuffix) throws RemoteException, MXException
	{
		
		this.mbo = mbo;
		
		// With no idAttr, id and baseId keep their prior values, which are null for an item built
		// from a record.
		if (dataSet.idAttr != null)
		{
			this.id = mbo.getString(dataSet.idAttr);
			this.baseId = id;
			
			// For example, an idAttr value A1 with suffix _2 gives id A1_2, while baseId stays A1.
			if (idSuffix != null) {
				this.id = id + idSuffix;
			}
		}
		
		// Uses baseId when no label attribute is set or it equals the id attribute, so a suffix
		// never shows in the label.
		this.label = (dataSet.labelAttr == null || dataSet.labelAttr.equals(dataSet.idAttr) ? baseId : mbo.getString(dataSet.labelAttr));
		
		this.tooltip = dataSet.descriptionAttr == null ? null : mbo.getString(dataSet.descriptionAttr);
	
	}

	public String getId()
	{
		return id;
	}
	
	public String getBaseId()
	{
		return baseId;
	}
	
	public Locale getLocale()
	{
		return locale;
	}
	
	public MboRemote getMbo()
	{
		return mbo;
	}

	public List<DataElement> getElements()
	{
		return elements;
	}

	protected void reset()
	{
		cleanup();
	}

	public void cleanup()
	{
		elements.clear();

		if (related != null){
			related.clear();
		}
	}
	
	public void add(DataElement element)
	{
		if (!element.isEmpty()) {
			this.elements.add(element);
		}
	}
	
	public DataElement addElement(DataSet dataSet, MboRemote mbo) throws RemoteException, MXException
	{
		return addElement(mbo, dataSet.startMAttr, dataSet.endMAttr, dataSet.elementAttributes);
	}
	
	public DataElement addElement(DataSet dataSet, MboRemote mbo, String startMAttr, String endMAttr) throws RemoteException, MXException
	{
		DataElement element = addElement(mbo, startMAttr, endMAttr, dataSet.elementAttributes);

		element.setStartMAttr(startMAttr);
		element.setEndMAttr(endMAttr);
				
		return element;
	}
	
	private DataElement addElement(MboRemote mbo, String  startMAttr, String  endMAttr, List<String> elementAttributes) throws RemoteException, MXException
	{
		DataElement element = new DataElement(mbo, startMAttr, endMAttr);
		
		//Looks at the extra, configurable attributes for this element.
		for (String attrName : elementAttributes)
		{
			// Each configured attribute is read from the record; null values are skipped, so the
			// element holds only attributes with data.
			MboValueData data = mbo.getMboValueData(attrName);
			if (!data.isNull())
			{
				String value;
				// Integer-like types are formatted as integers, decimal types as doubles
				switch (data.getTypeAsInt())
				{
					case 6:
					case 7:
					case 19:
						value = MXFormat.intToString(data.getDataAsInt(), locale);
					break;
					case 8:
					case 9:
					case 11:
						value = MXFormat.doubleToString(data.getDataAsDouble(), locale);
					break;
					default:
						value = data.getData();
				}
				
				element.put(attrName, value);
			}
		}
		
		// add drops the element when isEmpty holds, but it is still returned, so a caller may hold
		// an element that is not in the list.
		add(element);
			
		
		return element;
	}
	
	public JSONObject toJSON()
	{
		JSONObject val = new JSONObject();

		val.put("id", this.id);
		val.put("label", this.label);
		
		//If we have an actual tooltip to show then we don't want to keep the label as a tooltip.
		if (tooltip != null && !tooltip.equals(label))
		{
			val.put("tooltip", this.tooltip);
		}
		//Otherwise the label is the tooltip, don't need a second one.
		else
		{
			val.put("tooltip", "");
		}
		
		// When there are no spans, the elements key is left out rather than written as an empty
		// array.
		if (!elements.isEmpty())
		{
			JSONArray values = new JSONArray(elements.size());
			
			for (DataElement value: elements)
			{
				values.add(value.toJSON());
			}
			
			val.put("elements", values);
		}

		return val;
	}
	
	public String toString()
	{
		JSONObject json = toJSON();
		
		try
		{
			return json.serialize(true);
		}
		catch (IOException e)
		{
			// Fall back
			return json.toString();
		}
	}
	
	/**
	 * Returns true at the first existing span where the new start or end lies strictly inside it,
	 * the bounds match, the new span covers it, or start exceeds its end while end is below its
	 * start. Against span 10 to 20, new 15 to 30 matches; new 20 to 30 matches nothing, since
	 * touching endpoints fail the strict tests.
	 */
	public boolean hasOverlapWith(DataSet dataSet, MboRemote mbo)
	throws RemoteException, MXException
	{
		double start = mbo.getDouble(dataSet.startMAttr);
		double end = mbo.getDouble(dataSet.endMAttr);

		for (DataElement value: elements)
		{
			double startM = value.getStartM();
			double endM = value.getEndM();
			
			if ((start > startM && start < endM)
			|| (end > startM && end < endM)
			|| (start == startM && end == endM)
			|| (start <= startM && end >= endM)
			|| (start > endM && end < startM))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Adds a pairing for a related item to this DataItem.  The relationship is one to many in this direction.
	 */
	public synchronized void addRelated(DataItem item)
	{
		if (related == null){
			related = new ArrayList<DataItem>();
		}
		related.add(item);
	}
	
	/**
	 * Gets related objects, or null if none were added.
	 */
	public synchronized DataItem[] getRelated() {
		if (related == null) {
			return null;
		}
		
		return related.toArray(new DataItem[0]);
	}
}
