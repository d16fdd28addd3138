package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.skd.beans.ASNCrewavilBean;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ModCrewAvailBean extends DataBean {

	MboRemote mbo;

	/**
	 * When opened from a parent bean, this only saves the group modify bean and returns without
	 * adding rows.
	 */
	public synchronized int execute() throws MXException, RemoteException 
	{
		if (parent != null) {
			app.getDataBean("v21t2-modavailcrew_modify").save();			
			return super.execute();
		}
		
		MboSetRemote crewSet= null;
		MboSetRemote modavailSet=null;
		
		MboSetRemote worperiodSet = null;
		// The single-crew branch runs off the list tab when the app is none of the three assign
		// apps, or when results1_showlist_c is absent. Everything else, including the list tab,
		// takes the group branch.
		if (!(app.onListTab()) && (!(app.getId().equalsIgnoreCase("rlassign")) && !(app.getId().equalsIgnoreCase("grpassign")) && !(app.getId().equalsIgnoreCase("cgrpassign")) || (app.getDataBean("results1_showlist_c")==null))) { 
			MboRemote owner = null;
			
			// WORKMAN uses the modavailcrew2 beans. Other apps use the v2 table beans.
			if(app.getApp().equalsIgnoreCase("WORKMAN"))
			{
			worperiodSet = app.getDataBean("modavailcrew2_workper").getMboSet();
			modavailSet = app.getDataBean("modavailcrew2_modify").getMboSet();
			}
			else
			{
				modavailSet = app.getDataBean("v2t2-modavailcrew_table").getMboSet();
				worperiodSet = app.getDataBean("v2-modavailcrew_table").getMboSet();
			}
			
			// Zero selected periods means every period gets a row.
			int selectSize = worperiodSet.getSelection().size();
			// crew number and organization for the new records
			String amcrew = "";
			String orgid = "";
			// Only rlassign and grpassign read the crew from the crewavail bean. cgrpassign
			// reaching this branch reads MDAVAILCW like a single crew.
			if (!(app.getId().equalsIgnoreCase("rlassign")) && !(app.getId().equalsIgnoreCase("grpassign"))) // single crew modification
			{
				if(app.getApp().equalsIgnoreCase("WORKMAN"))
				{
					amcrew = app.getDataBean("modavailcrew").getString("amcrew");
					orgid = app.getDataBean("modavailcrew").getString("orgid");
				}
				else
				{
					amcrew = app.getDataBean("MDAVAILCW").getString("amcrew");
					orgid = app.getDataBean("MDAVAILCW").getString("orgid");			
				}
			}
			else { //Group modification
				amcrew = ((ASNCrewavilBean)(app.getDataBean("crewavail"))).getAmCrew().getString("amcrew"); // picking up master record number
				orgid = ((ASNCrewavilBean)(app.getDataBean("crewavail"))).getAmCrew().getString("orgid"); // picking up master organization
			}

			// With 5 periods and 2 selected, 2 rows are added. With none selected, all 5 are
			// added.
			for  (int j = 0; j < worperiodSet.count(); j++)
			{
				MboRemote period = worperiodSet.getMbo(j);
				
				if (period.isSelected() || selectSize==0) {
					// one crew availability row per selected work period (or all, if none is selected)
					MboRemote crewavail = modavailSet.addAtEnd();
		
					// initialize values for crewavail record
					crewavail.setValue("amcrew", amcrew, 2L);
					crewavail.setValue("orgid", orgid, 2L);
					crewavail.setValue("workdate", period.getDate("workdate"));
					// Times, hours and reason code come from this dialog's current record.
					// Workdate and day come from the period.
					crewavail.setValue("starttime", getDate("starttime"), 2L);
					crewavail.setValue("endtime", getDate("endtime"), 2L);
					crewavail.setValue("workhours", getString("workhours"), 2L);
					crewavail.setValue("day", period.getString("day"), 2L);
					crewavail.setValue("reasoncode", getString("reasoncode"), 2L);
				}
			}
			
			if(app.getApp().equalsIgnoreCase("WORKMAN"))
			{
			app.getDataBean("modavailcrew2_modify").save();
			app.getDataBean("modavailcrew2_modify").refreshTable();
			}
			else
			{
				app.getDataBean("v2t2-modavailcrew_table").save();
				app.getDataBean("v2t2-modavailcrew_table").refreshTable();
			}
		}
		else { // group modification
			
			 // master record
			crewSet = app.getDataBean("results1_showlist_c").getMboSet();
			
			 // slaves holding crew availability sub-records
			modavailSet = app.getDataBean("v21t2-modavailcrew_modify").getMboSet();
			
			 // data fields used for creating crew availability records
			worperiodSet = app.getDataBean("v21-modavailcrew_modify").getMboSet();
		
			// Rows added equal selected crews times selected periods, or times all periods if none
			// are selected. For example, 3 crews and 4 unselected periods give 12 rows. With no
			// crew selected, no rows are added.
			int selectSize = worperiodSet.getSelection().size();

			for  (int i = 0; i < crewSet.count(); i++)
			{
				MboRemote crew = crewSet.getMbo(i);
				if (crew.isSelected()) {
					String amcrew = crew.getString("amcrew"); // picking up master record number
					String orgid = crew.getString("orgid"); // picking up master organization
				
					for  (int j = 0; j < worperiodSet.count(); j++)
					{
						MboRemote period = worperiodSet.getMbo(j);
						if (period.isSelected() || selectSize==0) {
							// one crew availability row per selected work period (or all, if none is selected)
							MboRemote crewavail = modavailSet.addAtEnd(); // adding records to the slave
				
							// initialize values for crewavail record
							crewavail.setValue("amcrew", amcrew, 2L);
							crewavail.setValue("orgid", orgid, 2L);
							crewavail.setValue("workdate", period.getDate("workdate"));
							crewavail.setValue("starttime", getDate("starttime"), 2L);
							crewavail.setValue("endtime", getDate("endtime"), 2L);
							crewavail.setValue("workhours", getString("workhours"), 2L);
							crewavail.setValue("day", period.getString("day"), 2L);
							crewavail.setValue("reasoncode", getString("reasoncode"), 2L);
						}
					}
				}
			}
			
			app.getDataBean("v21t2-modavailcrew_modify").save();
			app.getDataBean("v21t2-modavailcrew_modify").refreshTable();
			
		}

		// update the display range of each crew
		 if (crewSet!= null){
			// crewSet is non-null only after the group branch. Every crew in it, selected or not,
			// gets the displayto date.
			for  (int j = 0; j < crewSet.count(); j++)
			{
	        	AMCrewRemote amcrew = (AMCrewRemote)crewSet.getMbo(j);
	        	amcrew.setDateTo(app.getDataBean("results1_showlist_c").getDate("displayto"));
			}
		 }
		
		return super.execute();
	}
	
	public int cancelDialog() throws MXException, RemoteException
	{
		return super.cancelDialog();
	}
	
	/**
	 * On every fetch this overwrites the first record with times and hours from the first source
	 * bean found. Without any source bean the dates are null and the hours 0. The set must hold at
	 * least one record here.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		
		MboSetRemote modavailSet = super.getMboSetRemote();
		Date startTime=null, endTime = null;
		double workHours = 0.0;
		
		// blank values are used when none of the source beans is available
		if(modavailSet!=null) {
			// get the start time, end time and work hours from the calling app single approach
			if(app.getDataBean("v2-modavailcrew_table")!=null) {
				startTime = app.getDataBean("v2-modavailcrew_table").getMbo().getDate("starttime");
				endTime = app.getDataBean("v2-modavailcrew_table").getMbo().getDate("endtime");
				workHours = app.getDataBean("v2-modavailcrew_table").getMbo().getDouble("workhours");
			}
			else if (app.getDataBean("v21-modavailcrew_modify")!=null) { // multiple approach
				startTime = app.getDataBean("v21-modavailcrew_modify").getMbo().getDate("starttime");
				endTime = app.getDataBean("v21-modavailcrew_modify").getMbo().getDate("endtime");
				workHours = app.getDataBean("v21-modavailcrew_modify").getMbo().getDouble("workhours");
			}
			else if (app.getDataBean("modavailcrew2_workper")!=null) {
				startTime = app.getDataBean("modavailcrew2_workper").getMbo().getDate("starttime");
				endTime = app.getDataBean("modavailcrew2_workper").getMbo().getDate("endtime");
				workHours = app.getDataBean("modavailcrew2_workper").getMbo().getDouble("workhours");
			}
			
			// initialize the first record with the master data
			modavailSet.getMbo(0).setValue("starttime", startTime, 11L);
			modavailSet.getMbo(0).setValue("endtime", endTime, 11L);
			modavailSet.getMbo(0).setValue("workhours", workHours, 11L);
			// The reason code is cleared each time, so a previous entry does not carry over.
			modavailSet.getMbo(0).setValue("reasoncode", "", 11L);
		}
		
		return modavailSet;
	}

}
