/*
 * Adds two actions to the work order app bean that allow only a top-level ATO work order to go on.
 * Any other record shows a message and returns 1.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.plusg.webclient.beans.workorder.PlusGWOAppBean;
import psdi.util.MXException;

public class CustPlusGWOAppBean extends PlusGWOAppBean {
	/**
	 * 檢查是否為大修(ATO)母工單
	 * @return 2 為大修母工單, 否則 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int TAWOEXP() throws MXException, RemoteException{
		int rtnValue = 1;
		// For example, F_WORKTYPE "ATO" with an empty PARENT returns 2. "ATO" with PARENT "W1", or
		// any other work type, shows the message and returns 1.
		if(this.getString("F_WORKTYPE") == null || !this.getString("F_WORKTYPE").equals("ATO")
			|| (this.getString("PARENT") != null && !this.getString("PARENT").equals(""))){
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "工單" + this.getString("WONUM")  +"不是大修工單母工單" , 1); 
		}else{
			rtnValue = 2;
		}		
		return rtnValue;
	}

	/**
	 * Runs the same check and returns the same values as TAWOEXP.
	 */
	public int TAWOEXP2() throws MXException, RemoteException{
		int rtnValue = 1;
		if(this.getString("F_WORKTYPE") == null || !this.getString("F_WORKTYPE").equals("ATO")
			|| (this.getString("PARENT") != null && !this.getString("PARENT").equals(""))){
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "工單" + this.getString("WONUM")  +"不是大修工單母工單" , 1);
		}else{
			rtnValue = 2;
		}
		return rtnValue;
	}
	
}
