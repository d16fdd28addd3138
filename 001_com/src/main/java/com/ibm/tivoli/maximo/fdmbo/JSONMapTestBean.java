/*
 * Dialog bean that tests an inbound JSON mapping: it parses inputdata, maps it with the Sync
 * action into the object structure intobjectname through the mapping named in mapname, and shows
 * the structure's data in outputdata.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONArtifact;
import com.ibm.tivoli.maximo.fdmbo.map.ExternalJSONMapper;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class JSONMapTestBean extends DataBean {

	public int testjson() throws MXException, RemoteException
	{
		// Empty input ends the call without mapping or refreshing.
		if (getMbo().isNull("inputdata"))
			return 1;

		try
		{
			JSONArtifact jo = OslcUtils.bytesToJSON(getMbo().getString("inputdata").getBytes());
			ExternalJSONMapper mapper = new ExternalJSONMapper(getMbo().getString("mapname"));
			StructureData struc = mapper.mapJSONtoOS(jo,"Sync",getMbo().getString("intobjectname"),getMbo().getUserInfo());
			getMbo().setValue("outputdata",new String(struc.getDataAsBytes()));
		}catch(MXException e){
			structureChangedEvent(this);
			getMbo().setValue("outputdata",e.getStackTrace().toString());
			throw e;
		}

		structureChangedEvent(this);

		return 1;
	}

	public int cancelDialog() throws MXException, RemoteException
	{
		// Cancel clears both the input and the output so the next test starts empty.
		getMbo().setValueNull("inputdata",MboConstants.NOACCESSCHECK);
		getMbo().setValueNull("outputdata",MboConstants.NOACCESSCHECK);
		return super.cancelDialog();
	}

}
