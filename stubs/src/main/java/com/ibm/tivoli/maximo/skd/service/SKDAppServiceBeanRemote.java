// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;

import psdi.util.MXException;

/** One user's scheduler session: takes the changes made in the gantt and writes them to the rows. */
public interface SKDAppServiceBeanRemote {

	void addModelChanges(GanttModelChanges changes) throws MXException, RemoteException;
}
