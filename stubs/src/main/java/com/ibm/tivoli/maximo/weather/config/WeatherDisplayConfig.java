// Stand-in for the platform's weather display configuration of the same name (the platform is not
// in the repository): the sizes of the weather panels of one application, from its WEATHERDISPLAYCFG
// row; a size the row leaves empty (or no row) takes the default.
package com.ibm.tivoli.maximo.weather.config;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class WeatherDisplayConfig {

	private final MboRemote row;

	public WeatherDisplayConfig(MboRemote row) {
		this.row = row;
	}

	private int size(String attribute, int defaultSize) {
		try {
			return row == null || row.isNull(attribute) ? defaultSize : row.getInt(attribute);
		} catch (MXException | RemoteException e) {
			return defaultSize;
		}
	}

	public int getMaxHeight() {
		return size("MAXHEIGHT", 300);
	}

	public int getSpacePadding() {
		return size("SPACEPADDING", 4);
	}

	public int getLargeFont() {
		return size("LARGEFONT", 14);
	}

	public int getMedFont() {
		return size("MEDFONT", 10);
	}

	public int getLargeImage() {
		return size("LARGEIMAGE", 64);
	}

	public int getMedImage() {
		return size("MEDIMAGE", 32);
	}

	public int getSmallImage() {
		return size("SMALLIMAGE", 24);
	}

	public int getXsmallImage() {
		return size("XSMALLIMAGE", 16);
	}

	public int getCurrentPanelHeight() {
		return size("CURRENTPANELHEIGHT", 300);
	}

	public int getCurrentPanelWidth() {
		return size("CURRENTPANELWIDTH", 400);
	}

	public int getCurrentContentWidth() {
		return size("CURRENTCONTENTWIDTH", 380);
	}

	public int getCurrentContentHeight() {
		return size("CURRENTCONTENTHEIGHT", 260);
	}

	public int getHourlyPanelHeight() {
		return size("HOURLYPANELHEIGHT", 300);
	}

	public int getHourlyPanelWidth() {
		return size("HOURLYPANELWIDTH", 400);
	}

	public int getHourlyContentWidth() {
		return size("HOURLYCONTENTWIDTH", 380);
	}

	public int getHourlyContentHeight() {
		return size("HOURLYCONTENTHEIGHT", 260);
	}

	public int getDailyPanelHeight() {
		return size("DAILYPANELHEIGHT", 300);
	}

	public int getDailyPanelWidth() {
		return size("DAILYPANELWIDTH", 400);
	}

	public int getDailyContentWidth() {
		return size("DAILYCONTENTWIDTH", 380);
	}

	public int getDailyContentHeight() {
		return size("DAILYCONTENTHEIGHT", 260);
	}
}
