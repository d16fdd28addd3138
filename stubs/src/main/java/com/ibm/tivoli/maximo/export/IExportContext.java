// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.export;

import java.util.TimeZone;

import psdi.security.UserInfo;

/** Whose export it is: dates are written in the user's time zone. */
public interface IExportContext {

	UserInfo getUserInfo();

	TimeZone getTimeZone();
}
