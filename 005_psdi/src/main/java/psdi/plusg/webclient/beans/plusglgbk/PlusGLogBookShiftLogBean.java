/*
 * Holds a log book's shift logs as a multiselect table and keeps the logentry table in step with
 * which shift logs are selected. The bean's own set starts empty. doRefresh reloads the shiftlog
 * table and restores the earlier selection by shift number. It then requeries log entries for the
 * selected shift logs within the log book's site and org, or for none when nothing stays selected.
 */
package psdi.plusg.webclient.beans.plusglgbk;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGLogBookShiftLogBean
		extends MultiselectDataBean
{
	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException
	{
		MboSetRemote plusGLogBookSet = super.getMboSetRemote();
		// 1<1 is never true, so the initial set has no rows until a reload fills it.
		SqlFormat sqf = new SqlFormat("1<1");
		plusGLogBookSet.setWhere(sqf.format());
		plusGLogBookSet.reset();
		return plusGLogBookSet;
	}

	@Override
	protected void initialize()
			throws MXException, RemoteException
	{
		super.initialize();
	}

	public void doRefresh()
			throws MXException, RemoteException
	{
		// Three beans take part: logentry's set is requeried, shiftlog supplies the selection, and
		// the main data bean supplies siteid and orgid.
		DataBean ss = app.getDataBean("logentry");
		MboSetRemote mboSetRemote = ss.getMboSet();
		MboSetRemote mboSet = app.getDataBean("shiftlog").getMboSet();
		MboRemote logBookMbo = app.getDataBean().getMbo();

		String inString = "";
		boolean b = false;
		int count = 0;
		// A null shiftlog set counts as no selection.
		if (mboSet != null)
		{
			count = mboSet.count();
		}

		// remember the selected shift logs so the selection survives the reload
		List<String> plusGShiftLogs = new ArrayList<String>();
		for (int i = 0; i < count; i++)
		{
			if (mboSet.getMbo(i).isSelected())
			{
				plusGShiftLogs.add(mboSet.getMbo(i).getString("shiftnum"));
			}
		}

		// The selection is reapplied below from the saved shift numbers. A saved number missing
		// from the reloaded set is dropped.
		app.getDataBean("shiftlog").reloadTable();
		mboSet = app.getDataBean("shiftlog").getMboSet();
		count = 0;
		if (mboSet != null)
		{
			count = mboSet.count();
		}

		for (int i = 0; i < count; i++)
		{
			MboRemote mboRemote = mboSet.getMbo(i);
			if (plusGShiftLogs.contains(mboRemote.getString("shiftnum")))
			{
				mboRemote.select();
				b = true;
				// Builds a quoted list. For example, selected shifts S1 and S2 give 'S1','S2',
				// once the trailing comma is cut below.
				inString += "'" + mboRemote.getString("shiftnum").replace("'", "''") + "',";
			}
		}

		// When nothing was reselected, 1>1 matches no rows, so the log entry table empties rather
		// than showing all entries.
		if (!b)
		{
			mboSetRemote.reset();
			mboSetRemote.setWhere("1>1");
			mboSetRemote.resetQbe();
			app.getDataBean("logentry").reloadTable();
			return;
		}
		// b being true means at least one value was appended, so the string is non-empty here.
		if (inString.length() > 0)
		{
			inString = inString.substring(0, inString.length() - 1);
		}

		mboSetRemote.reset();
		// Entries are matched by recordkey against the shift numbers and limited to the log book's
		// site and org, with quotes doubled in each value.
		mboSetRemote
				.setWhere("recordkey in(" + inString + ") and siteid='" + logBookMbo.getString("siteid").replace("'", "''")
						+ "' and orgid='" + logBookMbo.getString("orgid").replace("'", "''") + "'");
		mboSetRemote.resetQbe();
		app.getDataBean("logentry").reloadTable();

		return;
	}
}
