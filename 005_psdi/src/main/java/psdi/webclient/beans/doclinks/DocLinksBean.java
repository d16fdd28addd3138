package psdi.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.RelationInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * WebClient counter part to the MAXIMO DOCLINKS Mbo
 * 
 */
public class DocLinksBean extends DataBean
{
  /**
   * Empty until the DOCLINKS relationship of a new app mbo is first read; later calls use it to
   * build the $unsavedDoclinks set.
   */
  private String relation = "";

  public DocLinksBean()
  {
    super();
  }

  /**
   * Override the Parents getMboSetRemote: for a new app mbo (not based on MR)
   * the DOCLINKS set is taken from that mbo directly; the set is made read-only
   * when the current app has no save access.
   */
  public MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    try
    {
      boolean newMbo = false;
      MboRemote mbo = null;
      if (app != null)
      {
        AppBean appBean = (AppBean) app.getAppBean();
        if (appBean != null)
        {
          mbo = appBean.getMbo();
          if (mbo != null)
          {
            newMbo = mbo.toBeAdded();
          }
          // check asset maxvar option for system level asset documentation
          if (mbo != null && mbo.isBasedOn("ASSET"))
          {
            // When SYSTEMLEVASSETDOCS is on for the asset's org or site, a DOCLINKS parent
            // relation is switched to DOCLINKS_ASSETID, but only if that relation exists.
            boolean useSystemLevelAssetIdInsteadOfAssetUid = ((Mbo) mbo).getMboServer().getMaxVar().getBoolean(
                "SYSTEMLEVASSETDOCS", mbo.getOrgSiteForMaxvar("SYSTEMLEVASSETDOCS"));
            if (useSystemLevelAssetIdInsteadOfAssetUid && parentRelationship != null
                && parentRelationship.equalsIgnoreCase("DOCLINKS"))
            {
              // have to check if relationship exists in this MboSet
              RelationInfo ri = ((Mbo) mbo).getMboSetInfo(mbo.getName()).getRelationInfo("DOCLINKS_ASSETID");
              if (ri != null)
              {
                setParent(parent, "DOCLINKS_ASSETID");
              }
            }
          }
        }
      }

      MboSetRemote msr = null;

      // newMbo is only true when mbo is non-null, so mbo is safe to use below.
      if (newMbo && (mbo == null || !mbo.isBasedOn("MR")))
      {
        // The first call takes the plain DOCLINKS set and remembers its relationship; later calls
        // get a named set built with that relationship.
        if (relation == "")
        {
          msr = mbo.getMboSet("DOCLINKS");
          relation = msr.getRelationship();
        }
        else
        {
          msr = mbo.getMboSet("$unsavedDoclinks", "DOCLINKS", relation);
        }
      }
      else
      {
        msr = super.getMboSetRemote();
      }

      AppInstance currentApp = sessionContext.getCurrentApp();
      // read-only without save access
      if (!currentApp.hasSaveAccess() && msr != null)
      {
        msr.setFlag(7L, true);
      }

      return msr;
    }
    catch (MXException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Any other exception ends in a printed stack trace and a null set.
      e.printStackTrace();
    }

    return null;

  }

  protected void initialize() throws MXException, RemoteException
  {
    super.initialize();

    // Starts on the first row when there is no current row.
    if (getCurrentRow() < 0)
    {
      setCurrentRow(0);
    }
  }

  /**
   * Calls the DataBean initialize directly, so the move to row 0 in this class's initialize is
   * skipped.
   */
  protected void initializeControl() throws MXException, RemoteException
  {
    super.initialize();
  }

  public synchronized int execute() throws MXException, RemoteException
  {
    // Only refreshes the parent and returns to row 0; nothing is saved, and the result is always
    // 1.
    parent.fireStructureChangedEvent();
    setCurrentRow(0);
    return 1;
  }

  public synchronized boolean isEmpty() throws MXException, RemoteException
  {
    boolean empty = super.isEmpty();
    if (empty) // there are no persistent rows, 
    {
      return empty;
    }

    // if any MboRemotes are not to be deleted than return false
    MboRemote mbo = null;
    // Rows are scanned until getMbo returns null. If every row is marked for deletion, for example
    // three of three, the set counts as empty.
    for (int i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++)
    {
      if (!mbo.toBeDeleted())
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Deletes the attachment after a yes/no/cancel confirmation; requires save
   * access to the current application.
   */
  public int instantdelete() throws MXException
  {
    // check current application for save access
    AppInstance currentApp = sessionContext.getCurrentApp();
    if (!currentApp.hasSaveAccess())
    {
      throw new MXApplicationException("access", "notauthorized");
    }

    // otherwise, check for Delete via dialog

    WebClientEvent event = clientSession.getCurrentEvent();
    // A negative return means the user has not answered yet; the exception raises the
    // yes/no/cancel prompt and the answer comes back through this method.
    int msgRet = event.getMessageReturn();
    if (msgRet < 0)
    {
      throw new MXApplicationYesNoCancelException("docdeleteid", "doclink", "attachmentDelete");
    }
    if (msgRet == MXApplicationYesNoCancelException.YES)
    {
      int retCode = super.instantdelete();
      // if doc dataBean parent was not the MainApp or other dataBean then
      // commit from parent
      boolean fromMainApp = true;
      DataBean appbean = app.getAppBean();
      if (parent != null && parent != appbean)
      {
        fromMainApp = false;
      }
      // when the parent is another bean bound to a table, save immediately
      // through the app bean and restore the parent's current row
      if (!fromMainApp && parent.boundToTable())
      {
        try
        {
          int row = parent.getCurrentRow();
          // the remove and add of listener keeps this bean from being
          // notified during the save
          parent.removeListener(this);
          try
          {
            app.getAppBean().save();
          }
          finally
          {
            parent.addListener(this);
            parent.setCurrentRow(row);
          }
        }
        catch (RemoteException e){
          e.printStackTrace();
        }
      }
      return retCode;
    }
    // No and cancel answers delete nothing and return 1.
    return 1;
  }
}
