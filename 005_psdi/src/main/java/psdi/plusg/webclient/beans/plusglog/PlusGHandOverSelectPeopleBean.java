/*
 * Drives a people-picker dialog for shift hand-over. It lists only people whose status maps to
 * ACTIVE in the PERSONSTATUS synonym domain. It then passes the chosen set to the current record
 * of the PLUSGHNDOV bean, saves, and refreshes the handover_s2_t table so the new recipients
 * appear.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusglog.PlusGShiftLog;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGHandOverSelectPeopleBean extends MultiselectDataBean
{

	@Override
	protected void initialize() throws MXException, RemoteException {
		 DataBean PeopleSetMBO = app.getDataBean("PLUSGHNDOV");
		 // The records of the PLUSGHNDOV bean are saved before the dialog builds its own set, so a
		 // pending unsaved shift log is written first.
		 PeopleSetMBO.getMboSet().save();
		 super.initialize();
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote people= super.getMboSetRemote();
	
		 SqlFormat sqlf = new SqlFormat("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
		// Any status whose synonym maps to ACTIVE qualifies, not only the literal value ACTIVE.
		people.setWhere(sqlf.format()) ;	
		
		people.reset() ;	 
		return people ;
	} 
	
	 	


public int copyRevPersonSet(MboSetRemote personSet) throws RemoteException, MXException{
	 
	 	DataBean PeopleSetMBO = app.getDataBean("PLUSGHNDOV");  	
		// The copy only happens when the hand-over bean's current record is a shift log. For any
		// other record the call is skipped, but the save and the table reload still run.
		MboRemote obj = PeopleSetMBO.getMbo(); 
		if (obj instanceof PlusGShiftLog){
			((PlusGShiftLogRemote)obj).copyRevPersonSet(personSet);
		}	 
		save();
	 	DataBean handovertable = app.getDataBean("handover_s2_t") ;
	 	// The table is reloaded after the save so that it shows the people just copied.
	 	handovertable.reloadTable();
	 		    
	 	// It always returns 1, whether or not anything was copied.
	 	return 1;
	 }



}
