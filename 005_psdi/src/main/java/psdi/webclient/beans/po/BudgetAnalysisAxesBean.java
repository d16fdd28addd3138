/*
 * Runs the standard execute for the analysis-axes dialog, then checks whether every budget rule
 * has as many associations as there are axes in this bean's set. If any rule falls short, an
 * interactive user is asked whether to fix the associations, and a yes queues a fixAssociations
 * event for the application.
 */
package psdi.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.app.po.BudgetRuleRemote;
import psdi.app.po.BudgetRuleSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class BudgetAnalysisAxesBean extends DataBean {

	/**
	 * Once true it stays true, so later calls skip both super.execute() and the rule scan, go
	 * straight to the prompt, and return 1.
	 */
	private boolean assocMissing = false;
	
	public BudgetAnalysisAxesBean() {
		super();
	}
	
	public synchronized int execute() throws MXException, RemoteException {	
		int res = 1;
		
		if (!assocMissing)
		{
			res = super.execute();
		

			int nbAxes = getMboSetRemote().count();
			
			BudgetRuleSetRemote rules = (BudgetRuleSetRemote) clientSession.getMXSession().getMboSet("BUDGETRULE");
			BudgetRuleRemote rule = (BudgetRuleRemote) rules.moveFirst();
			while (!assocMissing && rule != null)
			{
				// Only counts are compared, so with 4 axes a rule holding 3 associations is
				// flagged, and so is one holding 5; the scan stops at the first mismatch.
				assocMissing = rule.getAssocations().count() != nbAxes;
				
				rule = (BudgetRuleRemote) rules.moveNext();
			}
			
		}
		
		if (assocMissing)
		{
			UserInfo ui = clientSession.getUserInfo();
		    //ask the user whether the missing associations should be fixed
			if (ui.isInteractive())
			{
				int resUser = MXApplicationYesNoCancelException.getUserInput("budget_assoc_missing", clientSession.getMXSession().getMXServerRemote(), ui);
			
		        // A reply of -1 means the user has not answered yet, and throwing the exception
		        // raises the question; 8 queues the fix event, and any other reply does nothing.
		        if (resUser == -1)
		        {
		        	throw new MXApplicationYesNoCancelException("budget_assoc_missing", "budget", "fixAssociations");
		        }
		        else if (resUser == 8)
		        {
		        	WebClientEvent event = new WebClientEvent("fixAssociations", app.getId(), null, clientSession);
		        	clientSession.queueEvent(event);
		        }
			}
		}
		
		return res;
	}
	
}
