// Stand-in for the platform's forecast lookup of the same name (the platform is not in the
// repository): where a work order is done and which forecast covers its dates.
package com.ibm.tivoli.maximo.weather;

public class WeatherForecastLookup {

	private final WeatherAddress address;
	private final WeatherForecastType type;

	WeatherForecastLookup(WeatherAddress address, WeatherForecastType type) {
		this.address = address;
		this.type = type;
	}

	public boolean hasLookupData() {
		return address != null && address.hasLocationData();
	}

	public WeatherForecastType getType() {
		return type;
	}

	public WeatherAddress getAddress() {
		return address;
	}
}
