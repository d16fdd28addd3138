/*
 * Runs the PM status-change dialog. execute first turns the chosen status into its internal
 * PMSTATUS value. Off the list tab it saves the current PM; on the list tab it saves through a
 * long operation over the result set. When the new status is not ACTIVE, it asks yes/no/cancel
 * questions by throwing MXApplicationYesNoCancelException. On the list tab, answers are posted on
 * the server bulletin board under per-user keys so a re-entered execute skips them, and the keys
 * are removed after the save. beforedolongop checks e-signature, keeps the selection, and uses
 * cancelYesNOMessage to choose between closing the dialog and starting the long operation.
 */
package psdi.webclient.beans.pm;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.pm.PM;
import psdi.app.pm.PMRemote;
import psdi.app.workorder.virtual.WOChangeStatusSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean class for the PM Change Status option.
 * This bean implements beforedolongop and overrides execute() in order to
 * warn the user that if the status is not ACTIVE, all PM records in
 * the hierarchy of the current PM record will be set to a non-ACTIVE
 * status too.
 */
public class PMChangeStatusBean extends ChangeStatusBean
{
	/**
	 * Both status names are compared case-insensitively with the internal status value, never with
	 * the displayed one.
	 */
	private String ACTIVE = "ACTIVE";
	private String INACTIVE = "INACTIVE";
	/**
	 * Starts empty and is replaced by the results selection each time beforedolongop runs before a
	 * long operation.
	 */
	Vector selectedRecords = new Vector();
	public PMChangeStatusBean()
	{
	}

	/**
	 * Apply the change status
	 * @exception MXException
	 * @throws RemoteException
	 * @return int
	 */
	public int execute() throws MXException, RemoteException
	{
		// Holds the result-set record passed to save in the list-tab branches; it stays null off
		// the list tab.
		MboRemote pmChangeStatus = null;
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// Translating the displayed value means any synonym of ACTIVE or INACTIVE still matches
		// the comparisons below.
		String status = translate.toInternalString("PMSTATUS", getString("status"));
		// These fill the PMStatusChangeSuccess message: the PM number, then the internal status.
		Object[] params = {getString("pmnum"), status};
		if (BidiUtils.isBidiEnabled())
		{
			// With bidi enabled, the PM number is rebuilt for the user's language before it goes
			// into the message.
			params[0] = BidiUtils.buildAndPush(getMboName(), "ITEMNUM", (String)params[0], getMXSession().getUserInfo().getLangCode());
		}

		if (!app.onListTab())
		{
			try
			{
				UserInfo userInfo = (UserInfo)getMbo().getUserInfo();
				// The question is considered only when the owner of this bean's first record is a
				// PM whose HasChildren is true.
				MboRemote mr = getMbo(0).getOwner();
				status = translate.toInternalString("PMSTATUS", getString("status"));
				if (mr instanceof PMRemote)
				{
					if (((PMRemote)mr).getBoolean("HasChildren"))
					{
						if (userInfo.isInteractive())
						{
							if (!status.equalsIgnoreCase(ACTIVE))
							{
								// On -1 the exception is thrown to put the question, with
								// InactivePMHier for INACTIVE and DraftPMHier for any other
								// non-ACTIVE status. On 16 execute returns 1 without saving. Any
								// other value falls through to save.
								int userInput = MXApplicationYesNoCancelException.getUserInput("ChangePMStatus", MXServer.getMXServer(), userInfo);
								switch (userInput)
								{
									case -1:
										if (status.equalsIgnoreCase(INACTIVE))
											throw new MXApplicationYesNoCancelException("ChangePMStatus", "pm", "InactivePMHier");
										else
											throw new MXApplicationYesNoCancelException("ChangePMStatus", "pm", "DraftPMHier");
									case 16:
										return 1;
								}
							}
						}
					}
				}
				// The success message is added only when the owner's set holds no warnings, so it
				// never sits beside a warning.
				save();
				boolean containsWarnings = getMbo().getOwner().getThisMboSet().hasWarnings();
				if (!containsWarnings)
				{
					MXApplicationException[] exe = {new MXApplicationException("pm", "PMStatusChangeSuccess", params)};
					Utility.addMXWarnings(sessionContext, exe);
				}
			} catch (MXApplicationYesNoCancelException mxyesno)
			{
				throw (mxyesno);
			} catch (MXException mxe)
			{
				throw (mxe);
			}
		} else if (app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
		{
			if (app.getResultsBean().hasRecordsForAction())
			{

				// runLongOp re-enters execute, so the question is asked only before the long
				// operation starts and only if no answer is posted for this user.
				if (!clientSession.hasLongOpStarted()
					&& !MXServer.getBulletinBoard().isPosted("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo()))
				{
					UserInfo userInfo = getMbo().getUserInfo();
					if (userInfo.isInteractive())
					{
						if (!status.equalsIgnoreCase(ACTIVE))
						{
							int userInput = MXApplicationYesNoCancelException.getUserInput("ChangePMStatus", MXServer.getMXServer(), userInfo);
							switch (userInput)
							{
								case -1:
									// If list_status e-signature checks were counted, the
									// signature is marked validated before the question interrupts
									// execute.
									if (esigStatusTimes > 0)
									{
										setEsigValidated(true);
									}
									if (status.equalsIgnoreCase(INACTIVE))
									{
										throw new MXApplicationYesNoCancelException("ChangePMStatus", "pm", "InactivePMHier");
									} else
									{
										throw new MXApplicationYesNoCancelException("ChangePMStatus", "pm", "DraftPMHier");
									}
								// Posting the answer lets later passes skip this question; execute
								// then goes on to the forecast check.
								case 2:
									MXServer.getBulletinBoard()
										.post("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo());
									break;
								case 16:
									return 1;
							}
						}
					}
				}
				// The forecast check looks at the first record selected for action.
				MboRemote pm = (MboRemote) app.getResultsBean().getSelection().firstElement();
				if (pm.getBoolean("FORECASTEXISTS")
					&& !clientSession.hasLongOpStarted()
					&& !MXServer.getBulletinBoard()
						.isPosted("PMStatToDraftOrInactiveOnListTab_forecastToDelete", getMbo().getUserInfo()))
				{
					// canDelete ends true only when the PM flag is set and TOPLEVELPMFORECAST has
					// rows. For example, flag true with an empty set gives false, so
					// ChangePMStatus2 is asked.
					boolean canDelete = false;
					if (((PM)pm).getCanDeleteForecastFlag())
					{
						canDelete = true;
					}
					MboSetRemote pmForecastSet = pm.getMboSet("TOPLEVELPMFORECAST");
					if (pmForecastSet.isEmpty())
						canDelete = false;
					UserInfo userInfo = getMbo().getUserInfo();
					if (userInfo.isInteractive())
					{
						if (!status.equalsIgnoreCase(ACTIVE))
						{
							if (!canDelete)
							{
								int userInput =
									MXApplicationYesNoCancelException.getUserInput(
										"ChangePMStatus2",
										MXServer.getMXServer(),
										userInfo);
								switch (userInput)
								{
									case -1:
										if (esigStatusTimes > 0)
										{
											setEsigValidated(true);
										}
										throw new MXApplicationYesNoCancelException(
											"ChangePMStatus2",
											"pm",
											"editPMStatusDeleteForecast");

									case 2:
										MXServer.getBulletinBoard()
											.post(
												"PMStatToDraftOrInactiveOnListTab_forecastToDelete",
												getMbo().getUserInfo());
										break;
									case 16:
										return 1;
								}
							}
						}
					}
				}
				// When runLongOp returns true, the first result record is saved and both
				// bulletin-board keys are cleared, so the next status change asks again.
				if (clientSession.runLongOp(this, "execute"))
				{
					pmChangeStatus = app.getResultsBean().getMbo(0);
					save(pmChangeStatus);
					if (MXServer.getBulletinBoard().isPosted("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo()))
					{
						MXServer.getBulletinBoard().remove("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo());
					}
					if (MXServer
						.getBulletinBoard()
						.isPosted("PMStatToDraftOrInactiveOnListTab_forecastToDelete", getMbo().getUserInfo()))
					{
						MXServer
							.getBulletinBoard()
							.remove("PMStatToDraftOrInactiveOnListTab_forecastToDelete", getMbo().getUserInfo());
					}
					app.getResultsBean().reset();
				}
				// The success message and table refresh wait until the long operation reports
				// completion.
				if (clientSession.hasLongOpCompleted())
				{
					boolean containsWarnings = getMbo().getOwner().getThisMboSet().hasWarnings();
					if (!containsWarnings)
					{
						MXApplicationException[] exe = {new MXApplicationException("pm", "PMStatusChangeSuccess", params)};
						Utility.addMXWarnings(sessionContext, exe);
					}
					if (app.onListTab())
					{
						app.getResultsBean().refreshTable();
					}
				}
			}
		} else
		{
			// List tab without flag 32768: the same questions are asked, but the forecast check
			// reads the first record of the result set and every record is selected before saving.
			if (!clientSession.hasLongOpStarted()
				&& !MXServer.getBulletinBoard().isPosted("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo()))
			{
				UserInfo userInfo = getMbo().getUserInfo();
				if (userInfo.isInteractive())
				{
					if (!status.equalsIgnoreCase(ACTIVE))
					{
						int userInput = MXApplicationYesNoCancelException.getUserInput("ChangePMStatus", MXServer.getMXServer(), userInfo);
						switch (userInput)
						{
							case -1:
								if (esigStatusTimes > 0)
								{
									setEsigValidated(true);
								}
								if (status.equalsIgnoreCase(INACTIVE))
								{
									throw new MXApplicationYesNoCancelException("ChangePMStatus", "pm", "InactivePMHier");
								} else
								{
									throw new MXApplicationYesNoCancelException("ChangePMStatus", "pm", "DraftPMHier");
								}
							case 2:
								MXServer.getBulletinBoard().post("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo());
								break;
							case 16:
								return 1;
						}
					}
				}
			}
			MboRemote pm = app.getResultsBean().getMbo(0);
			if (pm.getBoolean("FORECASTEXISTS")
				&& !clientSession.hasLongOpStarted()
				&& !MXServer.getBulletinBoard()
					.isPosted("PMStatToDraftOrInactiveOnListTab_forecastToDelete", getMbo().getUserInfo()))
				{
				boolean canDelete = false;
				if (((PM)pm).getCanDeleteForecastFlag())
				{
					canDelete = true;
				}
				MboSetRemote pmForecastSet = pm.getMboSet("TOPLEVELPMFORECAST");
				if (pmForecastSet.isEmpty())
					canDelete = false;
				UserInfo userInfo = getMbo().getUserInfo();
				if (userInfo.isInteractive())
				{
					if (!status.equalsIgnoreCase(ACTIVE))
					{
						if (!canDelete)
						{
							int userInput = MXApplicationYesNoCancelException.getUserInput("ChangePMStatus2", MXServer.getMXServer(), userInfo);
							switch (userInput)
							{
								case -1:
									if (esigStatusTimes > 0)
									{
										setEsigValidated(true);
									}
									throw new MXApplicationYesNoCancelException(
										"ChangePMStatus2",
										"pm",
										"editPMStatusDeleteForecast");

								case 2:
									MXServer
										.getBulletinBoard()
										.post("PMStatToDraftOrInactiveOnListTab_forecastToDelete", getMbo().getUserInfo());
									break;
								case 16:
									return 1;
							}
						}
					}
				}
			}
			if (clientSession.runLongOp(this, "execute"))
			{
				// Select every record in the result set
				int i = 0;
				pmChangeStatus = app.getResultsBean().getMbo(i);
				// Selection stops at the first null from getMbo(i). With 3 records it selects
				// indexes 0 to 2 and stops at 3.
				while (pmChangeStatus != null)
				{
					pmChangeStatus.select();
					i++;
					pmChangeStatus = app.getResultsBean().getMbo(i);
				}
				// An empty result set skips both the save and the removal of the posted answers.
				if (app.getResultsBean().getMbo(0) != null)
				{
					save(app.getResultsBean().getMbo(0));
					if (MXServer.getBulletinBoard().isPosted("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo()))
					{
						MXServer.getBulletinBoard().remove("PMStatToDraftOrInactiveOnListTab", getMbo().getUserInfo());
					}
					if (MXServer.getBulletinBoard().isPosted("PMStatToDraftOrInactiveOnListTab_forecastToDelete", getMbo().getUserInfo()))
					{
						MXServer.getBulletinBoard().remove("PMStatToDraftOrInactiveOnListTab_forecastToDelete", getMbo().getUserInfo());
					}
				}
				app.getResultsBean().reset();
			}
			if (clientSession.hasLongOpCompleted())
			{
				boolean containsWarnings = getMbo().getOwner().getThisMboSet().hasWarnings();
				if (!containsWarnings)
				{
					MXApplicationException[] exe = {new MXApplicationException("pm", "PMStatusChangeSuccess", params)};
					Utility.addMXWarnings(sessionContext, exe);
				}
				if (app.onListTab())
				{
					app.getResultsBean().refreshTable();
				}
			}
		}
		// Early return 1 paths leave without queuing this refresh.
		sessionContext.queueRefreshEvent();
		return 1;
	}

	/**
	 * beforedolongop
	 *
	 * @exception MXException
	 * @throws RemoteException
	 * @return int
	 */
	public int beforedolongop() throws MXException, RemoteException
	{
		boolean cancel = false;
		// Only acts before the long operation has started; later calls just return 1.
		if (!clientSession.hasLongOpStarted())
		{
			
			// The option here is STATUS, not list_status, so esigStatusTimes is not incremented by
			// this call.
			checkESigAuthenticated("STATUS");
			selectedRecords = app.getResultsBean().getSelection();
			// A true result sends dialogclose and ends the action; false sends dolongop to start
			// the long operation.
			cancel = cancelYesNOMessage(selectedRecords.elements());
			if (cancel) {
				WebClientEvent event = null;
				event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext);
				Utility.sendEvent(event);
		        return 1;
			}else {
				WebClientEvent event = null;
				event = new WebClientEvent("dolongop", app.getCurrentPageId(), null, sessionContext);
				Utility.sendEvent(event);
		        return 1;
			}
		}
		return 1;
	}

	public boolean cancelYesNOMessage(Enumeration enumit) throws MXException, RemoteException
	{
		String status =
			MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", getString("status"));
		// Anything other than the internal CAN value returns false at once, so no question is
		// asked.
		if (!status.equalsIgnoreCase("CAN"))
		{
			return false;
		}
		boolean pmGeneratedWork = false;
		MboRemote wo = null;
		// The scan stops at the first record with a non-null pmnum; an empty enumeration returns
		// false.
		while (enumit.hasMoreElements())
		{
			wo = (MboRemote)enumit.nextElement();
			if (!(wo.isNull("pmnum")))
			{
				pmGeneratedWork = true;
				break;
			}
		}
		if (pmGeneratedWork)
		{
			UserInfo userInfo = (UserInfo)getMbo().getUserInfo();
			if (userInfo.isInteractive())
			{
				int userInput = MXApplicationYesNoCancelException.getUserInput("cancelListWorkOrders", MXServer.getMXServer(), userInfo);
				switch (userInput)
				{
					// 4 returns true, which makes beforedolongop close the dialog. -1 throws the
					// cancelListWO question. 8 records the response on this bean's set and then
					// returns false.
					case 4:
						return true;
					case -1:
						throw new MXApplicationYesNoCancelException("cancelListWorkOrders", "workorder", "cancelListWO");
					case 8:
						WOChangeStatusSetRemote changeStatus = (WOChangeStatusSetRemote)getMboSetRemote();
						changeStatus.setPMWOCancelUserListResponse(true);
						break;
				}
			}
		}
		return false;
	}
	/**
	 * Counts e-signature checks for list status changes that were not yet validated
	 */
	int esigStatusTimes = 0;

	/**
	 * Counts only list_status checks made while esigvalidated is false, and always delegates to
	 * the superclass check.
	 */
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException
	{
		if (option.equalsIgnoreCase("list_status"))
		{
			if (!esigvalidated)
				esigStatusTimes++;
		}
		super.checkESigAuthenticated(option);
	}

}
