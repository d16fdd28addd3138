package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Multiselect dialog bean for choosing the objects of a scheduling project.
 * The method getMboSetRemote is overridden to build the where clause for the
 * object table and to preselect the objects already stored in SKDPROJECTOBJ.
 */
public class SKDQueryObjectsBean extends MultiselectDataBean
{
  MboRemote mbo;

  public SKDQueryObjectsBean()
  {
  }
  
  /**
   * Rebuilds the where clause and resets the set on every call. Then it marks as selected the rows
   * already stored in SKDPROJECTOBJ for the parent mbo. Only skdobject rows for SKDACTIVITY are
   * offered, less ASSIGNMENT, AMCREW*, ASSET, LOCATIONS and ASSIGNREPLOC.
   */
  public MboSetRemote getMboSetRemote() throws MXException, RemoteException 
  {
	  MboSetRemote mboSet=super.getMboSetRemote();
	  StringBuilder where = new StringBuilder();   
	  where.append("objectname in (select objectname from skdobject where  skdobjectname='SKDACTIVITY' and objectname !='ASSIGNMENT' ");
	    where.append("and objectname not like 'AMCREW%' and objectname not in ('ASSET', 'LOCATIONS') ");
	    where.append("and objectname not in ('ASSIGNREPLOC') "); 
	    MboRemote projectMbo = app.getDataBean().getMbo();
	    // PM is also left out when the project's USEWITH is SCHEDMAX, in any case. With no project
	    // mbo or no USEWITH, PM stays in the list.
	    if(projectMbo!=null && projectMbo.getString("USEWITH")!=null){
	    	if(projectMbo.getString("USEWITH").equalsIgnoreCase("SCHEDMAX")){
	    		where.append("and objectname not in ('PM')");
	    	}
	    }
	    where.append(")");    
	    mboSet.setWhere(where.toString());
	    // Reset so the new where clause is in force before rows are read below.
	    mboSet.reset();
	
		// The field keeps the parent mbo; selectObjects reads it, so this method has to run before
		// the dialog's OK action.
		mbo=parent.getMbo();
		MboSetRemote skdSelectObjSet = mbo.getMboSet("SKDPROJECTOBJ");
		
		if(!skdSelectObjSet.isEmpty()){
			int count = skdSelectObjSet.count();
			for(int i = 0; i<count; i++){
				MboRemote object = skdSelectObjSet.getMbo(i);
				// Walks rows until getMbo returns null. A stored record marked for deletion
				// matches no row. The name test is case sensitive.
				for(int x=0; mboSet.getMbo(x)!= null && !object.toBeDeleted(); x++){
					if(mboSet.getMbo(x).getString("objectname").equals(object.getString("maxobjectname"))){
						mboSet.getMbo(x).select();
						break;
					}
				}
			}
		}
	
  return mboSet;
  }

  /**
   * The method stores the selection of the user in a table, in this
   * case it's SKDPROJECTOBJ. The textbox is then populated with a
   * comma separated list of objectnames.  This method will remove records
   * from the table that are not selected in the dialog
   */
  public int selectObjects() throws MXException, RemoteException
  {
    // get information on the current event
    ControlHandler triggerField = creatingEvent.getSourceControl();
    String dataattr = triggerField.getProperties().getString("dataattribute");
    String datasrc = triggerField.getProperties().getString("datasrc");

    // get the reference to the mbo
    DataBean mboDataBean = app.getDataBean(datasrc);

    // get selection
    Vector selected = getMboSet().getSelection();

    // An empty selection raises skdprojectobj_required with the parent's name, and SKDPROJECTOBJ
    // is left unchanged.
    if(selected.size() == 0 )
    {
      Object param[] = { mbo.getString("name") };

      if (BidiUtils.isBidiEnabled()) 
      {
        // With bidi enabled, the name is wrapped for display in the user's language.
        param[0] = BidiUtils.buildAndPush(getMboName(), "name", (String) param[0], getMXSession().getUserInfo().getLangCode());
      }

      throw new MXApplicationException("scheduler", "skdprojectobj_required", param);
    }

    int size = selected.size();
    MboRemote skdSelectObjMbo = null;

    MboSetRemote skdSelectObjSet = mbo.getMboSet("SKDPROJECTOBJ");

    if(!skdSelectObjSet.isEmpty())
    {
      skdSelectObjMbo = null;
      // Walks stored records until getMbo returns null. A record whose maxobjectname matches no
      // selected objectname, ignoring case, is marked for deletion.
      for(int k=0;(skdSelectObjMbo=skdSelectObjSet.getMbo(k))!=null;k++, skdSelectObjMbo=skdSelectObjSet.getMbo(k))
      {
        size = selected.size();
        MboRemote selectMbo = null;
        boolean  stillSelected = false;

        for(int j=0;j<size;j++)
        {
          selectMbo = (MboRemote)selected.elementAt(j);
          if(selectMbo == null)
          {
            // A null entry ends the scan of the selection.
            break;
          }

          // if still selected, then do not delete.
          if(skdSelectObjMbo.getString("maxobjectname").equalsIgnoreCase(selectMbo.getString("objectname")))
          {
            stillSelected = true;
            break;
          }
        }

        // not still selected then delete from the selection table.
        if(!stillSelected)
        {
          // delete only marks the record; it stays in the set, which the add loop below has to
          // allow for.
          skdSelectObjSet.getMbo(k).delete();
        }
      }

    }
    
    for (int x = 0 ; x < selected.size() ; x++)
    {
      MboRemote selectedMbo = null;
      selectedMbo = (MboRemote)selected.elementAt(x);

      //if not selected then create a new record.
      MboSetRemote skdProjectObjs = mbo.getMboSet("SKDPROJECTOBJ");

      MboRemote skdProjectObjMbo = null;

      boolean Assetfound = false;

      for(int k=0;(skdProjectObjMbo=skdProjectObjs.getMbo(k))!=null;k++)      
      {
        // Records marked for deletion above do not count as present, so only live records stop a
        // new one being added.
        if(skdProjectObjMbo.getString("maxobjectname").equals(selectedMbo.getString("objectname")) && !skdProjectObjMbo.toBeDeleted())
        {
          Assetfound = true;
          break;
        }
      }
      if(Assetfound == false)
      {

      // The new record starts as a copy of the selected object row; its keys then come from the
      // data bean that owns the dialog's control.
      skdProjectObjMbo = selectedMbo.copy(skdProjectObjs);

      skdProjectObjMbo.setValue("name", mboDataBean.getString("name"), 11L);
      skdProjectObjMbo.setValue("objectname", mboDataBean.getString("objectname"), 11L);
      skdProjectObjMbo.setValue("queryname", mboDataBean.getString("queryname"), 11L);
      skdProjectObjMbo.setValue("maxobjectname", selectedMbo.getString("objectname"), 11L);

    }
         
    }

    // populate the values
    String objects = "";
    // Builds the control's value in selection order; selecting X then Y gives "X,Y".
    for (int x = 0 ; x < selected.size() ; x++)
    {
      MboRemote selmbo = (MboRemote)selected.elementAt(x);
      if (!objects.equals(""))
      {
        objects += ",";
      }
      objects += selmbo.getString("objectname");
    }
    //set the value returned
    mboDataBean.setValue(dataattr, objects, 11L);    
    // refresh the dependent table
    mboDataBean.refreshTable();

    // Sent after the value is set and the table refreshed, so the page refresh shows the new list.
    Utility.sendEvent(new WebClientEvent("dialogclose", sessionContext.getCurrentPageId(), null, sessionContext));
    sessionContext.queueRefreshEvent();

    return 1;
  }

}
