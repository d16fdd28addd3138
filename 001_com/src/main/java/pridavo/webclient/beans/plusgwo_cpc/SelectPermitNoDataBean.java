/*
 * Backs a permit selection dialog on the work order application. When the dialog starts, it puts a
 * QBE filter on ZZ_CPC_PERMIT_NO built from M70, the work order's F_DEPT and today's ROC-calendar
 * date. execute passes the selectpermitworknum bean's set and the work order number to
 * copycustZZPermitwork on the order's ZZ_WO_PERMITWORK set. It then notifies both the app bean and
 * this bean of a structure change.
 */
package pridavo.webclient.beans.plusgwo_cpc;

import cpc.app.zz_wo_permitwork.custZZPermitWorkSet;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SelectPermitNoDataBean extends DataBean
{
	@Override
	protected void initialize() throws MXException, RemoteException 
	{
		super.initialize();
		
		String defaultValue = "M70";
		defaultValue = defaultValue + getDept();//department
		defaultValue = defaultValue + getDate();//Date
		System.out.println("ZZ_CPC_PERMIT_NO defaultValue => " + defaultValue);
		// For department D1, the filter is M70D1 followed by the value from getDate.
		setQbe("ZZ_CPC_PERMIT_NO", defaultValue);
	}
	
	@Override
	public void reset() throws MXException 
	{
	    super.reset();
	}

	@Override
	public int execute() throws RemoteException, MXException 
	{
		MboSetRemote selectedMboSet = this.app.getDataBean("selectpermitworknum").getMboSet();
	    String owner = this.app.getAppBean().getMboName();
	    String test = this.clientSession.getCurrentAppId();
	    System.out.println(owner +"," + test);
	    
	    MboRemote wo = this.app.getAppBean().getMbo();
	    String wonum = wo.getString("WONUM");
	    // The ZZ_WO_PERMITWORK set must be a custZZPermitWorkSet, or the cast below throws
	    // ClassCastException.
	    MboSetRemote zzWoPermitWorkSet = wo.getMboSet("ZZ_WO_PERMITWORK");
	    ((custZZPermitWorkSet)zzWoPermitWorkSet).copycustZZPermitwork(selectedMboSet,wonum);
	    
	    this.app.getAppBean().fireStructureChangedEvent();
	    // This bean is notified as well as the app bean, so that both are told of the copied rows.
	    fireStructureChangedEvent();
	    return 1;
	}
	
	public String getDept()
		    throws RemoteException, MXException
		  {
		    MboRemote mbo = this.app.getAppBean().getMbo();
		    String dept = mbo.getString("WORKORDER.F_DEPT");
		    return dept;
		  }
	
	public String getDate()
	{
		// today's date as yyyMMdd in the ROC calendar (Gregorian year - 1911)
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date=sdf.format(new Date());
		// Subtracting 19110000 takes 1911 from the year digits and leaves month and day unchanged,
		// because those occupy the last four digits. The result has seven digits once the ROC year
		// reaches 100.
		date = Integer.toString(Integer.valueOf(date) - 19110000);
		return date;
	}
}
