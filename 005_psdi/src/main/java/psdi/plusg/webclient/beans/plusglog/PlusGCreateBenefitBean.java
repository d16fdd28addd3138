/*
 * Dialog bean that records a loss benefit from the current shift log. initialize inserts a benefit
 * row and stops if the owner's DESCRIPTION is read-only. Otherwise the shift log builds the
 * benefit, and the result is kept in loss. execute has the shift log create the loss entry, saves
 * the shift log and then the benefit's set, and reports the new benefit number.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateBenefitBean
		extends DataBean
{

	/**
	 * Set by initialize and read by execute, so execute relies on initialize having run. Its set
	 * is the one saved, and its bennum is the one shown.
	 */
	MboRemote loss = null;

	/*
	 * (non-Javadoc)
	 * @see
	 * psdi.webclient.system.beans.DataBean#initialize()
	 */
	@Override
	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		insert();
		MboRemote owner = getMbo().getOwner();
		// This check runs after insert(), so the new row already exists when the error is raised.
		if (owner.getMboValueData("DESCRIPTION").isReadOnly())
		{
			throw new MXApplicationException("plusglog", "cannotRecordLoss");
		}
		loss = ((PlusGShiftLogRemote) app.getAppBean().getMbo()).createBenefit(
				(PlusGBenefitRemote) getMbo(), owner);
		fireStructureChangedEvent();
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		WebClientEvent wce = clientSession.getCurrentEvent();
		DataBean	 plusGShiftLogDataBean = app.getDataBean();

		// Without a current shift log there is nothing to attach the loss to.
		if (plusGShiftLogDataBean.getMbo() == null)
		{
			throw new MXApplicationException("plusgsystem", "cannotRecordLoss");
		}
		
		try
		{
			MboRemote owner = getMbo().getOwner();
			((PlusGShiftLogRemote)app.getAppBean().getMbo()).createLossEntry((PlusGBenefitRemote) loss, owner);
			
			// The shift log is saved before the benefit's own set.
			plusGShiftLogDataBean.save();
			
			loss.getThisMboSet().save();
			
			String bennum = loss.getMboValueData("bennum").getData();
			String[] params = new String[] { bennum };

			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("", "bennum", params[0],
						 loss.getUserInfo().getLangCode());
			}

			clientSession.showMessageBox(wce, "plusgsystem", "benefitCreated",params);
		}
		catch (MXException mxe)
		{
			// Errors during creation or saving are shown as a message box, and 1 is returned
			// either way.
			clientSession.showMessageBox(wce, mxe);
		}
		return 1;
	}
}
