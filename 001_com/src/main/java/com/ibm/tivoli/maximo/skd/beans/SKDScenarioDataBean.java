/*
 * Backs the create-scenario dialogs. initialize marks the current project for a scenario rather
 * than a publish and sets its scenario type from the bean's id. execute and dialogokandmove then
 * create the scenario through the base DataBean execute. dialogokandmove also moves the app bean
 * to the project's baseline record and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDScenarioDataBean extends DataBean
{
  /**
   * Type codes that initialize assigns for the ids scenariom, scenarior, scenarioc and
   * scenariocps.
   */
  public static final int MANUAL = 1;
  public static final int RESLEVEL = 2;
  public static final int CAPPLAN = 3;
  public static final int CPS = 6;

  protected void initialize() throws MXException, RemoteException
  {
    SKDProjectRemote skdProject = (SKDProjectRemote)this.app.getAppBean().getMbo();
    skdProject.setPublishFlag(false);
    skdProject.setScenarioFlag(true);
    int scenarioType = 0;
    // The dialog id picks the type and is matched without regard to case; for example, id
    // ScenarioR gives 2. Any other id is passed as is to the String form of setScenarioType.
    String scenarioTypeStr = getId();
    if (scenarioTypeStr.equalsIgnoreCase("scenariom"))
    {
      scenarioType = 1;
      skdProject.setScenarioType(scenarioType);
    }
    else if (scenarioTypeStr.equalsIgnoreCase("scenarior"))
    {
      scenarioType = 2;
      skdProject.setScenarioType(scenarioType);
    }
    else if (scenarioTypeStr.equalsIgnoreCase("scenarioc"))
    {
      scenarioType = 3;
      skdProject.setScenarioType(scenarioType);
    }
    else if (scenarioTypeStr.equalsIgnoreCase("scenariocps"))
    {
      scenarioType = 6;
      skdProject.setScenarioType(scenarioType);
    }
    else
    {
      skdProject.setScenarioType(scenarioTypeStr);
    }
    // The flags and type are set on the project before the base initialize runs.
    super.initialize();
  }

  public int execute() throws MXException, RemoteException
  {
    createScenario();
    return 1;
  }

  public int dialogokandmove() throws MXException, RemoteException
  {
    createScenario();
    SKDProjectRemote skdProject = (SKDProjectRemote)this.app.getAppBean().getMbo();
    long uid = skdProject.getBaseLineUniqueId();
    // Called to position the app bean on the baseline record; the returned value is not used.
    this.app.getAppBean().getMboForUniqueId(uid);
    WebClientEvent modeEvent = new WebClientEvent("dialogclose", this.app.getCurrentPageId(), "NOREFRESH", this.clientSession);
    WebClientRuntime.sendEvent(modeEvent);
    return 1;
  }

  /**
   * Shared by execute and dialogokandmove; it returns the base execute's event result.
   */
  public int createScenario() throws MXException, RemoteException
  {
    return super.execute();
  }
}
