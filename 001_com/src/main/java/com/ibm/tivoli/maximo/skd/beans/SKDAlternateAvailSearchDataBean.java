package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * DataBean holding the project selected in the alternate availability application.
 */
public class SKDAlternateAvailSearchDataBean extends DataBean
{
  /**
   * Stays null until setProject is called. Callers treat null as no project selected.
   */
  MboRemote project = null;
  
  /**
   * Sets a particular SKDPROJECT mbo as the current one and sets the qbe values
   * for its name and description.
   */
  public void setProject(MboRemote project) throws MXException, RemoteException
  {
    // Grab a reference to the current project
    this.project = project;

    // Initialize qbe to project details
    setQbe("name", project.getString("name"));
    // The project must be non-null here, since it is dereferenced for its name and description.
    setQbe("description", project.getString("description"));
  }
    
  /**
   * Returns the project that was selected.
   */
  public MboRemote getProject() throws MXException
  {
    return project;
  }

}
