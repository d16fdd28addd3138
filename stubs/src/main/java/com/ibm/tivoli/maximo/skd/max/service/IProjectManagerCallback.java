// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.service;

import psdi.security.UserInfo;

/** Tells the schedule loader whose session it works for. */
public interface IProjectManagerCallback {

	UserInfo getUserInfo();
}
