/*
 * Backs a dialog that changes the availability of one or more persons over chosen work periods.
 * getMboSetRemote fills a new dialog row with the start time, end time and work hours that all
 * selected work periods share, and leaves blank any value that differs between them. execute then
 * adds one row to a modify set for each chosen work period: once for each selected person when a
 * person list applies, otherwise once for a single person. Each dialog field left blank takes that
 * work period's own value. execute saves and refreshes the bean that holds the new rows before it
 * calls the superclass.
 */
package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.skd.beans.ASNPersavilBean;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.person.PersonRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * The ModPersonAvailBean bean class
 * 
 */
public class ModPersonAvailBean extends DataBean 
{
	  MboRemote mbo;
	
	/**
	 * <p>This bean adds a new row in the Modify Availabilities dialog, when adding or editing work periods. The modavail set row attributes reflects the 
	 * &ldquo;values&rdquo; that has to be set in the corresponding fields of the modavail data bean. The attributes
	 * are used for validation check and defaulting.</p> 
	 * @return <p>The modavail set holding the newly added row</p> 
	 * @exception MXException MXException
	 * @exception RemoteException
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		MboSetRemote modavailSet = super.getMboSetRemote();
		// A fresh row is added each time the set is fetched, so the dialog always opens on a new
		// row.
		MboRemote modavail = modavailSet.add();
		modavailSet.setFlag(8L, true);
		Date startTime = null;
		Date endTime = null;
		Double workHours = null;
		DataBean dataBean = null;
		
		// The first of these three bean ids that the app holds supplies the selected work periods,
		// so the v2 bean wins when more than one is present.
		if(app.getDataBean("v2-personavail_modify") != null)
			dataBean = app.getDataBean("v2-personavail_modify");
		else if(app.getDataBean("v21-personavail_modify") != null)
			dataBean = app.getDataBean("v21-personavail_modify");
		else if(app.getDataBean("modavail2_workper") != null)
			dataBean = app.getDataBean("modavail2_workper");
			
		Vector selectedRows = dataBean.getSelection();
		int i = 0; 
		for (MboRemote mbo : (Vector<MboRemote>)selectedRows)
		{
			// The first selected row seeds the three values, and the checks below can only clear
			// them.
			if(i==0)
			{
				startTime = mbo.getDate("starttime");
				endTime = mbo.getDate("endtime");
				workHours = mbo.getDouble("workhours"); 
			}
			// Once cleared, a value stays null because each check is guarded by a non-null test.
			// For example, start times 08:00, 08:00 and 09:00 end as null, so the field opens
			// empty.
			if(startTime != null && startTime.compareTo(mbo.getDate("starttime")) != 0)
				startTime = null;
			if(endTime != null && endTime.compareTo(mbo.getDate("endtime")) != 0)
				endTime = null;
			// The Double is unboxed here, so the work hours are compared by number, not by
			// reference.
			if(workHours != null && workHours != mbo.getDouble("workhours"))
				workHours = null;
			
			i++;
		}
		
		modavail.setValue("starttime", startTime, 11L);
		modavail.setValue("endtime", endTime, 11L);
		// Work hours are set to an empty string when the selected rows disagree, which leaves the
		// field blank.
		if(workHours != null)
		{
			modavail.setValue("workhours", workHours.doubleValue(), 11L);
		}
		else
			modavail.setValue("workhours", "", 11L);
		modavail.setValue("reasoncode", "", 11L);
		return modavailSet;
	}

	/**
	 * <p>Modifies the availabilities of one or more persons at the same time</p> 
	 * @return <p>1 to confirm the update</p> 
	 * @exception MXException MXException
	 * @exception RemoteException
	 */
	public synchronized int execute() throws MXException, RemoteException
	{
		// With a parent bean, only the v21t2 rows are saved and none of the row building below
		// runs.
		if (parent != null) {
			app.getDataBean("v21t2-personavail_modify").save();
			return super.execute();
		}
		MboSetRemote personSet = null;
		MboSetRemote modavailSet = null;
		MboSetRemote worperiodSet = null;
		MboRemote workPeriod = null;
		MboRemote modavail = null;
		// Because && binds tighter than ||, the list tab alone enters this branch. The assignment
		// app ids enter it only when the results list bean exists.
		if(app.onListTab() || (app.getId().equalsIgnoreCase("rlassign") || app.getId().equalsIgnoreCase("grpassign") || app.getId().equalsIgnoreCase("cgrpassign")) && app.getDataBean("results1_showlist") != null)
		{
			personSet = app.getDataBean("results1_showlist").getMboSet();
			modavailSet = app.getDataBean("v21t2-personavail_modify").getMboSet();
			worperiodSet = app.getDataBean("v21-personavail_modify").getMboSet();
			// A selection size of zero makes every work period count as selected in the test
			// below.
			int selectSize = worperiodSet.getSelection().size();  
			for(int i = 0; i < personSet.count(); i++)
			{
				MboRemote person = personSet.getMbo(i);
				if(person.isSelected())
				{
					String personId = person.getString("personid");
					for(int j = 0; j < worperiodSet.count(); j++)
					{
						workPeriod = worperiodSet.getMbo(j);
						if(workPeriod.isSelected() || selectSize == 0)
						{
							modavail = modavailSet.addAtEnd();	
							// Each of the three dialog fields falls back separately to the work
							// period's own value when it is null.
							Date startTime = getMboValueData("starttime").isNull() ? workPeriod.getDate("starttime") : getDate("starttime");
							Date endTime = getMboValueData("endtime").isNull() ? workPeriod.getDate("endtime") : getDate("endtime");
							String workHours = getMboValueData("workhours").isNull() ? workPeriod.getString("workhours") : getString("workhours");
							modavail.setValue("personid", personId, 2L);
							modavail.setValue("workdate", workPeriod.getDate("workdate"));
							modavail.setValue("starttime", startTime, 2L);
							modavail.setValue("endtime", endTime, 2L);
							modavail.setValue("workhours", workHours, 2L);
							modavail.setValue("day", workPeriod.getString("day"), 2L);
							modavail.setValue("reasoncode", getString("reasoncode"), 2L);
						}
					}
												
				}
			}
			// The new rows are saved first, and the table is then refreshed so that it shows them.
			app.getDataBean("v21t2-personavail_modify").save();
			app.getDataBean("v21t2-personavail_modify").refreshTable();
		}
		else
		{
			String personId = "";
			MboRemote owner = null;
			// The WORKMAN app takes its owner from the modavail bean, and every other app takes it
			// from persavail.
			if(app.getApp().equalsIgnoreCase("WORKMAN"))
				owner = app.getDataBean("modavail").getMbo();
			else
				owner = app.getDataBean("persavail").getMbo();
				
			// A null owner, or one not based on LABORCRAFTRATE, uses the v2 beans. A labor craft
			// rate owner uses the modavail2 beans.
			if ((owner == null) || (!owner.isBasedOn("LABORCRAFTRATE")))
			{
				modavailSet = app.getDataBean("v2t2-personavail_modify").getMboSet();
				worperiodSet = app.getDataBean("v2-personavail_modify").getMboSet();
			}
			else
			{
				worperiodSet = app.getDataBean("modavail2_workper").getMboSet();
				modavailSet = app.getDataBean("modavail2_modify").getMboSet();
			}
			int selectSize = worperiodSet.getSelection().size();
			// In the rlassign and grpassign apps, the person id comes from the ASNPersavilBean
			// instead of an attribute.
			if(app.getId().equalsIgnoreCase("rlassign") || app.getId().equalsIgnoreCase("grpassign"))
			{
				ASNPersavilBean persavilBean = (ASNPersavilBean)app.getDataBean("persavail");
				personId = persavilBean.getPersonId();
			}
			else if ((owner == null) || (!owner.isBasedOn("LABORCRAFTRATE")))
				personId = app.getDataBean("persavail").getString("personid");
			else
				personId = app.getDataBean("modavail").getString("labor.personid");
			
			for(int j = 0; j < worperiodSet.count(); j++)
			{
				workPeriod = worperiodSet.getMbo(j);
				if(workPeriod.isSelected() || selectSize == 0)
				{
					modavail = modavailSet.addAtEnd();	
					Date startTime = getMboValueData("starttime").isNull() ? workPeriod.getDate("starttime") : getDate("starttime");
					Date endTime = getMboValueData("endtime").isNull() ? workPeriod.getDate("endtime") : getDate("endtime");
					String workHours = getMboValueData("workhours").isNull() ? workPeriod.getString("workhours") : getString("workhours");
	
					modavail.setValue("personid", personId, 2L);
					modavail.setValue("workdate", workPeriod.getDate("workdate"));
					modavail.setValue("starttime", startTime, 2L);
					modavail.setValue("endtime", endTime, 2L);
					modavail.setValue("workhours", workHours, 2L);
					modavail.setValue("day", workPeriod.getString("day"), 2L);
					modavail.setValue("reasoncode", getString("reasoncode"), 2L);
				}
			}
			// This repeats the owner test above, so the rows are saved through the same bean that
			// created them.
			if ((owner == null) || (!owner.isBasedOn("LABORCRAFTRATE")))
			{
				app.getDataBean("v2t2-personavail_modify").save();
				app.getDataBean("v2t2-personavail_modify").refreshTable();
			}
			else
			{
				app.getDataBean("modavail2_modify").save();
				app.getDataBean("modavail2_modify").refreshTable();
			}
			
		}
		
		// carry the displayed "to" date over to every person in the list
		if(personSet!=null){
			// The person set is set only in the multi-person branch, so this loop never runs for a
			// single person.
			for(int j = 0; j < personSet.count(); j++){
				PersonRemote personMbo = (PersonRemote)personSet.getMbo(j);
				personMbo.setDateTo(app.getDataBean("results1_showlist").getDate("displayto"));
			}
		}
		
		return super.execute();
	}

	/**
	 * <p>Cancels the dialog.</p> 
	 * @return <p>1 to confirm cancel of the dialog</p> 
	 * @exception MXException MXException
	 * @exception RemoteException
	 */
	public int cancelDialog() throws MXException, RemoteException
	{
		return super.cancelDialog();
	}

	

}
