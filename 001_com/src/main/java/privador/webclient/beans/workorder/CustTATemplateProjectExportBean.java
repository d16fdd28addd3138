/*
 * Writes a work-order template and its whole SHOWCHILDREN tree, at any depth, into the
 * F_PROJ_TEMPLATE interface table. Each row points to its direct parent's WONUM. exportToProject
 * chooses between a first export, replacing the rows whose PRJ_UPDATE is still 0, or refusing.
 * Both recursive helpers walk the tree the same way, so a failed export can be undone.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustTATemplateProjectExportBean extends DataBean
{
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	DataBean appBean = app.getAppBean();
    	MboRemote mbo = appBean.getMbo();
    	
    	String wonum = mbo.getString("WONUM");
    	return mbo.getMboSet("$WO", "WORKORDER", "wonum='" + wonum.replace("'", "''") + "'");
    }
    
    public void exportToProject() throws MXException, RemoteException 
	{
    	//抓大修工單
    	DataBean appBean = app.getAppBean();
    	MboRemote mbo = appBean.getMbo();
    	
    	String wonum = mbo.getString("WONUM");
    	
    	// Open rows here are those with PRJ_UPDATE, DEPENDENCE or MAX_UPDATE at 0.
    	MboSetRemote interfaceSets=mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE", "WONUM='" + wonum.replace("'", "''") + "' AND (PRJ_UPDATE=0 OR DEPENDENCE=0 OR MAX_UPDATE=0)");
    	
    	if(interfaceSets.isEmpty()){
    		//interface 沒有資料 -> 新增
    		try{
	    		exportFullWorkOrder(interfaceSets, mbo, null);
	    		// count() is taken without a reset, on the set the rows were added to.
	    		clientSession.showMessageBox(clientSession.getCurrentEvent(),
	    				"系統訊息", "第"+ interfaceSets.count() + "次資料轉出成功", 1);
	        		
    		}catch(Exception e){
    			//資料刪除
    			deleteFullWorkOrder(mbo);
    			clientSession.showMessageBox(clientSession.getCurrentEvent(),
    					"系統訊息", "轉出失敗，請通知系統管理員", 1);
    		}
    	}else{
    		//Project 尚未回傳的資料 -> 刪除後重新轉出
    		interfaceSets=mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE", "WONUM='" + wonum.replace("'", "''") + "' AND PRJ_UPDATE=0");
    		if(interfaceSets.isEmpty()){
    			clientSession.showMessageBox(clientSession.getCurrentEvent(),
    					"系統訊息", "此大修模板已轉出，須等Project回傳後才能再轉出", 1);
    		}else{
    			// Pending rows of the whole tree are removed before re-exporting, outside the try,
    			// so an error here reaches the caller.
    			deleteFullWorkOrder(mbo);
    			try{
    				exportFullWorkOrder(interfaceSets, mbo, null);
    				// The count is re-queried by WONUM alone, so it covers the top-level row just
    				// written plus any earlier top-level rows that were not deleted. For example,
    				// two kept rows with PRJ_UPDATE other than 0 plus the new one give 3.
    				interfaceSets=mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE", "WONUM='" + wonum.replace("'", "''") + "'");
    				clientSession.showMessageBox(clientSession.getCurrentEvent(),
	    					"系統訊息", "第"+ interfaceSets.count() + "次資料轉出成功", 1);
	        	}catch(Exception e){
	        		//資料刪除
    				deleteFullWorkOrder(mbo);
	        		clientSession.showMessageBox(clientSession.getCurrentEvent(),
	        				"系統訊息", "轉出失敗，請通知系統管理員", 1);
	        	}
    		}
    	}
	}
    
    /**
     * Deletes this work order's PRJ_UPDATE=0 rows, saves, then recurses into each child, so
     * pending rows are cleared through the whole tree. A work order with no children ends the
     * recursion.
     */
    private void deleteFullWorkOrder(MboRemote mbo) throws MXException, RemoteException{
    	
    	MboSetRemote interfaceSets=mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE", "WONUM='" + mbo.getString("WONUM").replace("'", "''") + "' AND PRJ_UPDATE=0");
    	interfaceSets.reset();
    	interfaceSets.deleteAll();
    	interfaceSets.save();
    	
    	MboSetRemote children = mbo.getMboSet("SHOWCHILDREN");
		if(!children.isEmpty()){
			for(int i=0;i<children.count();i++){
				MboRemote child = children.getMbo(i);
				deleteFullWorkOrder(child);
			}
		}
    	
    }
    
    /**
     * Saves the row for this work order before recursing, so rows are written in pre-order: a
     * parent, then each child's full subtree. If a child fails, the rows saved so far stay until
     * deleteFullWorkOrder removes them.
     */
    private void exportFullWorkOrder(MboSetRemote interfaceSets, MboRemote mbo, String parent) throws MXException, RemoteException{
    	
    	MboRemote newMbo = interfaceSets.add();
		
		newMbo.setValue("WONUM", mbo.getString("WONUM"));
		if(parent != null){
			newMbo.setValue("PARENT", parent);
		}
		newMbo.setValue("PRJINTID", mbo.getString("F_PRJINTID"));
		newMbo.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"));
		newMbo.setValue("SITEID", "REFINERY");
		newMbo.setValue("ORGID", "FPCC");
		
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
		
		interfaceSets.save();
		
		MboSetRemote children = mbo.getMboSet("SHOWCHILDREN");
		if(!children.isEmpty()){
			for(int i=0;i<children.count();i++){
				MboRemote child = children.getMbo(i);
				// Each child passes its own parent's WONUM, so PARENT links to the direct parent
				// rather than to the top-level work order.
				exportFullWorkOrder(interfaceSets, child, mbo.getString("WONUM"));
			}
		}
		
    }
    
}
