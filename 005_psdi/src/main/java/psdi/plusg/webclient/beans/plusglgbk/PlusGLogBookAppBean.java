/*
 * Application bean for log books that runs the PLUSGOWSHP ownership action and refreshes the
 * logentry bean after each save. On the list tab the action applies to each selected result,
 * gathers per-record failures as warnings, and then saves the results. On other tabs it applies to
 * the current record only. The log book object makes the ownership change itself.
 */
package psdi.plusg.webclient.beans.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusglgbk.PlusGLogBook;
import psdi.plusg.app.plusglgbk.PlusGLogBookRemote;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusGLogBookAppBean
		extends StatefulAppBean
{
	public int PLUSGOWSHP()
			throws RemoteException, MXException
	{
		PlusGCommonActionsBO.checkZombie(app);

		if (app.onListTab())
		{
			resultsBean.hasRecordsForAction();
			MboSetRemote selectedMboSet = resultsBean.getMboSet();
			int MboSetCount = selectedMboSet.count();

			// Walks every loaded row but acts only on selected ones. An MXException for one record
			// is stored as a warning, so the remaining records are still processed.
			for (int i = 0; i < MboSetCount; ++i)
			{
				MboRemote thisMbo = selectedMboSet.getMbo(i);

				if (thisMbo.isSelected())
				{
					try
					{
						changeMboOwnership(thisMbo);
					}
					catch (MXException me)
					{
						selectedMboSet.addWarning(me);
					}
				}
			}

			// Warnings are shown before the results are saved, so the save still runs when some
			// records failed.
			clientSession.addMXWarnings(selectedMboSet.getWarnings());
			clientSession.handleMXWarnings(false);
			resultsBean.save();
		}
		else
		{
			DataBean thisBean = app.getAppBean();
			MboRemote mbo = thisBean.getMbo();
			// Here a failure is not caught and propagates to the caller.
			changeMboOwnership(mbo);
		}
		refreshTable();
		return 1;
	}

	protected void changeMboOwnership(MboRemote mbo)
			throws RemoteException, MXException
	{
		// Records of any other type are skipped without a message.
		if (mbo instanceof PlusGLogBookRemote)
		{
			PlusGLogBook workorder = (PlusGLogBook) mbo;
			workorder.ownership();
		}
	}

	public void save()
			throws MXException
	{
		// Saves first, then reloads the logentry bean so it reflects the saved state. That bean
		// must be a PlusGLogBookShiftLogBean, or the cast throws ClassCastException.
		super.save();

		try
		{
			PlusGLogBookShiftLogBean plusGLogBookShiftLogBean = (PlusGLogBookShiftLogBean) app
					.getDataBean("logentry");
			plusGLogBookShiftLogBean.doRefresh();
		}
		catch (RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception");
		}
	}
}
