package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgrsk.PlusGRiskAssessRemote;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGRiskAssessAppBean extends StatefulAppBean 
	{
	/**
	 * The action is refused when nothing is selected on the list tab.
	 */
	public int PLUSGOWSHP() throws RemoteException, MXException 
 	{
 		// Handle zombie records.
 		PlusGCommonActionsBO.checkZombie(app);
 		if (app.onListTab()) 
 		{
 			if (resultsBean.getSelection().isEmpty())
 				throw new MXApplicationException("plusgsystem", "actionNoMbo");

 			MboSetRemote mboset = resultsBean.getMboSet();		
 			// The count is read once, before the loop begins.
 			for (int i = 0, cnt = mboset.count(); i < cnt; i++) 
 			{
 				MboRemote mbo = mboset.getMbo(i);
 				if (mbo.isSelected())
 				{
 					// collect failures as warnings so the other selected
 					// records can still succeed
 					try 
 					{
 						// A failure becomes a warning, so the other selected records can still
 						// change.
 						changeMboOwnership(mbo);
 					} catch (MXException mxe) {
 						mboset.addWarning(mxe);
 					}
 				}
 			}
 			clientSession.addMXWarnings(mboset.getWarnings());
 			clientSession.handleMXWarnings(false);
 			// The save runs even when some records produced warnings.
 			resultsBean.save();
 		}
 		else
 		{
 			// On the main tab an error is not caught, and nothing is saved here.
 			changeMboOwnership(app.getAppBean().getMbo());
 		}

 		// We need to refresh the table. 
 		refreshTable();
 		return 1;
 	}

 	protected void changeMboOwnership(MboRemote mbo) throws RemoteException,MXException
 	{
 		// A null record fails the instanceof test and is skipped.
 		if (mbo instanceof PlusGRiskAssessRemote)
 			 ((PlusGRiskAssessRemote) mbo).ownership();
 	}
 	 
 	 /**
 	  * Both actions go ahead only when canEdit returns 2.
 	  */
 	 public int PLUSGCRCOM() throws MXException, RemoteException 
 	 {
 	 	return canEdit();
 	 }

 	 public int PLUSGMODWL() throws MXException, RemoteException 
 	 {
 	 	return canEdit();
 	 }

 	 /**
 	  * This method is used to check whether records are editable or not. If the status is INACTIVE then the record is not editable.
 	  * @exception MXException, RemoteException
 	  * @return A int code .
 	  */
 	 private int canEdit() throws MXException, RemoteException 
 	 {
 		WebClientEvent event = clientSession.getCurrentEvent();
 		int selectedIndex = 0;

 		try 
 		{
 			MboRemote mbo = getMbo();
 		if (mbo != null) 
 		{
 			Translate tran = MXServer.getMXServer().getMaximoDD().getTranslator();
			// The status is compared by its internal value in PLUSGRISKSTATUS, so any synonym of
			// INACTIVE blocks editing.
			if (tran.toInternalString("PLUSGRISKSTATUS",mbo.getString("status")).equalsIgnoreCase("INACTIVE")) 
 			{
				String actionssputs = tran.toExternalList("PLUSGRISKSTATUS","INACTIVE", mbo);
 				String[] params = new String[] { actionssputs };
 				if (BidiUtils.isBidiEnabled())
 					params[0] = BidiUtils.buildAndPush("", "",params[0],getMXSession().getUserInfo().getLangCode());
 				clientSession.showMessageBox(event, "plusgsystem","editableStatus", params);
 			} else{
 				selectedIndex = 2;
 			}
 		} 
 		else
 		{
 			selectedIndex = 0;
 		}
 		} 
 		catch (MXException mxe) 
 		{
 			// Errors are shown to the user instead of being thrown, and the action is refused with
 			// 0.
 			clientSession.showMessageBox(event, mxe);
 			selectedIndex = 0;
 		}

 		return selectedIndex;
 	 }
 	 
 	 /**
 	  * This method is used to create a template from the existing record.
 	  * @exception MXException, RemoteException
 	  * @return A int code .
 	  */
 	 public int createTemplate() throws MXException, RemoteException 
 	 {
 		MboSetRemote root = getMboSet();
 		// A template is made only from saved data. Any pending change in the set blocks it.
 		if (root.toBeSaved()) 
 		{
 			throw new MXApplicationException("plusgsystem", "mustSave");
 		}

 		// The application's data bean must have a current record. The template itself is built
 		// from this bean's current record.
 		MboRemote mbo = app.getDataBean().getMbo();
 		if (mbo == null) 
 		{
 			throw new MXApplicationException("plusgsystem", "actionNoMbo");
 		}

 		mbo = getMbo();
 		if (mbo instanceof PlusGRiskAssessRemote) 
 		{
 			String uniqueid = String.valueOf(((PlusGRiskAssessRemote) mbo).createTemplate().getUniqueIDValue());
 			// The bean moves to the new template by its unique id, so the template becomes the
 			// displayed record.
 			getMboForUniqueId(uniqueid);
 		}

 		return 1;
 	 }
 	 
 	 /**
 	  * This method is used to navigate to PlusGOpAct application.
 	  * @exception MXException, RemoteException
 	  * @return A int code .
 	  */
 	 public int goToEvent() throws MXException, RemoteException
 	 {
 		 //For navigation to plusGOpAct app, PLUSGOPACT application id needs to be set here.
 		 WebClientEvent event = new WebClientEvent("changeapp",app.getId(),"plusgopact",null,clientSession);
 		 // The application is the source of the event. The event is queued, so the change of
 		 // application happens after the current event has been handled.
 		 event.setSourceControl(app);
 		 clientSession.queueEvent(event);
 		 return 1;
 	 }
}
