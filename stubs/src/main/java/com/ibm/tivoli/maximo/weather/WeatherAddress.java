// Stand-in for the platform's weather address of the same name (the platform is not in the
// repository): the place a forecast is asked for.
package com.ibm.tivoli.maximo.weather;

public class WeatherAddress {

	private final Double latitude;
	private final Double longitude;
	private final String title;
	private final String[] lines;

	public WeatherAddress(Double latitude, Double longitude) {
		this(latitude, longitude, "");
	}

	/** A place with its title (e.g. the address's description) and the parts of its address (street, city, region, postal code). */
	public WeatherAddress(Double latitude, Double longitude, String title, String... lines) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.title = title == null ? "" : title;
		this.lines = lines;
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

	public String getFormattedAddressTitle() {
		return title;
	}

	/** The address on one line: its parts joined by ", ", empty parts left out. */
	public String getFormattedAddress() {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			if (line != null && !line.trim().isEmpty())
				out.append(out.length() == 0 ? "" : ", ").append(line.trim());
		return out.toString();
	}
}
