/*
 * Backs the dialog that lists shift logs to attach to the current log book, and performs the
 * attach. The list holds only shift logs with no log book yet, within the log book's site and
 * organization. Opening is refused unless there is a current record and the log book status
 * translates to ACTIVE. associateShiftLog hands the chosen set to the log book object and reloads
 * the shiftlog table.
 */
package psdi.plusg.webclient.beans.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.plusg.app.plusglgbk.PlusGLogBookRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGLogBookSelectShiftLogBean
		extends MultiselectDataBean
{
	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException
	{
		MboRemote mboRemote = app.getAppBean().getMbo();

		// Without a current record the dialog cannot be built, so an error is raised instead of
		// returning an empty list.
		if (mboRemote == null)
		{
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}

		MboSetRemote plusGLogBookSet = super.getMboSetRemote();
		// The status and the site and org values come from the data bean's record, which is the
		// log book being edited.
		MboRemote logBook = app.getDataBean().getMbo();

		MXServer mxServer = MXServer.getMXServer();
		MaximoDD maximodd = mxServer.getMaximoDD();
		Translate translator = maximodd.getTranslator();

		String internalvalue = translator.toInternalString("PLUSGLOGBOOKSTATUS", logBook.getString("status"));
		// Comparing the internal value lets any synonym of ACTIVE pass.
		boolean imactive = "ACTIVE".equals(internalvalue);
		if (!imactive)
		{
			// The message names the default external label of ACTIVE, the status the action
			// requires.
			String externalvalue = translator.toExternalDefaultValue("PLUSGLOGBOOKSTATUS", "ACTIVE");
			String[] params = new String[] { externalvalue };

			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("", "", params[0],
						logBook.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgsystem", "actionAllowedStatuses", params);
		}

		// quotes in the values are doubled to keep the SQL literals intact
		SqlFormat sqf = new SqlFormat("plusglogbookid is null"+
									  " and siteid='"+ logBook.getString("siteid").replace("'", "''") +"'"+
									  " and orgid='"+ logBook.getString("orgid").replace("'", "''") +"'");

		// The filter replaces the set's where clause, and reset() re-runs the query with it.
		plusGLogBookSet.setWhere(sqf.format());
		plusGLogBookSet.reset();
		return plusGLogBookSet;
	}

	@Override
	protected void initialize()
			throws MXException, RemoteException
	{
		// Only delegates to the parent.
		super.initialize();
	}

	public int associateShiftLog(MboSetRemote mboSetRemote)
			throws RemoteException, MXException
	{
		PlusGLogBookRemote plusGLogBookRemote = (PlusGLogBookRemote) app.getDataBean().getMbo();
		// The log book object does the linking; reloading the shiftlog bean then shows the newly
		// attached logs.
		plusGLogBookRemote.associateShiftLog(mboSetRemote);
		app.getDataBean("shiftlog").reloadTable();

		return 1;
	}
}
