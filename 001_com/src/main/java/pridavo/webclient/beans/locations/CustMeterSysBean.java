/*
 * Backs a dialog on the location application whose rows are the current location's own LOCATIONS
 * record. Two actions set F_ACTIVE to true or to false on every METER that locationmeter links to
 * any location that locancestor lists under the current one as ancestor. Each action then saves
 * and shows a fixed confirmation message.
 */
package pridavo.webclient.beans.locations;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustMeterSysBean extends psdi.webclient.system.beans.DataBean {

	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean appbean = this.app.getAppBean();
		MboRemote locmbo = appbean.getMbo();
		String location = locmbo.getString("LOCATION");
		// Single quotes are doubled so that the code stays one SQL literal; for example, A'1
		// becomes 'A''1'.
		return locmbo.getMboSet("$LOC", "LOCATIONS", "location='" + location.replace("'", "''") + "'"); 
	}
	
	public void enableMeterSys() throws MXException, RemoteException{
		DataBean appbean = this.app.getAppBean();
		MboRemote locmbo = appbean.getMbo();
		String location = locmbo.getString("LOCATION");
		// disableMeterSys builds the same set under the same name, so both actions act on the same
		// meters.
		MboSetRemote mbos = locmbo.getMboSet("$METERSYS", "METER","metername in (select metername from locationmeter where location in (select location from locancestor where ancestor = '" + location.replace("'", "''") + "'))");
		
		for(int i = 0 ;i<mbos.count();i++){
			MboRemote mbo = mbos.getMbo(i);
			mbo.setValue("F_ACTIVE", true);
		}
		// The loop only marks the meters, and one save here writes them all. The message box is
		// reached only if the save does not throw.
		mbos.save();
		
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "外部系統啟用成功", 1);
	}
	
	public void disableMeterSys() throws MXException, RemoteException{
		DataBean appbean = this.app.getAppBean();
		MboRemote locmbo = appbean.getMbo();
		String location = locmbo.getString("LOCATION");
		MboSetRemote mbos = locmbo.getMboSet("$METERSYS", "METER","metername in (select metername from locationmeter where location in (select location from locancestor where ancestor = '" + location.replace("'", "''") + "'))");
		
		for(int i = 0 ;i<mbos.count();i++){
			MboRemote mbo = mbos.getMbo(i);
			mbo.setValue("F_ACTIVE", false);
		}
		
		mbos.save();
		
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "外部系統暫停成功", 1);
	}
	

	
}
