/*
 * Dialog bean that turns the dialog's filter fields into a query for unassigned work and passes
 * the JSON result to the map. execute reads each filter from the dialog Mbo and calls
 * UnassignedWork. It then creates the map callback onQueryUnassignedWorkResult with the result.
 * The two upper date bounds are pushed to the last millisecond of their day so that the whole day
 * is included. Cancelling sends the map onQueryUnassignedWorkCancel with no data before the dialog
 * closes.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.MapControlAccessor;
import com.ibm.tivoli.maximo.map.UnassignedWork;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class UnassignedWorkTableBean extends MapCallbackDataBean
{

	/**
	 * Created once in the constructor and reused for every execute on this bean.
	 */
	UnassignedWork unassignedWork = null;

	
	public UnassignedWorkTableBean() {
		
		super();
		
		
		
		unassignedWork = new UnassignedWork();
		
		
	}
	
	
	
    protected void initialize()
            throws MXException, RemoteException
    {
    	
    	super.initialize();
    	

        
        

        
    }
	
	
	
	public int execute()
	        throws MXException, RemoteException
    {
    	
     
        // The arguments in order are scheduled start, scheduled finish at end of day, target
        // start, target completion at end of day, status, work type and priority. Any of them is
        // null when its field is empty. The remaining four arguments are fixed to false or null.
        JSONObject json = unassignedWork.queryUnassignedWork(
        		clientSession, 
        		getMapControlAccessor(),
        		this.getDialogSchedStart(),
        		this.getDialogSchedFinishEODay(), 
        		this.getDialogTargetFromDate(),
        		this.getDialogTargetToDate(), 
        		this.getDialogStatus(),
        		this.getDialogWorkType(),
        		this.getDialogWOPriority(),
        		false,
        		null,
        		false,
        		null);
        
        // The map receives the query result through this named callback before the dialog closes.
        getMapControlAccessor().createMapCallback("onQueryUnassignedWorkResult", json);

    	
        return super.execute();
    	
    }
	
	
    public int cancelDialog() throws MXException, RemoteException{
        
        MapControlAccessor mapControl  = getMapControlAccessor();
        // The map gets a cancel callback with no payload, which lets it tell a cancel apart from
        // an empty result.
        mapControl.createMapCallback("onQueryUnassignedWorkCancel", null);
        
        return super.cancelDialog();
        
    }
    
    
    
    
    private Date getDialogSchedFinish() throws RemoteException, MXException {
    	
        MboRemote mbo = getMbo();
        return mbo.getDate("toDate");
        
    }
    
    
    private Date getDialogSchedStart() throws RemoteException, MXException {
    	
        MboRemote mbo = getMbo();
        return mbo.getDate("fromDate");
        
    }
    
    private Date getDialogTargetFromDate() throws RemoteException, MXException {
    	
        MboRemote mbo = getMbo();
        
        return mbo.getDate("targstartDate");
    	
    }
    
    
    /**
     * Returns null when targcompDate is empty. Otherwise it returns the same calendar day at
     * 23:59:59.999 in the default time zone, worked on a clone of the returned Date.
     */
    private Date getDialogTargetToDate() throws RemoteException, MXException {
    	
        Date targToDate = null;
        MboRemote mbo = getMbo();
        
        Date toDate = mbo.getDate("targcompDate");
        
        if(toDate != null){
        	Date d = (Date)toDate.clone();
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            d.setTime(cal.getTime().getTime());
            
            targToDate = d;
            
        }
        
        return targToDate;
    	
    }
    
    
    
    

    
    
    private String getDialogStatus() throws RemoteException, MXException {
    	
        MboRemote mbo = getMbo();
        
        // isNull is true when no status was entered, so despite the variable name a true value
        // means there is no filter and null is returned.
        boolean hasStatus = mbo.isNull("status");
        
        if (hasStatus)
        	return null;
        
        return mbo.getString("status");
    	
    }
    
    
    
    
    
    private String getDialogWorkType() throws RemoteException, MXException {
    	
        MboRemote mbo = getMbo();
        
        boolean hasWorkType = mbo.isNull("worktype");
        
        if (hasWorkType)
        	return null;
        
        
        return mbo.getString("worktype");
    	
    }
    
    
    
    /**
     * Returns null for an empty priority so the query can skip it. Otherwise the int from getInt
     * is boxed.
     */
    private Integer getDialogWOPriority() throws RemoteException, MXException {
    	
        MboRemote mbo = getMbo();
        
        boolean hasWoPriority = mbo.isNull("wopriority");
        
        if (hasWoPriority)
        	return null;
        
        
        return mbo.getInt("wopriority");
        
    }
    
    
    
    
    /**
     * Stretches the scheduled finish date to end of day, so a value at 09:15 becomes 23:59:59.999
     * on the same day in the default time zone. An empty date stays null.
     */
    private Date getDialogSchedFinishEODay() throws RemoteException, MXException {
        
    	Date toDate = getDialogSchedFinish();
    	
    	if(toDate == null)
    		return null;
        
        Date d = (Date)toDate.clone();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        d.setTime(cal.getTime().getTime());
        
        return d;
        	
    }
    
    
    
}
