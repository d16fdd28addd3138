// Stand-in for the platform's weather address of the same name (the platform is not in the
// repository): the place a forecast is asked for.
package com.ibm.tivoli.maximo.weather;

public class WeatherAddress {

	private final Double latitude;
	private final Double longitude;

	public WeatherAddress(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public boolean hasLocationData() {
		return latitude != null && longitude != null;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
