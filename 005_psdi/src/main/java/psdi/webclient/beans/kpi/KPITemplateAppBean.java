/*
 * Generates KPI records from KPI templates and guards template deletion in the KPI template
 * application. GENKPI takes either the rows selected on the list tab or the current record and
 * hands each template to processGENKPI. processGENKPI walks the template's KPITEMPLATEMAINS rows,
 * builds a name from the template and row numbers, and either updates the matching KPI in ALLKPIS
 * or adds a new one. Errors on a row become warnings on the template rows and are copied to the
 * session, and one SAVE per template writes the results. DELETE asks a yes/no/cancel question
 * before removing a template that has KPITEMPLATES rows.
 */
package psdi.webclient.beans.kpi;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.kpi.KPI;
import psdi.app.kpi.KPITemplate;
import psdi.app.kpi.KPITemplateMain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * KPITemplateAppBean
 */
public class KPITemplateAppBean extends AppBean 
{

	/**
	 * Constructor
	 */
	public KPITemplateAppBean()
	{
	}

	public int GENKPI() throws MXException, RemoteException
	{
    {
			// On the list tab the selected results rows are processed and the current record is
			// not used; the results set is saved afterwards only if generation left changes in it.
			if (app.onListTab()) 
			{
        ResultsBean rsb = getResultsBean();
        MboSetRemote rsbMboSet = rsb.getMboSet();
        processGENKPIonList(rsbMboSet.getSelection());
        // save the results set only if it has changes
        if (rsb.toBeSaved())
        {
        	rsb.save();
        }
			}
			else
			{
				// Pending edits on the current template are saved before generation, so they are
				// written on their own rather than in the same SAVE as the generated KPIs.
				if (toBeSaved())
	        SAVE();

        processGENKPI(getMbo());
			}
			
		    // Row-level failures reach the user as these queued warnings rather than as an
		    // exception.
		    clientSession.handleMXWarnings(false);    		
	    		return 1;
    }
	}
	
	void processGENKPIonList(Vector<MboRemote> selection)
		throws RemoteException, MXException
	{
		//	Make sure there is at lease one row to process.
		if (selection != null && selection.size() > 0)
		{
			//	Loop through all selected KPI Templates and generate KPIs
			for (MboRemote mbo : selection)
			{
				processGENKPI(mbo);
			}
		}
		else
		{
			//	There are no rows selected, let the use know.
			throw new MXApplicationException("jspmessages", "table_noselectedrows");
		}
	}

	void processGENKPI(MboRemote mbo)
		throws RemoteException, MXException
	{		
		KPITemplate template = (KPITemplate)mbo;

		// The template's query is checked once up front; if it throws, the whole template stops
		// before any KPI is touched.
		template.validateQuery();

		// Both sets are reset so the name lookup and the loop below see freshly fetched rows
		// rather than rows cached from an earlier run.
		MboSetRemote existingKPIs = template.getMboSet("ALLKPIS");
		existingKPIs.reset();

		MboSetRemote relatedKPIs = template.getMboSet("KPITEMPLATEMAINS");
		relatedKPIs.reset();

		int added = 0;
		int skipped = 0;
		int updated = 0;

		for (MboRemote m : new IterableMboSet(relatedKPIs))
		{
			try
			{
				KPITemplateMain kpi = (KPITemplateMain)m;

				String query = createQuery(kpi);
				String kpiName = createKPIName(template, kpi);
				MboRemote main = getExistingKPI(kpiName, existingKPIs);
				if (main != null)
				{
					// An existing KPI whose KPITEMPLATEMAINNUM is empty is counted as skipped,
					// gets a warning and keeps its values.
					if (isReadOnly(main))
					{
						skipped++;
						relatedKPIs.addWarning(new MXApplicationException("kpi", "kpigen_skip_update", new Object[] {kpiName}));
						continue;
					}

					updated++;
				}
				else
				{
					// A new KPI is linked to its template and template row before its fields are
					// filled in.
					main = existingKPIs.add();
					main.setValue("KPITEMPLATENUM", kpi.getString("KPITEMPLATENUM"));
					main.setValue("KPITEMPLATEMAINNUM", kpi.getString("KPITEMPLATEMAINNUM"));
					main.setValue("kpiname", kpiName, 11L);
					added++;
				}
				((KPI) main).setClearRelatedKPI(false);
				main.setValue("app", template.getString("APP"), 11L);
				main.setValue("cautionmax", kpi.getDouble("CAUTIONMAX"), 11L);
				main.setValue("cautionmin", kpi.getDouble("CAUTIONMIN"), 11L);
				main.setValue("description", template.getString("DESCRIPTION"), 11L);
				main.setValue("description_longdescription", template.getString("DESCRIPTION_LONGDESCRIPTION"), 11L);
				main.setValue("format", template.getString("FORMAT"), 11L);
				main.setValue("ispublic", kpi.getBoolean("ISPUBLIC"), 11L);
				main.setValue("owner", template.getString("OWNER"), 11L);
				main.setValue("realtime", kpi.getBoolean("ISACTIVE"), 11L);
				// Unlike the fields around it, selectstmt is set without a flag argument.
				main.setValue("selectstmt", query);
				main.setValue("target", kpi.getDouble("TARGET"), 11L);
        main.setValue("lastupdated", MXServer.getMXServer().getDate(), 11L);
        main.setValue("trendenabled", template.getBoolean("TRENDENABLED"), 11L);
        main.setValue("trendbatchsize", template.getDouble("TRENDBATCHSIZE"), 11L);
			}
			catch (MXException ex)
			{
				// A failure on one row becomes a warning and the loop moves on; that row is not
				// counted in skipped, and it is counted in added or updated only if it got past
				// those lines before failing.
				relatedKPIs.addWarning(ex);
			}
		}

		//	Add all of the warnings
		clientSession.addMXWarnings(relatedKPIs.getWarnings());

		//	Save the KPI's
		if ((added + updated) > 0)
		{
			try
			{
				//	Save all of the KPI's
				SAVE();

				if (skipped > 0)
					clientSession.addWarning(new MXApplicationException("kpi", "some_kpis_saved", new Object[] {(added + updated), skipped, template.getString("kpitemplatenum")}));
				else
					clientSession.addWarning(new MXApplicationException("kpi", "kpis_were_generated", new Object[] {(added + updated), template.getString("kpitemplatenum")}));
			}
			catch (MXException me)
			{
				// On a failed save the KPI changes are rolled back and the set is reset, then SAVE
				// is retried so other pending changes are still written; a second failure is only
				// printed.
				existingKPIs.rollback();
				// reset the set in case further processing is done, then save again
				// for anything else that is still pending
				existingKPIs.reset();
				
				try
				{
					SAVE();
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
				
				// add the mxexception to the session so it gets shown
				clientSession.addWarning(me);
			}
		}
		else
		{
			// No KPI was written: if rows were skipped the user gets a zero-count message,
			// otherwise the no_kpis_defined warning is added.
			if (skipped > 0)
				clientSession.addWarning(new MXApplicationException("kpi", "kpis_were_generated", new Object[] {0, template.getString("kpitemplatenum")}));
			else
				clientSession.addWarning(new MXAccessException("kpi", "no_kpis_defined", new Object[] {template.getString("kpitemplatenum")}));
		}
	}

	boolean isReadOnly(MboRemote main)
		throws RemoteException, MXException
	{
		return ((main != null) && main.isNull("KPITEMPLATEMAINNUM"));
	}

	MboRemote getExistingKPI(String kpiName, MboSetRemote existingKPIs)
		throws RemoteException, MXException
	{
		if (kpiName == null)
			return null;

		// Linear, case-sensitive scan of ALLKPIS; the first KPI with the same name is returned,
		// and no match returns null.
		for (MboRemote mbo : new IterableMboSet(existingKPIs))
		{
			if (kpiName.equals(mbo.getString("kpiname")))
				return mbo;
		}
		return null;
	}

	String createQuery(KPITemplateMain kpi)
		throws RemoteException, MXException
	{
		return kpi.validateTemplate();
	}

	String createKPIName(KPITemplate template, KPITemplateMain kpi)
		throws RemoteException, MXException
	{
		// For template KPI1 and row 10 the name is KPI1_10; the same pair always gives the same
		// name, which is how a rerun finds the KPI made earlier.
		return template.getString("KPITEMPLATENUM") + '_' + kpi.getString("KPITEMPLATEMAINNUM");
	}

  /**
   * Templates with KPITEMPLATES rows need a yes/no/cancel answer. Yes deletes the template,
   * then deletes and saves the linked rows in a separate save; No runs the normal delete;
   * any other reply deletes nothing.
   */
  @Override
  public int DELETE() throws MXException, RemoteException
  {
	MboRemote mbo = getMbo();
    if (mbo == null)
    {
      return 1;
    }

    if (!mbo.getMboSet("KPITEMPLATES").isEmpty())
    {
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();


      // On the first pass the question is thrown; once the user answers, DELETE runs again with
      // the reply in the event.
      if (msgRet < 0)
      {
      	// its got linked objects throw an error asking if user really wants to delete
      	throw new MXApplicationYesNoCancelException("KPITemplateAppBean_DELETE", "kpi", "delete_all_kpis_and_children");
      }
      else if (msgRet == MXApplicationYesNoCancelException.YES)
      {
        // delete the template together with its linked KPI templates
        superDELETE();
        MboSetRemote msr = mbo.getMboSet("KPITEMPLATES");
        msr.deleteAll();
        msr.save();
      }
      else if (msgRet == MXApplicationYesNoCancelException.NO)
      {
        return (super.DELETE());
      }

      return 1;
    }

    return (super.DELETE());
  }

  private void superDELETE() throws RemoteException, MXException
  {
    // The electronic signature check for DELETE runs before anything is removed; afterwards the
    // deleted-record message is shown and the list tab opened.
    checkESigAuthenticated("DELETE");
    delete();
    save();
    clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", (Object[])null);
    
    gotoTab(clientSession, "list");
  } 
  
  @Override
  public synchronized void save() throws MXException
  {
  	// When the bean has pending changes the current record is marked modified so super.save writes
  	// it; a RemoteException here is ignored and the save still runs.
  	if (toBeSaved())
  	{
  		try
			{
				getMbo().setModified(true);
			}
			catch (RemoteException e)
			{
				// do nothing
			}
  	}
  	
  	super.save();
  }
  

}
