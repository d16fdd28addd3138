/*
 * Adds a create-risk-assessment action to the job plan application. The action needs a current job
 * plan whose status maps to ACTIVE in JOBPLANSTATUS. Otherwise it throws
 * plusgjp/statusRequiredCreateRisk, naming the job plan and the external ACTIVE value. It then
 * saves, asks the job plan to create the risk assessment, and reports the new record number in a
 * message box.
 */
package psdi.plusg.webclient.beans.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.jobplan.PlusGJobPlanRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.jobplan.JobPlanAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGJobPlanAppBean extends JobPlanAppBean
{

	protected final String STATUS_ACTIVE = "ACTIVE";

	public int PLUSGCRRSK() throws RemoteException, MXException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		DataBean currentApp = app.getDataBean();
		MboRemote mboRemote = currentApp.getMbo();

		if (mboRemote == null)
		{
			throw new MXApplicationException("plusgsystem", "actionNoMbo"); 
		}

		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		
		// Status is compared by internal value, so any synonym of ACTIVE passes. The three message
		// parameters are wrapped for bidirectional text when that is enabled.
		if (!STATUS_ACTIVE.equals(translator.toInternalString("JOBPLANSTATUS", mboRemote.getString("status")))) 
		{
			String jpnumLabel = mboRemote.getMboValueInfoStatic("jpnum").getTitle();
			String jpnum = mboRemote.getString("jpnum");
			String statusActive = translator.toExternalDefaultValue("JOBPLANSTATUS", STATUS_ACTIVE, mboRemote);

			String[] params = {jpnumLabel, jpnum, statusActive};

			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("", "", params[0], mboRemote.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mboRemote.getName(), "jpnum", params[1], mboRemote.getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush("", "", params[2], mboRemote.getUserInfo().getLangCode());
			}

			throw new MXApplicationException("plusgjp", "statusRequiredCreateRisk", params); 
		}

		try
		{
			// Pending changes are saved before the risk assessment is created. Any MXException
			// from saving or creating is shown in a message box rather than thrown, and the method
			// still returns 1.
			this.app.getDataBean().save();
		    PlusGJobPlanRemote currentMbo = ((PlusGJobPlanRemote)this.app.getAppBean().getMbo());
		    MboRemote newRecord = currentMbo.createRiskAssessment();
		    String recordName = newRecord.getMboValueInfoStatic("riskassessnum").getTitle();
		    String recordString = newRecord.getMboValueData("riskassessnum").getData();

		    String[] properties = { recordName, recordString    };

		    if (BidiUtils.isBidiEnabled())
		    {
		      properties[0] = BidiUtils.buildAndPush("", "", properties[0], newRecord.getUserInfo().getLangCode());
		      properties[1] = BidiUtils.buildAndPush(newRecord.getName(), "riskassessnum", properties[1], mboRemote.getUserInfo().getLangCode());
		    }

		    this.clientSession.showMessageBox(event, "plusgsystem", "recordCreated", properties);
		}
		catch (MXException me)
		{
			this.clientSession.showMessageBox(event, me);
		}
		return 1;

	}
}
