package com.ibm.tivoli.maximo.skd.beans.slroute;

import com.ibm.tivoli.maximo.slroute.SLRouteRemote;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Multiselect dialog that lists SL routes and stores the chosen ones on the SL route of the
 * "slrdelete" bean.
 */
public class SelectSLRoutesBean extends MultiselectDataBean 
{
	/**
	 * This loops through the selection set passed from the dialog, and fills
	 * in a map with the records position and route date.
	 * 
	 * We store that map against the slroute record of the delete bean,
	 * and then we store the selected records.
	 * 
	 * @return 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int selectSLRoutes() throws MXException, RemoteException
	{		
		// get the parent, which is the delete bulk bean
		DeleteSLRouteBean parent = (DeleteSLRouteBean)app.getDataBean("slrdelete");
		
		//get the slroute
		SLRouteRemote slroute = (SLRouteRemote)parent.getMbo();
		
		//grab the selected slrs
		MboRemote mbo;		
		// Key is the record's position in the set, value is its route date. HashMap gives no
		// order, so the joined dates below may not be in date order.
		Map<Integer,String> selectedKeys = new HashMap<Integer,String>();		
		
		//add the position of each selected mbo to the map, with its route date as value.
		for (mbo = getMboSet().moveFirst(); mbo != null; mbo = getMboSet().moveNext())
		{
			if (mbo.isSelected()) 
			{
				selectedKeys.put(new Integer(getMboSet().getCurrentPosition()), mbo.getString("slroutedate"));
			}
		}
		
		// set the positions against the slroute
		slroute.setSLRouteSelection(selectedKeys);
		slroute.setSelectedSLRoutes(getMboSet().getSelection());
				
		Object[] objA = selectedKeys.values().toArray();
		
		// Gives "[d1, d2]"; the brackets are removed below.
		String values = Arrays.toString(objA);
		
		//trim the brackets off as it looks silly.
		
		if (values != null && values.length() > slroute.getMboValueInfoStatic("slroutenp").getLength())
		{
			values = values.substring(1, slroute.getMboValueInfoStatic("slroutenp").getLength() - 1);
		}
		else if (values != null && values.length() > 0)
		{
			values = values.substring(1, values.length() - 1);
		}
		
		slroute.setValue("slroutenp", values, 11L);
		
		WebClientRuntime.sendEvent(clientSession, app.getCurrentPageId(), "dialogclose", null);	
		
		//update the parent display
		parent.fireDataChangedEvent();
		
		return 1;
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{	
		// get the parents details.		
		DataBean parent = (DataBean)app.getDataBean("slrdelete");		
		MboRemote mbo = app.getAppBean().getMbo();
		
		// "1 = 1" keeps the query valid when there is no app record or orgid, since later clauses
		// start with " and".
		String where = "1 = 1";
		
		if (mbo != null)
		{
			if (!mbo.isNull("orgid"))
			{
				where = "orgid = :orgid";
			}
			
			if (!mbo.isNull("startlocation"))
			{
				where += " and startlocation=:startlocation and startlocsiteid=:startlocsiteid";
			}
			else
			{
				where += " and startlocation is null and startlocsiteid is null";
			}
			
			if (!mbo.isNull("endlocation"))
			{
				where +=" and endlocation=:endlocation and endlocsiteid=:endlocsiteid";
			}
			else
			{
				where += " and endlocation is null and endlocsiteid is null";
			}
		}
		
		// build a query using the above data
		SqlFormat sqlf = new SqlFormat(mbo, where);
		
		// get the object set
		MboSetRemote resources = super.getMboSetRemote();
		resources.setWhere(sqlf.format());						
		resources.setOrderBy("slroutedate asc ");
		// Reset after setting the where clause and order so the query runs with them.
		resources.reset();
				
		//if there is any positions selected, we re-select them.
		SLRouteRemote slroute = (SLRouteRemote)parent.getMbo();
		
		// Stored positions refer to this set ordered by slroutedate, so they restore the same
		// records only while the filter and order are unchanged.
		Vector<Integer> indexes = slroute.getSLRouteSelection();
		
		//cleanup selection
		if (indexes == null)
		{
			resources.unselectAll();
		}
		else
		{
			//re-select any previously selections.
			resources.select(indexes);
		}
		
		return resources;
	}
}
