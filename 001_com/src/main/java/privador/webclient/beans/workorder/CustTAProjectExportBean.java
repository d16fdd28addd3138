/*
 * Exports a top-level work order and its direct child work orders into the F_PROJ_WORKORDER
 * interface table, one row per work order. Both export actions read the current record of the
 * application bean and look for rows of that WONUM that are still open. They then add new rows,
 * replace the rows whose PRJ_UPDATE is still 0, or refuse. exportWorkOrder saves one row at a
 * time. deleteWorkOrder removes only PRJ_UPDATE=0 rows, and both the re-export and the failure
 * cleanup rely on that.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustTAProjectExportBean extends DataBean
{
    /**
     * Binds this bean to the WORKORDER rows whose WONUM equals the application bean's current
     * record, which is the same record the export methods read.
     */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	DataBean appBean = app.getAppBean();
    	MboRemote mbo = appBean.getMbo();
    	
    	String wonum = mbo.getString("WONUM");
    	// Single quotes are doubled so the WONUM stays inside the SQL string literal; for example
    	// O'1 becomes wonum='O''1'.
    	return mbo.getMboSet("$WO", "WORKORDER", "wonum='" + wonum.replace("'", "''") + "'");
    }
    
    /**
     * Adds interface rows for the current work order and its SHOWCHILDREN children. Exceptions
     * inside the try blocks are reported to the user as a failure message rather than thrown.
     */
    public void exportToProject() throws MXException, RemoteException 
	{
    	//抓大修工單
    	DataBean appBean = app.getAppBean();
    	MboRemote mbo = appBean.getMbo();
    	
    	String wonum = mbo.getString("WONUM");
    	
    	// A row counts as open when PRJ_UPDATE, PLAN_COMP or MAX_UPDATE is 0. An empty result
    	// means no earlier export of this WONUM is in progress.
    	MboSetRemote interfaceSets=mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER", "WONUM='" + wonum.replace("'", "''") + "' AND (PRJ_UPDATE=0 OR PLAN_COMP=0 OR MAX_UPDATE=0)");
    	
    	if(interfaceSets.isEmpty()){
    		//interface 沒有資料 -> 新增
    		try{
	    		// The parent row goes first with a null parent, so its PARENT column is left
	    		// unset, while each child row gets this WONUM as PARENT.
	    		exportWorkOrder(interfaceSets, mbo, null);
	    		
	    		MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				childWOSets.setOrderBy("WOSEQUENCE ASC");
				// reset re-runs the query so the WOSEQUENCE order applies before the loop reads
				// children by index.
				childWOSets.reset();
				
				for(int i=0;i<childWOSets.count();i++){
					MboRemote childWO = childWOSets.getMbo(i);
					
					exportWorkOrder(interfaceSets, childWO, wonum);
				}
				
				// Each row was already saved in exportWorkOrder, so re-querying lets count()
				// reflect the rows just saved that match this set's filter.
				interfaceSets.reset();
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"系統訊息", "第"+ interfaceSets.count() + "次資料轉出成功", 1);
				
				
    		}catch(Exception e){
    			
    			//資料刪除
    			deleteWorkOrder(mbo); 
    				
    			// Failure cleanup removes the PRJ_UPDATE=0 rows of the parent and each child,
    			// undoing rows saved before the exception. The children are fetched again because
    			// the ordered set is local to the try block.
    			MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
    			for(int i=0;i<childWOSets.count();i++){
    				MboRemote childWO = childWOSets.getMbo(i);
    				deleteWorkOrder(childWO); 
    				
    			}
    			clientSession.showMessageBox(clientSession.getCurrentEvent(),
    					"系統訊息", "轉出失敗，請通知系統管理員", 1);
    			
    			System.out.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
    		}
    	}else{
    		//Project 尚未回傳的資料 -> 刪除後重新轉出
    		interfaceSets=mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER", "WONUM='" + wonum.replace("'", "''") + "' AND PRJ_UPDATE=0");
    		if(!interfaceSets.isEmpty()){
	    		//資料刪除
    			deleteWorkOrder(mbo);
    			MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				for(int i=0;i<childWOSets.count();i++){
					MboRemote childWO = childWOSets.getMbo(i);
					deleteWorkOrder(childWO);
				}
				
	    		try{
		    		
		    		exportWorkOrder(interfaceSets, mbo, null);
		    		
					// Children here follow SHOWCHILDREN's own order, because no WOSEQUENCE sort is
					// set on this set.
					for(int i=0;i<childWOSets.count();i++){
						MboRemote childWO = childWOSets.getMbo(i);
						
						exportWorkOrder(interfaceSets, childWO, wonum);
					}
		    		
	    			interfaceSets.reset();
	        		clientSession.showMessageBox(clientSession.getCurrentEvent(),
	    					"系統訊息", "第"+ interfaceSets.count() + "次資料轉出成功", 1);
	        	}catch(Exception e){
	        		deleteWorkOrder(mbo); 
	        		
	        		for(int i=0;i<childWOSets.count();i++){
	    				MboRemote childWO = childWOSets.getMbo(i);
	    				deleteWorkOrder(childWO); 
	    			}
	        		clientSession.showMessageBox(clientSession.getCurrentEvent(),
	            				"系統訊息", "轉出失敗，請通知系統管理員", 1);
	        		System.out.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
	        	}
    		
    		
    		}else{
    			// Open rows exist, but none with PRJ_UPDATE at 0, so nothing is replaced and the
    			// user is told to wait for the returned data.
    			clientSession.showMessageBox(clientSession.getCurrentEvent(),
    					"系統訊息", "此大修工單已轉出，須等Project回傳後才能再轉出", 1);
    		}
    	        	
    	}
   	
	}
    
    /**
     * Same checks and messages as exportToProject, but only the top-level work order is written.
     * The children's pending rows are still deleted in both delete paths.
     */
    public void exportToProject2() throws MXException, RemoteException 
	{
    	//抓大修工單
    	DataBean appBean = app.getAppBean();
    	MboRemote mbo = appBean.getMbo();
    	
    	String wonum = mbo.getString("WONUM");
    	
    	MboSetRemote interfaceSets=mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER", "WONUM='" + wonum.replace("'", "''") + "' AND (PRJ_UPDATE=0 OR PLAN_COMP=0 OR MAX_UPDATE=0)");
    	
    	if(interfaceSets.isEmpty()){
    		//interface 沒有資料 -> 新增
    		try{
	    		exportWorkOrder(interfaceSets, mbo, null);
	    		
				interfaceSets.reset();
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"系統訊息", "第"+ interfaceSets.count() + "次資料轉出成功", 1);
				
				
    		}catch(Exception e){
    			
    			//資料刪除
    			deleteWorkOrder(mbo); 
    				
    			MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
    			for(int i=0;i<childWOSets.count();i++){
    				MboRemote childWO = childWOSets.getMbo(i);
    				deleteWorkOrder(childWO); 
    				
    			}
    			clientSession.showMessageBox(clientSession.getCurrentEvent(),
    					"系統訊息", "轉出失敗，請通知系統管理員", 1);
    			
    			System.out.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
    		}
    	}else{
    		//Project 尚未回傳的資料 -> 刪除後重新轉出
    		interfaceSets=mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER", "WONUM='" + wonum.replace("'", "''") + "' AND PRJ_UPDATE=0");
    		if(!interfaceSets.isEmpty()){
	    		//資料刪除
    			deleteWorkOrder(mbo);
    			MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				for(int i=0;i<childWOSets.count();i++){
					MboRemote childWO = childWOSets.getMbo(i);
					deleteWorkOrder(childWO);
				}
				
	    		try{
		    		
		    		exportWorkOrder(interfaceSets, mbo, null);
		    		
	    			interfaceSets.reset();
	        		clientSession.showMessageBox(clientSession.getCurrentEvent(),
	    					"系統訊息", "第"+ interfaceSets.count() + "次資料轉出成功", 1);
	        	}catch(Exception e){
	        		deleteWorkOrder(mbo); 
	        		clientSession.showMessageBox(clientSession.getCurrentEvent(),
	            				"系統訊息", "轉出失敗，請通知系統管理員", 1);
	        		System.out.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
	        	}
    		
    		
    		}else{
    			clientSession.showMessageBox(clientSession.getCurrentEvent(),
    					"系統訊息", "此大修工單已轉出，須等Project回傳後才能再轉出", 1);
    		}
    	        	
    	}
   	
	}
    
    /**
     * Deletes every PRJ_UPDATE=0 row for this WONUM and saves at once; rows with any other
     * PRJ_UPDATE stay. reset forces a fresh query before deleteAll.
     */
    private void deleteWorkOrder(MboRemote mbo) throws MXException, RemoteException{
    	
    	MboSetRemote interfaceSets=mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER", "WONUM='" + mbo.getString("WONUM").replace("'", "''") + "' AND PRJ_UPDATE=0");
    	interfaceSets.reset();
    	interfaceSets.deleteAll();
    	interfaceSets.save();
    	
    }
    
    /**
     * Adds one row copied from the given work order and saves immediately, so each row is
     * committed before the next one. The parent argument is null for the top-level row.
     */
    private void exportWorkOrder(MboSetRemote interfaceSets, MboRemote mbo, String parent) throws MXException, RemoteException{
    	
    	MboRemote newMbo = interfaceSets.add();
		
		newMbo.setValue("WONUM", mbo.getString("WONUM"));
		if(parent != null){
			newMbo.setValue("PARENT", parent);
		}
		newMbo.setValue("PRJINTID", mbo.getString("F_PRJINTID"));
		newMbo.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"));
		newMbo.setValue("SITEID", "REFINERY");
		newMbo.setValue("ORGID", "FPCC");
		
		// Optional text fields are copied only when non-null and non-empty, so an empty source
		// value leaves the target column at its default.
		if(mbo.getString("F_VENDOR") != null && !mbo.getString("F_VENDOR").equals("")){
			newMbo.setValue("VENDOR", mbo.getString("F_VENDOR"));
		}
		if(mbo.getString("F_DEPTNO") != null && !mbo.getString("F_DEPTNO").equals("")){
			newMbo.setValue("DEPTNO", mbo.getString("F_DEPTNO"));
		}
		if(mbo.getString("F_CALENDAR") != null && !mbo.getString("F_CALENDAR").equals("")){
			newMbo.setValue("CALENDAR", mbo.getString("F_CALENDAR"));
		}
		if(mbo.getString("F_TAE_DURATION") != null && !mbo.getString("F_TAE_DURATION").equals("")){
			newMbo.setValue("TAE_DURATION", mbo.getString("F_TAE_DURATION"));
		}
		if(mbo.getString("WOEQ14") != null && !mbo.getString("WOEQ14").equals("")){
			newMbo.setValue("ESTLABOR", mbo.getString("WOEQ14"));
		}
		
		newMbo.setValue("CREATEDATE", new Date());
		
		if(mbo.getString("F_PRJPRETASK") != null && !mbo.getString("F_PRJPRETASK").equals("")){
			newMbo.setValue("PRJPRETASK", mbo.getString("F_PRJPRETASK"));
		}
		if(mbo.getString("F_MEMO") != null && !mbo.getString("F_MEMO").equals("")){
			newMbo.setValue("MEMO", mbo.getString("F_MEMO"));
		}
		// The date and EOS fields are checked only for null, so an empty string from getString is
		// still passed to setValue.
		if(mbo.getString("SCHEDSTART") != null){
			newMbo.setValue("SCHEDSTART", mbo.getString("SCHEDSTART"));
		}
		if(mbo.getString("SCHEDFINISH") != null){
			newMbo.setValue("SCHEDFINISH", mbo.getString("SCHEDFINISH"));
		}
		
		if(mbo.getString("ACTSTART") != null){
			newMbo.setValue("ACTSTART", mbo.getString("ACTSTART"));
		}
		if(mbo.getString("ACTFINISH") != null){
			newMbo.setValue("ACTFINISH", mbo.getString("ACTFINISH"));
		}
		
		if(mbo.getString("F_EOSNUM") != null){
			newMbo.setValue("EOSNUM", mbo.getString("F_EOSNUM"));
		}
		if(mbo.getString("FAILURECODE") != null){
			newMbo.setValue("EOSTYPE", mbo.getString("FAILURECODE"));
		}
		
		
		
		interfaceSets.save();
    }
}
