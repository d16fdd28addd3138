/*
 * Dialog bean that applies a chosen shift log template to the shift log open in the application,
 * and refuses to open while that shift log is unsaved. When the user selects a template row and
 * the shift log already has a template, an error names the current template unless the event
 * carries a message reply. After applying, the dialog is closed, the shift log and shiftteam
 * tables are refreshed, and the shift log is saved. A confirmation naming the applied template is
 * then shown.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogTemplateRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGApplyTemplateBean
		extends DataBean
{
	/* (non-Javadoc)
	 * @see
	 * psdi.webclient.system.beans.DataBean#initialize()
	 */
	@Override
	public void initialize() throws MXException, RemoteException
	{
		MboRemote shiftLog = app.getAppBean().getMbo();
		// A null record passes this check, so the dialog can open with no current shift log.
		boolean isNewRecord = shiftLog != null && shiftLog.toBeAdded();
		if (isNewRecord)
		{
			throw new MXApplicationException("plusgsystem", "mustSave");
		}

		super.initialize();
	}

	@Override
	public int selectrecord()
			throws MXException, RemoteException
	{
		WebClientEvent webclientevent = clientSession.getCurrentEvent();

		// The clicked row index picks the template from this bean's set.
		int row = getRowIndexFromEvent(webclientevent);
		DataBean shiftLogBean = app.getAppBean();

		if (shiftLogBean != null)
		{
			PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote) shiftLogBean.getMbo();
			PlusGShiftLogTemplateRemote template = (PlusGShiftLogTemplateRemote) getMbo(row);

			if (template == null)
			{
				throw new MXApplicationException("plusgsystem", "actionNoMbo");
			}

			try
			{
				// A shift log with no template skips the checks below and gets the template
				// directly.
				if (!shiftLog.isNull("shlogtemplateid"))
				{
					// A negative value is handled as "no reply": the current template is looked up
					// and reported as an error.
					int messageResult = webclientevent.getMessageReturn();

					if (messageResult < 0)
					{
						String templateId = shiftLog.getString("shlogtemplateid");
						SqlFormat sqf = new SqlFormat("plusgshlogtemplateid = :1");
						// The id is bound as a typed parameter taken from the
						// PLUSGSHIFTLOG.SHLOGTEMPLATEID attribute, not concatenated into the SQL.
						sqf.setObject(1, "PLUSGSHIFTLOG", "SHLOGTEMPLATEID", templateId);

						MboSetRemote shiftLogTemplateSet = shiftLog.getMboSet("$SELECT_PLUSGSHLOGTEMPLATE",
								"PLUSGSHLOGTEMPLATE", sqf.format());
						// The query is by id, and its first row is taken as the current template.
						MboRemote shiftLogTemplate = shiftLogTemplateSet.getMbo(0);

						String templateName = shiftLogTemplate.getMboValueData("templatenum").getData();
						String[] params = new String[] { templateName };

						if (BidiUtils.isBidiEnabled())
						{
							params[0] = BidiUtils.buildAndPush(shiftLogTemplateSet.getName(), "templatenum",
									params[0], shiftLogTemplateSet.getUserInfo().getLangCode());
						}
						throw new MXApplicationException("plusglog", "alreadyHasTemplate", params);
					}
					else if (messageResult == 16)
					{
						// A reply of 16 returns without applying. Any other non-negative reply
						// falls through and replaces the template.
						return 1;
					}
				}

				// The shift log object applies the template. The steps after it run only if it
				// does not throw.
				shiftLog.applyTemplate(template);

				// The dialog close event is sent before the refreshes, the save and the
				// confirmation.
				WebClientEvent wce = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);

				WebClientRuntime.sendEvent(wce);
				shiftLogBean.refreshTable();
				DataBean teamBean = app.getDataBean("shiftteam");
				teamBean.refreshTable();
				// The save follows the table refreshes.
				shiftLogBean.save();

				String templateName = template.getMboValueData("templatenum").getData();
				String[] params = new String[] { templateName };

				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(template.getName(), "templatenum", params[0],
							template.getUserInfo().getLangCode());
				}
				clientSession.showMessageBox(webclientevent, "plusglog", "templateApplied", params);
				structureChangedEvent(this);
				fireChildChangedEvent();
			}
			catch (MXException mxex)
			{
				// Any MXException from the checks, the apply or the save is shown as a message box
				// instead of propagating, and the method still returns 1.
				clientSession.showMessageBox(webclientevent, mxex);
			}
		}
		return 1;
	}
}
