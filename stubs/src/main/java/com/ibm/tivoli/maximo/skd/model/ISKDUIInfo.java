// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** What the scheduler's views show for an application: texts in the user's language. */
public interface ISKDUIInfo {

	SKDUIInfo.UserLocaleData getSKDUserLocaleData();
}
