// Stand-in for the platform's weather field of the same name (the platform is not in the
// repository): one forecast attribute an application shows and how.
package com.ibm.tivoli.maximo.weather.config;

public class WeatherField {

	private final String name;
	private final boolean suppressLabel;
	private final boolean icon;
	private final String styleName;

	public WeatherField(String name, boolean suppressLabel, boolean icon, String styleName) {
		this.name = name;
		this.suppressLabel = suppressLabel;
		this.icon = icon;
		this.styleName = styleName;
	}

	public String getName() {
		return name;
	}

	public boolean isSuppressLabel() {
		return suppressLabel;
	}

	public boolean isIcon() {
		return icon;
	}

	public String getStyleName() {
		return styleName;
	}
}
