/*
 * An application bean that adds no behaviour to AppBean.
 */
package com.ibm.tivoli.maximo.weather.bean;

import psdi.webclient.system.beans.AppBean;

public class WeatherOrganizationAppBean extends AppBean {
	public WeatherOrganizationAppBean() {
	}

}
