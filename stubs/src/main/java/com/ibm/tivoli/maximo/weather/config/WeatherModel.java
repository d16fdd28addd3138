// Stand-in for the platform's weather model builder of the same name (the platform is not in the
// repository): the forecast answer cut down to the attributes the configuration shows.
package com.ibm.tivoli.maximo.weather.config;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.security.UserInfo;

public class WeatherModel {

	public JSONObject createCurrentModel(JSONObject data, WeatherConfig config, UserInfo userInfo, Object options) {
		return model("current", data, config);
	}

	public JSONObject createDailyModel(JSONObject data, WeatherConfig config, UserInfo userInfo, Object options) {
		return model("daily", data, config);
	}

	public JSONObject createDailyModel(JSONObject data, WeatherConfig config, UserInfo userInfo, Object options,
			com.ibm.tivoli.maximo.weather.WeatherAddress address) {
		return model("daily", data, config);
	}

	public JSONObject createHourlyModel(JSONObject data, WeatherConfig config, UserInfo userInfo, Object options) {
		return model("hourly", data, config);
	}

	/** {type: [{attribute: value}...]}: each forecast of the answer's "forecasts" (or the answer itself). */
	@SuppressWarnings("unchecked")
	private static JSONObject model(String type, JSONObject data, WeatherConfig config) {
		JSONArray in = data.get("forecasts") instanceof JSONArray ? (JSONArray) data.get("forecasts") : new JSONArray();
		if (in.isEmpty())
			in.add(data);
		JSONArray out = new JSONArray();
		for (Object forecast : in) {
			JSONObject row = new JSONObject();
			for (WeatherField field : config.getFields())
				if (((JSONObject) forecast).containsKey(field.getName()))
					row.put(field.getName(), ((JSONObject) forecast).get(field.getName()));
			out.add(row);
		}
		JSONObject model = new JSONObject();
		model.put(type, out);
		return model;
	}
}
