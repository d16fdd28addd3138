/*
 * Backs a dialog that edits the ROLL settings of the current project's scenario and then either
 * schedules the roll or runs it at once. getMboSetRemote finds the PROJECTSCENARIO row for the
 * project's name and scenario name with optscenario ROLL, or adds one if none exists. saveroll and
 * runroll read scheduletype and async from that row. Both save the app bean first, then reach the
 * project as an SKDProject to add or remove its ROLL cron task instances, and close the dialog
 * with a dialogclose event.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.text.ParseException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDRollDataBean extends DataBean
{
  /**
   * Set by getMboSetRemote to the app bean's current record; saveroll and runroll fetch the
   * project from the app bean again.
   */
  MboRemote project = null;
  /**
   * The ROLL row that getMboSetRemote finds or adds.
   */
  MboRemote projectscenario = null;
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
      {
        project = app.getAppBean().getMbo();
        MboSetRemote projectScenarioSet = project.getMboSet("PROJECTSCENARIO");
        // quotes are doubled so the names stay SQL literals
        String prjName = project.getString("name").replace("'", "''");
        String prjScenarionName = project.getString("scenarioname").replace("'", "''");
        // The filter narrows the related set to the one ROLL row of this project and scenario.
        projectScenarioSet.setWhere("projectname='" + prjName + "' and scenarioname='" + prjScenarionName + "' and optscenario='ROLL'");
        // reset requeries with the new where clause, so getMbo(0) sees the filtered result.
        projectScenarioSet.reset();
        projectscenario = projectScenarioSet.getMbo(0);
        // With no ROLL row yet, one is added with ROLL as input object, scenario and input name,
        // async off and input object id 0. An existing row with no scheduletype defaults to
        // immediate.
        if (projectscenario == null) 
        {
          projectscenario = projectScenarioSet.add();
          projectscenario.setValue("INPUTOBJ", "ROLL", 11L);
          projectscenario.setValue("OPTSCENARIO", "ROLL", 11L);
          projectscenario.setValue("inputname", "ROLL", 11L);
          projectscenario.setValue("async", false, 11L);
          projectscenario.setValue("async", false, 11L);
          projectscenario.setValue("inputobjid", 0, 11L);
         }
        else if (projectscenario.isNull("scheduletype"))
            projectscenario.setValue("scheduletype", "immediate");

        return projectScenarioSet;
        
      }

      public int saveroll() throws MXException, RemoteException, ParseException
      {
        // The save comes first, so the scheduletype and async just edited are written before the
        // cron instances change.
        app.getAppBean().save();
        SKDProject project =  (SKDProject)app.getAppBean().getMbo();
        // The boolean picks one of two instance kinds: 'once' and async 'immediate' create the
        // true kind, 'recurring' creates the false kind, and each branch removes the other kind.
        // Immediate without async removes both. Any other scheduletype leaves the cron instances
        // untouched.
        if (getString("scheduletype").equalsIgnoreCase("immediate") && !getBoolean("async"))
        {
          project.removeCronTaskInstance(false, "ROLL");
          project.removeCronTaskInstance(true, "ROLL");
        }
        else if (getString("scheduletype").equalsIgnoreCase("recurring"))
        {
          project.removeCronTaskInstance(true, "ROLL");
          project.createCronTaskInstance(false, "ROLL");
        }
        else if (getString("scheduletype").equalsIgnoreCase("once"))
        {
          project.removeCronTaskInstance(false, "ROLL");
          project.createCronTaskInstance(true, "ROLL");
        }
        else if (getString("scheduletype").equalsIgnoreCase("immediate") && getBoolean("async"))
        {
          project.removeCronTaskInstance(false, "ROLL");
          project.createCronTaskInstance(true, "ROLL");
        }
        // NOREFRESH closes the dialog without reloading the page; 1 is the event result.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
        return 1;
      }
      public int runroll() throws MXException, RemoteException
      {
            try
            {
              // Only immediate, non-async rolls can run from here. Any other setting raises
              // cansubmitimmediateonly before anything is saved.
              if (!getString("scheduletype").equalsIgnoreCase("immediate") || getBoolean("async"))
                throw new MXApplicationException("scheduler", "cansubmitimmediateonly");
                app.getAppBean().save();
                SKDProject project =  (SKDProject)app.getAppBean().getMbo();
                if (getString("scheduletype").equalsIgnoreCase("immediate"))
                {
                  // Both ROLL cron instances are removed before project.roll runs the roll
                  // directly.
                  project.removeCronTaskInstance(false, "ROLL");
                  project.removeCronTaskInstance(true, "ROLL");
                  project.roll();
                }
                else if (getString("scheduletype").equalsIgnoreCase("once") || getString("scheduletype").equalsIgnoreCase("recurring"))
                {
                }
              WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "REFRESH", clientSession));
              return 1;
            }
            finally
            {
              // The finally block sends a REFRESH dialogclose on every exit, including when an
              // exception is thrown, so the dialog also closes when the check or the roll fails.
              WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "REFRESH", clientSession));
            }
        }
}
