package psdi.plusg.webclient.beans.plusgaudit;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgaudit.PlusGAuditRemote;
import psdi.plusg.app.workorder.PlusGImprovementRemote;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.plusg.app.workorder.PlusGMOCRequestRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

/**
 * Actions that create records from the current audit, then report each new record's number as a
 * warning on the application record's set.
 */
public class PlusGAuditAppBean extends StatefulAppBean {

	public PlusGAuditAppBean() {
	}

	/**
	 * Implement Create Template Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createTemplate() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;

		// The main Mbo set must be saved first
		if (this.getMboSet().toBeSaved()) {
			// The template is copied from stored data only, so pending edits in the set block the
			// action.
			throw new MXApplicationException("plusgsystem",
					"mustSave");
		}

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();

			// Ensure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Process the template event
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				// Unlike the other create actions, no message is shown; the bean simply moves to
				// the new template, found by its unique id.
				MboRemote newTemplate = auditRemote.createTemplate();

				// Move to the new template
				String uniqueId = String.valueOf(newTemplate.getUniqueIDValue());
				this.getMboForUniqueId(uniqueId);
			}
		}
		// Return
		return nRet;
	}

	/**
	 * Implement Create Defect Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createDefect() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		MboRemote newDefect = null;

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Save the audit and create the defect
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				// The audit set is saved before the defect is created, so pending edits stay
				// committed even if the creation then fails.
				auditRemote.getThisMboSet().save();
				newDefect = auditRemote.createDefect();
			}
			// A null result, which includes a current record that is not an audit, adds no
			// message.
			if (newDefect != null) {

				// Ensure user is informed of the system action
				String[] params = { newDefect.getMboValueData("ticketid").getData() };
				// With bidirectional text enabled, the number is wrapped for the user's language
				// before it goes into the message.
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(newDefect.getName(), "ticketid", params[0], newDefect.getUserInfo().getLangCode());
				}
				MXApplicationException appException = new MXApplicationException(
						"plusgsystem", "defectCreated", params);
				// The warning goes on the application record's set so the user sees it after the
				// action.
				app.getAppBean().getMbo().getThisMboSet().addWarning(appException);

			}

		}
		// Return
		return nRet;
	}

	/**
	 * Implement Create Incident Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createIncident() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		MboRemote newIncident = null;

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Save the audit and create the incident
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				// Saved first for the same reason as the defect action.
				auditRemote.getThisMboSet().save();
				newIncident = auditRemote.createIncident();
			}
			if (newIncident != null) {

				// Ensure user is informed of the system action
				String[] params = { newIncident.getMboValueData("ticketid").getData() };
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(newIncident.getName(), "ticketid", params[0], newIncident.getUserInfo().getLangCode());
				}
				// Incident, service request and work order messages come from the workorder group;
				// the others come from plusgsystem or plusgcommon.
				MXApplicationException appException = new MXApplicationException(
						"workorder", "IncidentCreated", params);
				app.getAppBean().getMbo().getThisMboSet().addWarning(appException);

			}

		}
		// Return
		return nRet;
	}

	/**
	 * Implement Create SR Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createServiceRequest() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		MboRemote newSR = null;

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Save the audit and create the service request
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				auditRemote.getThisMboSet().save();
				newSR = auditRemote.createServiceRequest();
			}
			if (newSR != null) {

				// Ensure user is informed of the system action
				String[] params = { newSR.getMboValueData("ticketid").getData() };
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(newSR.getName(), "ticketid", params[0], newSR.getUserInfo().getLangCode());
				}					
				MXApplicationException appException = new MXApplicationException(
						"workorder", "SRCreated", params);
				app.getAppBean().getMbo().getThisMboSet().addWarning(appException);

			}

		}
		// Return
		return nRet;
	}

	/**
	 * Implement Create Investigation Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createInvestigation() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		MboRemote newInvestigation;

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();
			// Unlike the other actions, this starts as the current record rather than null. The
			// message below is therefore built even when that record is not an audit.
			newInvestigation = this.getMbo();

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Save the audit and create the investigation
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				auditRemote.getThisMboSet().save();
				newInvestigation = auditRemote.createInvestigation();
			}
			if (newInvestigation != null) {

				// Ensure user is informed of the system action
				String[] params = { newInvestigation.getMboValueData("ticketid").getData() };
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(newInvestigation.getName(), "ticketid", params[0], newInvestigation.getUserInfo().getLangCode());
				}					
				MXApplicationException appException = new MXApplicationException(
						"plusgsystem", "investigationCreated", params);
				app.getAppBean().getMbo().getThisMboSet().addWarning(appException);

			}

		}
		// Return
		return nRet;
	}

	/**
	 * Implement Create Work Order Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createWorkOrder() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		MboRemote newWO = null;

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Save the audit and create the work order
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				auditRemote.getThisMboSet().save();
				newWO = auditRemote.createWorkOrder();
			}
			// Only a work order result is reported. The message takes its number and the
			// description of its work order class.
			if (newWO != null && newWO instanceof WORemote) {

				// Ensure user is informed of the system action
				String wotype = ((WORemote) newWO).getWOClassDescription(newWO);
                Object[] params = new Object[2];
                params[0] = newWO.getString("wonum");
                params[1] = wotype;

                params[0] = newWO.getString("wonum");
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(newWO.getName(), "wonum", (String) params[0], newWO.getUserInfo().getLangCode());
				}					
				MXApplicationException appException = new MXApplicationException(
						"workorder", "WorkorderCreated", params);
				app.getAppBean().getMbo().getThisMboSet().addWarning(appException);

			}

		}
		// Return
		return nRet;
	}

	/**
	 * Implement Create MOC Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createMOC() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		MboRemote newMOC = null;

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Save the audit and create the MOC
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				auditRemote.getThisMboSet().save();
				newMOC = auditRemote.createMOC();
			}
			if (newMOC != null) {

				// Ensure user is informed of the system action
				String[] params = new String[1];
				params[0] = newMOC.getString("wonum");
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(newMOC.getName(), "wonum", (String) params[0], newMOC.getUserInfo().getLangCode());
				}					
				MXApplicationException appException = null;
				
				// The message key follows the kind of record created: MOCCreated for an MOC,
				// MOCRequestCreated for an MOC request.
				if (newMOC instanceof PlusGMOCRemote)
				{
					appException = new MXApplicationException("plusgcommon", "MOCCreated", params);
				}
				else if (newMOC instanceof PlusGMOCRequestRemote) {
					appException = new MXApplicationException("plusgcommon", "MOCRequestCreated", params);					
				}
		
				app.getAppBean().getMbo().getThisMboSet().addWarning(appException);

			}

		}
		// Return
		return nRet;
	}

	/**
	 * Implement Create Improvement Code
	 *
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 *
	 */
	public int createImprovement() throws MXException, RemoteException {

		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		MboRemote newImprovement = null;

		// Get the main Mbo off the Action dialog
		if (app.getDataBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"actionNoMbo");
		} else {

			// Get the Mbo off the databean
			mbo = this.getMbo();

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Save the audit and create the improvement
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				auditRemote.getThisMboSet().save();
				newImprovement = auditRemote.createImprovement();
			}
			if (newImprovement != null) {

				// Ensure user is informed of the system action
				String[] params = new String[1];
				params[0] = newImprovement.getString("wonum");
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(newImprovement.getName(), "wonum", (String) params[0], newImprovement.getUserInfo().getLangCode());
				}					
				MXApplicationException appException = null;
				
				// Only an improvement record gets the ImprovementCreated message.
				if (newImprovement instanceof PlusGImprovementRemote)
				{
					appException = new MXApplicationException("plusgcommon", "ImprovementCreated", params);
				}
		
				app.getAppBean().getMbo().getThisMboSet().addWarning(appException);

			}

		}
		// Return
		return nRet;
	}
	
}
