// Stand-in for the platform's forecast type of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.weather;

public enum WeatherForecastType {
	CURRENT, DAILY, HOURLY
}
