// Stand-in for the platform's weather configuration of the same name (the platform is not in the
// repository): the forecast attributes an application shows, in order.
package com.ibm.tivoli.maximo.weather.config;

import java.util.List;

public class WeatherConfig {

	private final List<WeatherField> fields;

	public WeatherConfig(List<WeatherField> fields) {
		this.fields = fields;
	}

	public List<WeatherField> getFields() {
		return fields;
	}
}
