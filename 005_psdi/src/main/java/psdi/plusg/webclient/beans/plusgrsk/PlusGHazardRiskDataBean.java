package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGHazardRiskDataBean extends DataBean
{
	/**
	 * This method is used to refresh the Risk Precautions if selected Hazard in Risk Hazards screen is changed.
	 * @exception MXException, RemoteException
	 * @return boolean
	 */
	 synchronized public boolean fetchRecordData() throws MXException, RemoteException 
	 {

		 // The precautions sheet is reloaded only when the current row points at a hazard. This
		 // happens before the parent fetch.
		 if (getMbo() != null && !getMbo().isNull("hazarduid"))
		 {
			 DataBean sheets = app.getDataBean("main_risk_hazprec");
			 sheets.refreshTable();
		 }
		 return super.fetchRecordData();
	 }

}
