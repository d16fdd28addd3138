/*
 * Turns meters on or off for a location. The data set is the single LOCATIONS row of the location
 * open in the main bean. enableMeterSys and disableMeterSys read that same location, query its
 * meters, set F_ACTIVE on each one, save, and show a message box. Each action builds its own query
 * set and does not use this bean's set.
 */
package privador.webclient.beans.locations;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustMeterSysBean extends DataBean{

	/**
	 * Class constructor
	 * 
	 */
	public CustMeterSysBean(){
		
	}

    /**
	 * 取得目前位置的 LOCATIONS 集合
	 */
	protected MboSetRemote getMboSetRemote() throws MXException,
	RemoteException {
//		取得主bean
		DataBean appBean = app.getAppBean();
		
//		取得主bean的Mbo
		MboRemote mbo = appBean.getMbo();
		
		String location = mbo.getString("LOCATION");
		
		SqlFormat sqf = new SqlFormat(mbo, "location=:1");
		// setObject binds the value using the LOCATIONS.LOCATION attribute's type, so format()
		// renders it as that column needs instead of pasting raw text.
		sqf.setObject(1, "LOCATIONS", "LOCATION", location);
		// The $LOC name gives an ad hoc set built from the where clause, so the bean holds only
		// the row of the open location.
		MboSetRemote meterSet = mbo.getMboSet("$LOC", "LOCATIONS", sqf.format());
		
		return meterSet;
	}

	public void enableMeterSys()throws MXException, RemoteException{
//		取得主bean
		DataBean appBean = app.getAppBean();
		
//		取得主bean的Mbo
		MboRemote mbo = appBean.getMbo();
		
		String location = mbo.getString("LOCATION");
		
		// Meters are found through LOCATIONMETER for each location whose LOCANCESTOR rows name the
		// current location as ancestor. If there are no such rows, the set is empty and the save
		// changes nothing.
		SqlFormat sqf = new SqlFormat(mbo, "metername in (select metername from locationmeter where location in (select location from locancestor where ancestor = :1))");
		sqf.setObject(1, "LOCANCESTOR", "ANCESTOR", location);
		MboSetRemote meterSet = mbo.getMboSet("$METERSYS", "METER", sqf.format());
		
		for(int i=0; i<meterSet.count(); i++){
			MboRemote meter = meterSet.getMbo(i);
			meter.setValue("F_ACTIVE",true); // 把狀態改成有效
		}
		
		// One save after the loop writes every flagged meter. The message box follows only if the
		// save does not throw.
		meterSet.save();
		
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "外部系統啟用成功", 1);
	}
	
	public void disableMeterSys()throws MXException, RemoteException{
//		取得主bean
		DataBean appBean = app.getAppBean();
		
//		取得主bean的Mbo
		MboRemote mbo = appBean.getMbo();
		
		String location = mbo.getString("LOCATION");
		
		// This is the same meter query as enableMeterSys. The two methods differ only in the flag
		// value and the message text.
		SqlFormat sqf = new SqlFormat(mbo, "metername in (select metername from locationmeter where location in (select location from locancestor where ancestor = :1))");
		sqf.setObject(1, "LOCANCESTOR", "ANCESTOR", location);
		MboSetRemote meterSet = mbo.getMboSet("$METERSYS", "METER", sqf.format());
		
		for(int i=0; i<meterSet.count(); i++){
			MboRemote meter = meterSet.getMbo(i);
			meter.setValue("F_ACTIVE",false); // 把狀態改成暫停
		}
		
		meterSet.save();
		
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "外部系統暫停成功", 1);
	}	

 }
