/*
 * Application bean for a weather configuration record. weatherpreviewclick opens the
 * weatherpreview dialog only when the scheduler license includes the weather API. save, after the
 * normal save, counts the daily attributes marked for display and adds a warning when they exceed
 * the configured maximum.
 */
package com.ibm.tivoli.maximo.weather.bean.config;

import com.ibm.tivoli.maximo.skd.SchedulerLicenses;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class WeatherCfgAppBean extends AppBean {
	public WeatherCfgAppBean() {
	}
	
	public int weatherpreviewclick() throws MXApplicationException{
		if (!SchedulerLicenses.get().hasWeatherAPI()){
			throw new MXApplicationException("scheduler", "no_weather_apikey");
		}
		clientSession.loadDialog("weatherpreview");
		return EVENT_HANDLED;
	}
	
	@Override
	public synchronized void save() throws MXException {

		
		// The count runs after super.save, so the record is already saved when any warning is
		// added.
		super.save();
		MboRemote appmbo = null;
		MboSetRemote weatherCfgAttrSet = null;
		int maxShowNum = 0; 
		try {
			appmbo = app.getAppBean().getMbo();
			maxShowNum = (int)appmbo.getInt("MAXSHOWATTRIBUTES");  
			weatherCfgAttrSet = appmbo.getMboSet("WEATHERCFGDAILY");
			int showorder = 0; 
			for(MboRemote weatherCfgAttrMbo = weatherCfgAttrSet.moveFirst();weatherCfgAttrMbo!=null;
                    weatherCfgAttrMbo = weatherCfgAttrSet.moveNext()){
					// Any ENABLEVIEW value above zero counts as shown.
					if((int)weatherCfgAttrMbo.getInt("ENABLEVIEW")>0){
						showorder++;
					}
			}
			
			// A MAXSHOWATTRIBUTES of zero or less disables the check; for example, a maximum of 5
			// with 6 enabled rows adds exceedmaxshownum with 5 as its argument.
			if(maxShowNum>0&&showorder>maxShowNum){
				appmbo.getThisMboSet().addWarning(new MXApplicationWarningException("scheduler", "exceedmaxshownum",new Object[]{maxShowNum}));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} 
	}
	
}
