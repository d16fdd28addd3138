/*
 * Backs a person lookup for choosing an owner. The list holds active people, optionally narrowed
 * to the record's owner group and to people with working time at its filter date. Choosing a row
 * applies that person as owner to solutions, or sets plusgowner on other records, then closes the
 * dialog.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.AvailCalc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.solution.PlusGSolutionRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGOwnerBean extends DataBean
{
	/**
	 * Turns true after the list-tab fields are cleared once, so the clearing happens only on the
	 * first query.
	 */
	boolean flag=false;
	/**
	 * Stays true until the record's group and filter date are first copied into the next two
	 * fields.
	 */
	boolean savegroup=true;
	String savedownergroup=null;
	Date savedfilterdate=null;
	public PlusGOwnerBean() {
	}
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
		MboSetRemote mboset=super.getMboSetRemote();		
		// Base filter: person status values that the PERSONSTATUS domain maps to ACTIVE.
		String where="status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')" ; 		
		DataBean dbean =(DataBean) app.getAppBean();		
		boolean cleared=false;
		
		 if(savegroup)
			{
			 savedownergroup=dbean.getMboOrZombie().getString("plusgownergroup");
			 savedfilterdate=dbean.getMboOrZombie().getDate("PLUSGFILTERDATE");
			savegroup=false;
			}
			// On the first list-tab query the group and date are blanked and the list is
			// refreshed, so neither filter is added that time. The saved values are put back
			// afterwards.
			if(app.onListTab()){
				if(mboset !=null)
				{
					if(flag==false)
					{
						dbean.getMboOrZombie().setValue("plusgownergroup","",2L);
						dbean.getMboOrZombie().setValue("PLUSGFILTERDATE","",2L);
						 REFRESHLIST();
						 flag=true;
						 cleared=true;
					}
				}
		}
		
			
			MboRemote bean =(MboRemote)dbean.getMboOrZombie();
			if((bean!=null))
			{
				if(((bean.isNull("PLUSGOWNERGROUP"))==false))
				{
				String sgroup=bean.getString("plusgownergroup");	

					// The group is bound as a parameter typed like SOLUTION.PLUSGOWNERGROUP and
					// appended as an extra condition.
					SqlFormat sqlf = new SqlFormat(getMXSession().getUserInfo()," and persongroup = :1");											
					
					
					sqlf.setObject(1, "SOLUTION", "PLUSGOWNERGROUP", sgroup);
	                String where1 = sqlf.format();
	                where = where + where1;
				}
	            if((bean.isNull("PLUSGFILTERDATE")==false))
			    {
	            	Date appdate = bean.getDate("PLUSGFILTERDATE");	            	
	            	    String orgid = bean.getString("orgid");
		                // If the record has no org, the insert organization supplies it for the
		                // calendar lookup.
		                if(orgid == null || orgid.equals(""))
		                {                
		                    orgid = bean.getInsertOrganization();                   
		                }
			    	
	            	// keeps only people with working time at the filter date
	            	String where1 =  " and (exists ( select c.personid from personcal c, workperiod w where c.calnum = w.calnum and persongroupview.personid = c.personid and c.orgid = w.orgid and w.orgid = :1 and ((w.workdate =:2 and w.starttime<= :3  and w.endtime>= :3 )  or ((w.workdate = :4 and (w.starttime<= :3 or w.endtime >= :3 ) and  w.starttime>=w.endtime   ) )) and workhours > 0 and (not exists (select personid m from modavail m where m.personid = persongroupview.personid) or (exists (select personid  from modavail m  where m.personid = persongroupview.personid  and ((m.workdate = :2 and m.starttime <= :3  or m.endtime>= :5) and ((m.workdate = :2 and m.starttime>= :3  and m.endtime <= :3 ) )) and workhours > 0 ))) )) or exists (select m.personid m from modavail m where m.personid = persongroupview.personid  and ((m.workdate = :2 and m.starttime<=:3 and m.endtime>=:3 ) or ((m.workdate =:4 and m.starttime>= :3 and m.endtime<= :3 ) )) and workhours > 0 )";
	            	// AvailCalc formats the clause with the filter date and org before it is
	            	// appended.
	            	AvailCalc calc = new AvailCalc();	                	                
					where = where + calc.getSqlSqfFormat(where1, appdate, orgid);					
	            }
	                
		}
	  // The record keeps its own group and filter date once the where clause is built.
	  if(cleared){
		dbean.getMboOrZombie().setValue("plusgownergroup",savedownergroup,2L);
		if(savedfilterdate!=null)
			dbean.getMboOrZombie().setValue("PLUSGFILTERDATE",savedfilterdate,2L);
	  }
	  // The finished clause replaces the set's relationship, and reset reads the set again. A null
	  // set is returned as it is.
	  if(mboset!=null){	
		mboset.setRelationship(where);		
        mboset.reset();
	  }
		return mboset;
	}
	
	 /**
	  * Takes the person id from the clicked row. For a solution on the list tab, the owner goes to
	  * the marked rows when the table flag is set, or else to every listed row, and the results
	  * are saved. On the main tab only the current solution is changed and saved.
	  */
	 public int selectrecord() throws MXException, RemoteException
	    {
	        DataBean dbean =(DataBean) app.getAppBean();
	        int index=getRowIndexFromEvent(this.clientSession.getCurrentEvent());
	        ResultsBean rbean= app.getResultsBean();
	      MboRemote bean =(MboRemote)dbean.getMboOrZombie();
	      if(bean!=null){
	    	  if(bean.isBasedOn("SOLUTION")){
	    		  if(app.onListTab()){
	    			  rbean.hasRecordsForAction();
	    	          // apply to the selected records only
	    	          if(rbean.getTableStateFlags().isFlagSet(0x8000L)){	    	               	        		
		    	       int i = 0;
		    	       // Rows are read from index 0 until getMbo returns null, and each one gets
		    	       // the PLUSGOWNER option check before the owner is applied.
		    	       for(MboRemote selresultbean = rbean.getMbo(i); selresultbean != null; selresultbean = rbean.getMbo(i)){		    	        	   		    	    	    			    	    	    				    	
		    	           if(selresultbean.isSelected()){
		    	        		 selresultbean.sigOptionAccessAuthorized("PLUSGOWNER");
		    	        		 ((PlusGSolutionRemote)selresultbean).applyOwner(getMbo(index).getString("personid"));
		    	        	 }	    	       
		    	           i++;
		    	        }
		    	   }
		    	   else{		        	   
		    	       int i = 0;
		    	       for(MboRemote noselresultbean = rbean.getMbo(i); noselresultbean != null; noselresultbean = rbean.getMbo(i)){		    	        	   		    	       			    	    
		    	    	     noselresultbean.sigOptionAccessAuthorized("PLUSGOWNER");
		    	        	 ((PlusGSolutionRemote)noselresultbean).applyOwner(getMbo(index).getString("personid"));		    	            
		    	        	 i++;
		    	        }		        	    
		        	   
		    	   }
		    	   rbean.save();
		           
	    	}
	    	  else
	    	  {	    	    	   
	    	        ((PlusGSolutionRemote)bean).applyOwner(getMbo(index).getString("personid"));
	    	        dbean.save();
	    	   
	    	  }
	     		}	    		  
	    	  else
	    		bean.setValue("plusgowner",getMbo(index).getString("personid"),2L);	  
	      // The dialog is closed only when the application had a record.
	      WebClientEvent outEvent = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
	      WebClientRuntime.sendEvent(outEvent);	
		 }
	        return 1;
	    }
	 
	 
	 /**
	  * Fires structure and child change events so the table redraws with its current query.
	  */
	 public int REFRESHLIST()
		      throws MXException, RemoteException
		  {
		      structureChangedEvent(this);
		      fireChildChangedEvent();
		      return 1;
		  } 

}
