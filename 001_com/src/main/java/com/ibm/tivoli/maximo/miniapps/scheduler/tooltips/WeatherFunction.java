package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.SchedulerLicenses;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.weather.WeatherForecastLookup;
import com.ibm.tivoli.maximo.weather.WeatherUtils;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Returns HTML attribute text: the display:none style hides the element, and an empty string
 * leaves it visible.
 */
public class WeatherFunction implements GanttTextResolver.TextFunction {
	public static final String FUNCTION_NAME = "weather";
	public static final WeatherFunction WEATHER_FUNCTION = new WeatherFunction();
	@Override
	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
		
		// The license check comes first, so no lookup runs without the weather license.
		if (!SchedulerLicenses.get().isSchedulerPlusWeatherEnabled()){
			return " style=\"display:none\" ";
		}
		
		Object data = textResolver.getData();
		// if the tooltip model is for an activity, lets make sure the activity belongs
		// to a WO or Assignment
		if (data != null && data instanceof IMXActivity){
			IMXActivity act = (IMXActivity)data;
			String objectName = 
					act.getString("_OBJECTNAME");
			if (!"WORKORDER".equals(objectName) &&
					!"ASSIGNMENT".equals(objectName)){
				return " style=\"display:none\" ";
			}
		}
		
		// "enabled" only decides visibility. Missing weather_enabled user data counts as off.
		if ("enabled".equalsIgnoreCase(fValue)){
			// check to see if the model has weather enabled and that the user as weather plus
			Boolean enabled = (Boolean) textResolver.getModel().getUserData("weather_enabled");
			if (enabled == null){
				enabled = false;
			}
			
			if (enabled && SchedulerLicenses.get().isSchedulerPlusWeatherEnabled()){
				return "";
			}else{
				return " style=\"display:none\" ";
			}
		}
		
		// make sure we have an activity to work with at this point
		if (data instanceof IMXActivity){
			IMXActivity act = (IMXActivity)data;
			Long oid = (Long) act.getLong("_OBJECTID");
			String objectName = 
					act.getString("_OBJECTNAME");
			// A task uses its parent's object id. If no parent is found it keeps its own.
			if (act.getBoolean("_ISTASK")){
				IMXActivity main = (IMXActivity) textResolver.getModel().getParentForActivity(act);
				if (main != null){
					oid = (Long) main.getLong("_OBJECTID");
				}
			}
			
			//if we are an Assignment, we need to use the parent object id
			if ("ASSIGNMENT".equals(objectName)){
				oid = (Long) act.getLong("_PARENTOBJID");
			}
			
			try {
				
				WeatherForecastLookup addr = WeatherUtils.getWeatherLookup(
						oid, act.getStartTime(), act.getEndTime(), textResolver.getUserInfo());
				
				// no address then don't return anything
				if (addr ==null || !addr.hasLookupData()){
					return "";
				}
				
				if ("addresslabel".equalsIgnoreCase(fValue)){
					return addr.getAddress().getFormattedAddressTitle();
				}else if ("address".equalsIgnoreCase(fValue)){
					return addr.getAddress().getFormattedAddress();
				}else{
					return "";
				}
			} catch (RemoteException | MXException e) {
				e.printStackTrace();
			}
			
		}
		return "";
	}

}
