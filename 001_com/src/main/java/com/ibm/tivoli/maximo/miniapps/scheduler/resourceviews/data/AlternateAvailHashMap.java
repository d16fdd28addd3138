/*
 * Loads one project's override availability rows from SKDOVERRIDEAVAIL and answers availability
 * lookups for tool items, crafts and crew types on a given date. populateFromDd must run before
 * any lookup, because it runs the grouped query and fills items with one AlternateAvailPeriodsMgr
 * per key. A tool key is the item number alone; a labor or crew key is "shift-craft" or
 * "shift-crewtype". Rows without a start date set an entry's default value, and dated rows add
 * ranges to it. The lookups return that default unless the entry has ranges, in which case the
 * manager chooses among them, and keys that no row produced read 0.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import psdi.mbo.DBShortcut;
import psdi.security.ConnectionKey;
import psdi.util.MXApplicationException;

public class AlternateAvailHashMap {
	private String projectName = null;
	/**
	 * Filled by getAlternateAvail and read by both lookups; tool keys and shift-prefixed resource
	 * keys share this one map.
	 */
	private HashMap<String, AlternateAvailPeriodsMgr> items = new HashMap<String, AlternateAvailPeriodsMgr>();	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean enabled;
		
	
	public AlternateAvailHashMap(String projectName){
        super();
        this.projectName = projectName;
	}
	
	/**
	 * Returns 0 when the item number never appeared in the loaded rows; otherwise the manager
	 * starts from the entry's default and replaces it only when a range covers the date.
	 */
	public double getToolitemAlternateAvailValue(String res, Date date){
		String key = createToolitemKeyFromData(res);		
		AlternateAvailPeriodsMgr item = null;
		double toreturn = 0.0f;
		if (this.items.containsKey(key)){
			item = this.items.get(key);
			toreturn = item.defaultValue;
			if (item.rangeCount() > 0){
				toreturn = item.getToolitemAlternateAvailValue(res,date,toreturn);
			}
		}
		return toreturn;
	}
	
	/**
	 * The shift must match the loaded shiftnum exactly: shift "DAY" with craft "ELEC" looks up key
	 * "DAY-ELEC", and any other spelling reads 0.
	 */
	public double getResourceAvailValue(String shift, String res, Date date){
		String key = createResourceKeyFromData(shift,res);		
		AlternateAvailPeriodsMgr item = null;
		double toreturn = 0.0f;
		if (this.items.containsKey(key)){
			item = this.items.get(key);
			toreturn = item.defaultValue;
			if (item.rangeCount() > 0){
				toreturn = item.getResourceAvailValue(shift,res,date,toreturn);
			}
		}
		return toreturn;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
		
	/**
	 * Quantities are summed per calendar, shift, resource and date span, so duplicate rows for the
	 * same span add up. The ordering by start and end fixes the order in which ranges are added,
	 * and the manager's tie-break depends on that order.
	 */
	private String getQuery(){
		// Escape single quotes so the project name cannot break out of the SQL literal
		return String.format("select calnum, shiftnum, itemnum, craft, amcrewtype, startdate, enddate,"+
				" sum(quantity) as total from SKDOVERRIDEAVAIL where PROJECTNAME='%s'"+
				" group by calnum, shiftnum, itemnum, craft, amcrewtype, startdate, enddate"+
				" order by startdate, enddate",String.valueOf(this.getProjectName()).replace("'", "''"));
	}
	
	public String createToolitemKeyFromData(String res){
		return res;
	}
	
	/**
	 * String.format prints null as "null", so ("DAY", null) gives "DAY-null".
	 */
	public String createResourceKeyFromData(String group, String res){
		return String.format("%s-%s",group,res);
	}
	
	/**
	 * A second call re-adds every range to the existing entries and overwrites their defaults.
	 */
	public void populateFromDd(ConnectionKey connectionKey) throws RemoteException, MXApplicationException, SQLException{
		getAlternateAvail(connectionKey);
	}
	
	private void getAlternateAvail(ConnectionKey connectionKey) throws RemoteException, MXApplicationException, SQLException
	{
		DBShortcut dbShortcut = new DBShortcut();
		
		String sql = this.getQuery();
		// The result set and then the connection are closed in the finally block below, and the
		// connection is still closed if closing the result set throws.
		dbShortcut.connect(connectionKey);
		
		ResultSet rs = null;
		try {
		rs = dbShortcut.executeQuery(sql);
		while(rs.next()){			
			AlternateAvailPeriodsMgr item = null;
			// A single row can feed up to three entries when craft, itemnum and amcrewtype are all
			// filled; each block looks up or creates its own entry in the shared item variable.
			if (rs.getString("craft")!=null && !rs.getString("craft").isEmpty()){
				String key = this.createResourceKeyFromData(rs.getString("shiftnum"), rs.getString("craft"));
				// An undated row sets the default; a later undated row for the same key overwrites
				// it rather than adding. Whether the undated or the dated rows arrive first, the
				// entry ends with that default plus all the dated ranges.
				if (rs.getDate("startdate")==null){
					if (this.items.containsKey(key)){
						item = this.items.get(key);
					}
					else{
						item = new AlternateAvailPeriodsMgr();
						item.projectName = this.getProjectName();
						item.calendar = rs.getString("calnum");
						item.shift = rs.getString("shiftnum");
						item.craft = rs.getString("craft");
						this.items.put(key, item);
					}
					item.defaultValue=rs.getDouble("total");
				}
				else{
					// A dated row that creates the entry starts it with default 0, so dates
					// outside every range read 0 unless an undated row for the key sets the
					// default.
					if (this.items.containsKey(key)){
						item = this.items.get(key);
					}
					else{
						item = new AlternateAvailPeriodsMgr();
						item.projectName = this.getProjectName();
						item.calendar = rs.getString("calnum");
						item.shift = rs.getString("shiftnum");
						item.craft = rs.getString("craft");
						item.defaultValue = 0;
						this.items.put(key, item);
					}
					item.addRange(rs.getDate("startdate"), rs.getDate("enddate"), rs.getDouble("total"));
				}
			}
			if (rs.getString("itemnum")!=null && !rs.getString("itemnum").isEmpty()){
				String key = this.createToolitemKeyFromData(rs.getString("itemnum"));
				if (rs.getDate("startdate")==null){
					if (this.items.containsKey(key)){
						item = this.items.get(key);
					}
					else{
						item = new AlternateAvailPeriodsMgr();
						item.projectName = this.getProjectName();
						item.calendar = rs.getString("calnum");
						item.shift = rs.getString("shiftnum");
						item.item = rs.getString("itemnum");
						this.items.put(key, item);
					}
					item.defaultValue=rs.getDouble("total");
				}
				else{
					if (this.items.containsKey(key)){
						item = this.items.get(key);
					}
					else{
						item = new AlternateAvailPeriodsMgr();
						item.projectName = this.getProjectName();
						item.calendar = rs.getString("calnum");
						item.shift = rs.getString("shiftnum");
						item.item = rs.getString("itemnum");
						item.defaultValue = 0;
						this.items.put(key, item);
					}
					item.addRange(rs.getDate("startdate"), rs.getDate("enddate"), rs.getDouble("total"));
				}
			}
			if (rs.getString("amcrewtype")!=null && !rs.getString("amcrewtype").isEmpty()){
				String key = this.createResourceKeyFromData(rs.getString("shiftnum"), rs.getString("amcrewtype"));
				if (rs.getDate("startdate")==null){
					if (this.items.containsKey(key)){
						item = this.items.get(key);
					}
					else{
						item = new AlternateAvailPeriodsMgr();
						item.projectName = this.getProjectName();
						item.calendar = rs.getString("calnum");
						item.shift = rs.getString("shiftnum");
						item.crewType = rs.getString("amcrewtype");
						this.items.put(key, item);
					}
					item.defaultValue=rs.getDouble("total");
				}
				else{
					if (this.items.containsKey(key)){
						item = this.items.get(key);
					}
					else{
						item = new AlternateAvailPeriodsMgr();
						item.projectName = this.getProjectName();
						item.calendar = rs.getString("calnum");
						item.shift = rs.getString("shiftnum");
						item.crewType = rs.getString("amcrewtype");
						item.defaultValue = 0;
						this.items.put(key, item);
					}
					item.addRange(rs.getDate("startdate"), rs.getDate("enddate"), rs.getDouble("total"));
				}
			}			
		}		
		} finally {
			try {
				if (rs != null) rs.close();
			} finally {
				dbShortcut.close();
			}
		}
	}
}
