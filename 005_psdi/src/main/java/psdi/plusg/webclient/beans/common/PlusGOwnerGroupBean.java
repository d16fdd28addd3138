/*
 * Backs a person group lookup. Choosing a row applies that group as owner group to solutions,
 * either the marked list rows or every listed one, or sets plusgownergroup on other records, then
 * closes the dialog.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.solution.PlusGSolutionRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGOwnerGroupBean extends DataBean
{
	public PlusGOwnerGroupBean    () {
	}
	
	 public int selectrecord() throws MXException, RemoteException
	    {
	        
	        // The clicked row's persongroup is the value applied in every case.
	        int index=getRowIndexFromEvent(this.clientSession.getCurrentEvent());
	        DataBean dbean =(DataBean) app.getAppBean();
	        ResultsBean rbean= app.getResultsBean();
	        
	        if(dbean!=null){	        
		        
		           MboRemote bean =(MboRemote)dbean.getMbo();
		           
		           
		           // With no current record, the app bean's first record is used.
		           if(bean==null){
		        	    bean=(MboRemote)dbean.getMbo(0);	        	   
		           }
		           if(bean.isBasedOn("SOLUTION")){
		        	    // On the list tab the results are saved after the loop. On the main tab
		        	    // only this solution is changed and then saved through the app bean.
		        	    if(app.onListTab()){
		        	    	rbean.hasRecordsForAction();
		    	            // apply to the selected records only
		    	            if(rbean.getTableStateFlags().isFlagSet(0x8000L)){
		    	    	    	
		    	    	       int i = 0;
		    	    	       // Each row from index 0 until getMbo returns null is checked. Only
		    	    	       // rows marked selected are changed, each after the PLUSGOWNER
		    	    	       // option check.
		    	    	       for(MboRemote selresultbean = rbean.getMbo(i); selresultbean != null; selresultbean = rbean.getMbo(i)){
		    	    	    	   
		    	    	    	    			    	    	    				    	
		    	                    if(selresultbean.isSelected()){
		    	                    	selresultbean.sigOptionAccessAuthorized("PLUSGOWNER");
		    	                    	((PlusGSolutionRemote)selresultbean).applyOwnerGroup((getMbo(index)).getString("persongroup"));
		    	                    	
		    	                    }
		    	                    i++;
		    	    	       }
		    	            }
		    	            else{
		    	            	
		    	    	       int i = 0;
		    	    	       // Without the table flag, every listed row is changed.
		    	    	       for(MboRemote noselresultbean = rbean.getMbo(i); noselresultbean != null; noselresultbean = rbean.getMbo(i)){
		    	    	    	   
		    	    	    	    	    	    	    			    	    	    		                        
		    	    	    	noselresultbean.sigOptionAccessAuthorized("PLUSGOWNER");
		    	    	    	((PlusGSolutionRemote)noselresultbean).applyOwnerGroup((getMbo(index)).getString("persongroup"));
		    	    	    	i++;
		    	    	       }
		    	            	
		    	            	
		    	            }
		        	        rbean.save();
		        	        
		           }
		        	   else{
		        		   
		        	        ((PlusGSolutionRemote)bean).applyOwnerGroup((getMbo(index)).getString("persongroup"));
		        	        dbean.save();
		        	   }
		           }
		           else
		        	   bean.setValue("plusgownergroup",(getMbo(index)).getString("persongroup"),2L);
	        
	        // The dialog closes only when the app bean exists, after any update.
	        WebClientEvent outEvent = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
	        WebClientRuntime.sendEvent(outEvent);
	        }
	        
	        return 1;
	    }
}
