package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgrsk.PlusGRiskAssessRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGApplyTemplateBean extends DataBean
{
	/**
	 * This method is used to check whether the current MBO is saved or not. If it's not saved it throws an
	 * Exception
	 * @exception MXException, RemoteException
	 * @return void
	 */
	public void initialize() throws MXException, RemoteException 
	{
		MboRemote mbo = app.getAppBean().getMbo();
		// The dialog refuses to open while the current record is still unsaved.
		if (mbo != null && mbo.toBeAdded()) 
		{
			throw new MXApplicationException("plusgsystem","mustSave");
		}
		super.initialize();
	}

	/**
	 * This method is used to return the template risk assessment records. .
	 * @exception MXException, RemoteException
	 * @return A MboSetRemote object.
	 */
	public MboSetRemote getMboSet() throws MXException, RemoteException 
	{
		MboSetRemote mboset = super.getMboSet();
		// Only records flagged as templates are offered.
		mboset.setWhere("template = :yes");
		return mboset;
	}

	/**
	 * This method is used to create a new Risk Assessment from the selected template.
	 * @exception MXException, RemoteException
	 * @return int code
	 */
	public int selectrecord() throws MXException, RemoteException 
	{
		// Get the selected record.
		WebClientEvent event = clientSession.getCurrentEvent();
		// The row comes from the click event, not from the bean's current row.
		int row = getRowIndexFromEvent(event);

		// Get the main data bean.
		if (app.getAppBean() != null)
		{
			MboRemote mbo = getMbo(row);
			if (mbo == null) {
				throw new MXApplicationException("plusgsystem","actionNoMbo");
			}

			// A row that is not a risk assessment does nothing, and the method still returns 1.
			if (mbo instanceof PlusGRiskAssessRemote) 
			{
				// Create a new MBO from the current record.
				MboRemote newMbo = ((PlusGRiskAssessRemote) mbo).createFromTemplate();

				// The new record is saved through its own set right away, so its number is final
				// before the message is built.
				newMbo.getThisMboSet().save();
				// Close the Search Dialog Box.
				WebClientEvent clientEvent = new WebClientEvent("dialogclose",
						app.getCurrentPageId(), null, clientSession);
				WebClientRuntime.sendEvent(clientEvent);

				String[] warningparams = {
						newMbo.getMboValueInfoStatic("riskassessnum").getTitle(),
						newMbo.getMboValueData("riskassessnum").getData() };
				if (BidiUtils.isBidiEnabled()) 
				{
					warningparams[0]= BidiUtils.buildAndPush("",
							"",
							warningparams[0],
							newMbo.getUserInfo().getLangCode());
					// The number is wrapped with its object and attribute names, so bidirectional
					// formatting follows that field's settings.
					warningparams[1] = BidiUtils.buildAndPush(
							newMbo.getName(), 
							"riskassessnum", 
							warningparams[1],
							newMbo.getUserInfo().getLangCode());
				}
				// Success is reported as a warning on the new record's set. The two parameters are
				// the field title and the new number.
				newMbo.getThisMboSet().addWarning(new MXApplicationException("plusgsystem","recordCreated", warningparams));
			}
		}
		return 1;
	}

}
