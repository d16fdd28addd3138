/*
 * Holds one measured span of a record for a linear view: start and end measures read from two
 * named attributes, optional extra attribute values, and a tooltip and label built from message
 * templates. The constructor reads the measures and templates once. Later calls only add values or
 * attribute names, and toJSON turns the collected state into JSON that toString pretty-prints.
 */
package psdi.webclient.beans.linear;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class DataElement
{

	private double startM;
	private double endM;
	private String startMAttr;
	private String endMAttr;
	private String labelAttr;
	
	/**
	 * Extra display values keyed by attribute name; put keeps only non-empty values, and toJSON
	 * emits them under attributes.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();

	private String elementTooltip;
	private String elementLabel;

	private MboRemote mbo;

	public static MXLogger linearLogger = MXLoggerFactory.getLogger("maximo.linear.asset");
	
	public DataElement(MboRemote mbo, String startMAttr, String endMAttr)
			throws RemoteException, MXException
	{
	
		this.mbo = mbo;
	
		this.endMAttr = endMAttr;
		this.startMAttr = startMAttr;
		// NaN marks a measure whose attribute is null or empty, keeping it distinct from a real
		// zero.
		startM = Double.NaN;
		endM = Double.NaN;
		
		if(mbo.getString(startMAttr) != null && !mbo.getString(startMAttr).isEmpty()){			
			startM = mbo.getDouble(startMAttr);
		}
		if(mbo.getString(endMAttr) != null && !mbo.getString(endMAttr).isEmpty()){
			endM = mbo.getDouble(endMAttr);
		}
		
		Long id = mbo.getUniqueIDValue();
		// This local map shadows the field, so UNIQUEDATAID reaches only the template lookups and
		// never appears in toJSON's attributes.
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("UNIQUEDATAID", id.toString());
		// Either lookup returns null when no organization is found; null or empty results are only
		// logged at debug level.
		elementTooltip = getLinearLayerMsgInfo(mbo, attributes, "INFOATTRIBUTESTEMPLATE");
		if(elementTooltip == null || elementTooltip.isEmpty())
		{
			linearLogger.debug("No extra tool tip messages available");
		}
		elementLabel = getLinearLayerMsgInfo(mbo, attributes, "LABEL");
		if(elementLabel == null || elementLabel.isEmpty())
		{
			linearLogger.debug("No label available");
		}

	}

	public MboRemote getMbo()
	{
		return mbo;
	}
	
	public double getStartM()
	{
		return startM;
	}
	
	public double getEndM()
	{
		return endM;
	}

	public void setStartMAttr(String startMAttr)
	{
		this.startMAttr = startMAttr;
	}
	
	public void setEndMAttr(String endMAttr)
	{
		this.endMAttr = endMAttr;
	}
	
	public void setLabelAttr(String labelAttr)
	{
		this.labelAttr = labelAttr;
	}
	
	public void put(String name, String value)
	{
		if (value != null && value.length() > 0)
		{
			this.attributes.put(name, value);
		}
	}
	
	public boolean isEmpty()
	{
		// Only exact zeros count, so startM 0, endM 0 and no attributes gives true; a NaN measure
		// never equals 0, so such an element is not empty.
		return startM == 0 && endM == 0 && attributes.isEmpty();
	}
	
	public JSONObject toJSON()
	{
		JSONObject item = new JSONObject();

		// Measures are always written, even when NaN; the other keys are written only when set or
		// non-empty.
		item.put("startM", startM);
		item.put("endM", endM);
		
		if (startMAttr != null)
		{
			item.put("startMAttr", startMAttr);
		}
		if (endMAttr != null)
		{
			item.put("endMAttr", endMAttr);
		}
		if (labelAttr != null)
		{
			item.put("labelAttr", labelAttr);
		}

		if (!attributes.isEmpty())
		{
			JSONObject values = new JSONObject();
			for (Map.Entry<String, String> entry: attributes.entrySet())
			{
				values.put(entry.getKey(), entry.getValue());
			}
			
			item.put("attributes", values);
		}
		if(elementTooltip != null && !elementTooltip.isEmpty())
		{
			item.put("elementTooltip", elementTooltip);
		}
		if(elementLabel != null && !elementLabel.isEmpty())
		{
			item.put("elementLabel", elementLabel);
		}

		return item;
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
	 * Finds the organization of the user's insert site, then asks LinearVCUtils for this record
	 * set's graphic info under the given template, object name and relation name, passing the
	 * attribute map along. Returns null without a lookup when there is no organization.
	 */
	public String getLinearLayerMsgInfo(MboRemote mbo, Map<String, String > attributes, String msgTemplate) throws RemoteException, MXException
	{   	

    	String relationship = mbo.getThisMboSet().getRelationName();
    	UserInfo userInfo = mbo.getUserInfo();
    	String objectname = mbo.getName();
    	
    	
    	
    	String orgId = getOrgid(userInfo);

     	if(orgId == null)
    	{
    		linearLogger.debug("No Organization was found");
    		return null;
    	}

    	
    	LinearVCUtils lvcu = new LinearVCUtils();
    	return lvcu.getLinearLayerGraphicInfo(mbo.getThisMboSet(), objectname, relationship, msgTemplate, orgId, userInfo, attributes);
    }

    private String getOrgid(UserInfo userInfo) throws RemoteException, MXException 
    {
    	return MXServer.getMXServer().getMaximoDD().getOrgId(userInfo.getInsertSite());
    }
}
