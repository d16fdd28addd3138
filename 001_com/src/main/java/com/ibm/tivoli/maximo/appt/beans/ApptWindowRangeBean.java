/*
 * Runs the Apply Windows action. Execute asks the dialog's virtual range set to apply windows,
 * saves the application bean if it has pending changes, and then reports the outcome. With no
 * session warning it shows "WindowsApplied". Otherwise it lists the windows carried by the first
 * warning in "WindowsPartiallyApplied".
 */
package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.appt.app.virtual.ApptWindowsRangeSetRemote;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * The bean associated with the Apply Windows action
 * 
 */
public class ApptWindowRangeBean extends DataBean
{

	protected void initialize() throws MXException, RemoteException {
		super.initialize();
    }
    
	public int execute() throws MXException, RemoteException
	{
		DataBean apptbook = app.getAppBean();
		ApptWindowsRangeSetRemote awrs = (ApptWindowsRangeSetRemote) getMboSet();
		try{
			awrs.applyApptWindows();
			
			// The save runs only when the application bean has pending changes.
			if(apptbook.toBeSaved())
				apptbook.save();
			
			WebClientEvent event = sessionContext.getCurrentEvent();
			// The warnings are taken from the web client session, and only the first one is read.
			List<MXException> warnings = event.getWebClientSession().removeWarnings();
			MXException warningMessage = 
				(warnings == null || warnings.isEmpty()) ? null : warnings.get(0);
			
			if(warningMessage == null){
				Utility.showMessageBox(event, "apptbook", "WindowsApplied", null);
			} else {
				// the warning carries the windows that could not be applied
				MboRemote[] windows = ((MboRemote[]) warningMessage.getParameters());				
				StringBuilder messageBuilder = new StringBuilder();
				// Each window adds one line, for example "Window Name: W1 - Work Date: " followed
				// by the formatted work date and a newline.
				for (MboRemote mbo:windows) {
					messageBuilder.append("Window Name: ");
					messageBuilder.append(mbo.getString("WINDOWNAME"));
					messageBuilder.append(" - Work Date: ");
					messageBuilder.append(
			        		DateTimeUtility.formatDate(
			        				mbo.getDate("WORKDATE")));
					messageBuilder.append("\n");
				}				
				Utility.showMessageBox(
						event, 
						"apptbook", 
						"WindowsPartiallyApplied", 
						new String[] {messageBuilder.toString()});
			}

		} catch (MXException mxe){
			throw mxe;
		}
		return 1;
	}
}
