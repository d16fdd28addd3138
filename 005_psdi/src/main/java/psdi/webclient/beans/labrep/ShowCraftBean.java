/*
 * Lookup dialog of craft rates for labor transactions on the previous page. getCurrentDataBean
 * finds the calling labor bean. getMboSetRemote filters rates by that bean's current record.
 * selectrecord writes the chosen rate back, either as query criteria or as field values depending
 * on the control's inputmode property.
 */
package psdi.webclient.beans.labrep;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.labor.LabTransRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ShowCraftBean extends DataBean
{

	/**
	 * In query mode, or when the caller has no current record, all rates are listed. Otherwise
	 * each non-null craft, skill level, vendor, contract and org value becomes a QBE filter, and
	 * the labor transaction's contract-revision criteria are appended to the where clause. reset
	 * re-runs the query with these filters.
	 */
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote craftrateSet = super.getMboSetRemote();
		DataBean bean = this.getCurrentDataBean();
		MboRemote mbo = bean.getMbo();
		String inputMode = this.creatingEvent.getSourceControlInstance().getProperty("inputmode");
		if(mbo == null || inputMode.equalsIgnoreCase("query")) {
			craftrateSet.setWhere("1=1");
		}else {
			if(!mbo.isNull("craft"))
				craftrateSet.setQbe("craft",mbo.getString("craft"));
			if(!mbo.isNull("skilllevel"))
				craftrateSet.setQbe("skilllevel",mbo.getString("skilllevel"));
			if(!mbo.isNull("vendor"))
				craftrateSet.setQbe("vendor",mbo.getString("vendor"));
			if(!mbo.isNull("contractnum"))
				craftrateSet.setQbe("contractnum",mbo.getString("contractnum"));
			if(!mbo.isNull("orgid"))
				craftrateSet.setQbe("orgid",mbo.getString("orgid"));
			craftrateSet.setWhere("1=1 "+((LabTransRemote)mbo).getCriteriaForContractWithRevision());
		}
		craftrateSet.reset();
		return craftrateSet;
	}
	
	/**
	 * Always returns 1; a RemoteException is only printed, and the dialog then stays open.
	 */
	public int selectrecord() throws MXException
	{
		int row = getCurrentRow();
		select(row);
		try {
			DataBean bean = getCurrentDataBean();
			MboRemote labtransMbo = null, craftMbo = null;
			String inputMode = this.creatingEvent.getSourceControlInstance().getProperty("inputmode");
			craftMbo = getMbo(row);
			if (bean == null) {
				return 1;
			
			}else if (inputMode.equalsIgnoreCase("query")) { //setting values for Query mode..
				// Only fields that are table attributes of the caller are set, so the caller's QBE
				// never gets unknown columns.
				if(!craftMbo.isNull("craft") && bean.isTableAttribute("craft"))
					bean.setQbe("craft",craftMbo.getString("craft"));
				if(!craftMbo.isNull("skilllevel") && bean.isTableAttribute("skilllevel"))
					bean.setQbe("skilllevel",craftMbo.getString("skilllevel"));
				if(!craftMbo.isNull("vendor") && bean.isTableAttribute("vendor"))
					bean.setQbe("vendor",craftMbo.getString("vendor"));
				if(!craftMbo.isNull("contractnum") && bean.isTableAttribute("contractnum"))
					bean.setQbe("contractnum",craftMbo.getString("contractnum"));
			} else{
				if(bean.isEmpty()) return 1;
				labtransMbo = bean.getMbo();
				if(labtransMbo != null)
					((LabTransRemote)labtransMbo).setSelectedValues(craftMbo);
			}
			bean.refreshTable();
			WebClientRuntime.sendEvent(this.clientSession, this.clientSession.getCurrentPageId(), "dialogclose", null);
			this.clientSession.queueEvent(new WebClientEvent("setfieldfocus", this.app.getCurrentPageId(), null, this.clientSession));
		}catch (RemoteException ex) {
			ex.printStackTrace();
		}
		return 1;
	}
	/**
	 * Scans the previous page's beans and stops at the first non-empty one on LABTRANS or
	 * ShowActualLabors; with no match, the last bean examined remains. If the result is not on
	 * LABTRANS but the app bean is, the app bean is used instead, so a ShowActualLabors match also
	 * gives way to a LABTRANS app bean.
	 */
	private DataBean getCurrentDataBean() throws MXException, RemoteException{
		DataBean bean=null;
		PageInstance pageInstance = app.getPreviousPage();
		ArrayList array = pageInstance.getBeans();
		boolean flag = true;
		Object obj[] = array.toArray();
		MboSetRemote mboset; 
		for(int i=0;i<array.size() && flag;i++){
			bean = (DataBean)obj[i];
			mboset = bean.getMboSet();
			if(bean != null && mboset!=null && !mboset.isEmpty()){
				if(mboset.getName().equalsIgnoreCase("LABTRANS") || mboset.getName().equalsIgnoreCase("ShowActualLabors")) {
					flag = false;
				}				
			}
		}
		DataBean appBean = app.getAppBean();
		if(!(bean != null && bean.getMboSet().getName().equalsIgnoreCase("LABTRANS") ) && appBean.getMboSet().getName().equalsIgnoreCase("LABTRANS")){
			bean = appBean;
		}
		return bean;
	}
}
