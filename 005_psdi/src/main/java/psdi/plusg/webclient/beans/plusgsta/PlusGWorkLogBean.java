/*
 * Adds a work log row to a standard action record after refusing unsaved records, INACTIVE status
 * and numbers longer than ten characters. The new row is then linked by stdactnum and object name.
 */
package psdi.plusg.webclient.beans.plusgsta;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWorkLogBean extends DataBean
{

	public PlusGWorkLogBean() 
	{        
	}    

	public int addrow() throws MXException
	{
		try 
		{
			MboRemote appMbo = this.app.getAppBean().getMbo();
			Translate translate;
                
			if (appMbo != null && appMbo.toBeAdded()) 
			{
				throw new MXApplicationException("plusgsystem", "mustSave");
			}
			translate = MXServer.getMXServer().getMaximoDD().getTranslator();
			// The internal status is checked, so any synonym of INACTIVE blocks the add; the
			// message carries the external value.
			if (translate.toInternalString("PLUSGSTDACTSTATUS", appMbo.getString("status")).equalsIgnoreCase("INACTIVE")) 
			{
				final String externalStatus = translate.toExternalList("PLUSGSTDACTSTATUS", "INACTIVE", appMbo);
				final String[] arrayOfObject = { externalStatus };
				if (BidiUtils.isBidiEnabled()) 
				{
					arrayOfObject[0] = BidiUtils.buildAndPush("", "", arrayOfObject[0], this.getMXSession().getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "cannotAddStatus", arrayOfObject);
			}
			                
			// For example, an 11-character STDACTNUM is refused with createNotAllowed, and the
			// message names the field by its title; a 10-character one passes.
			if (appMbo.getString("STDACTNUM").length() > 10)
			{
				final Object[] arrayOfObject2 = { appMbo.getMboValueInfoStatic("stdactnum").getTitle() };
				if (BidiUtils.isBidiEnabled()) 
				{
					arrayOfObject2[0] = BidiUtils.buildAndPush("", "", (String)arrayOfObject2[0], appMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "createNotAllowed", arrayOfObject2);
			}

			super.addrow();
			final MboRemote currentMbo = this.getMbo();
			// recordkey and class are set after super.addrow so they land on the newly inserted
			// row.
			currentMbo.setValue("recordkey", appMbo.getString("stdactnum"), 11L);
			currentMbo.setValue("class", appMbo.getName(), 11L);
			this.refreshTable();
			return 1;
		}
		catch (RemoteException e) 
		{
			// Remote errors surface as the generic remoteexception message.
			throw new MXApplicationException("system", "remoteexception");
		}                
	}
}
