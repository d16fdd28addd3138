package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import psdi.common.commlog.CommLogRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkSuspendDataBean extends DataBean
{
	boolean inserted = false;

	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
	}

	public int execute() throws MXException, RemoteException
	{
		String runtimeTable = null;
		String multiParentColumn = null;
		String oslcResourceName = null;

		// The permit table is the source: rows the user marked for deletion there are the permits
		// excluded from the suspension.
		MboSetRemote permitworkSet = ((DataBean) app.getDataBean("plusgsuspend_t")).getMboSet();

		// One timestamp is taken before the loop so every permit suspended in this run gets the
		// same date.
		Date suspenddate = MXServer.getMXServer().getDate();

		//Create a list for the permit numbers which are excluded from the suspension.

		ArrayList<String> selectedPermitNumberList = new ArrayList<String>();
		int index = 0;
		//Loop that adds the permit numbers marked for deletion to the selectedPermitNumberList.
		while (index < permitworkSet.count())
		{
			final PlusGPermitWorkRemote selectedMbo = (PlusGPermitWorkRemote) permitworkSet.getMbo(index);

			if (selectedMbo.toBeDeleted())
			{
				// The delete mark is cleared so that the save below does not delete an excluded
				// permit.
				selectedMbo.undelete();
				selectedPermitNumberList.add(selectedMbo.getString("permitworknum"));
			}
			++index;
		}

		for (int next = 0; next < permitworkSet.count();)
		{
			PlusGPermitWorkRemote record = (PlusGPermitWorkRemote) permitworkSet.getMbo(next);

			if (selectedPermitNumberList.contains(record.getString("permitworknum")))
			{
				// Excluded permits are dropped from the set so they are neither suspended nor
				// included in the save.
				permitworkSet.remove(record); // remove the record from permitworkSet
			}
			else
			{

				// check if send communication action is selected. If yes send a communication.
				if (getBoolean("ISSENDCOMM"))
				{
					MboSetRemote commLogSet;
					CommLogRemote clogz;

					// The suspension description is stored on the permit only when a communication
					// is sent, and before the message is created.
					record.setValue("PLUSGSUSPENDDESC", this.getString("DESCRIPTION"), 2L);
					commLogSet = record.getMboSet("COMMLOG");
					clogz = (CommLogRemote) commLogSet.add(2L);
					clogz.setValue("templateid", "PLUSGSUSACTPRMTS"); // set template id and send communication
					clogz.sendMessage();

				}
				// suspend the permit work by changing the maxstatus to SUSPEND
				record.changeMaxStatus("SUSPEND", suspenddate, this.getString("DESCRIPTION"));
				MboRemote oos = null;
				MboSetRemote plusgPermitStatusSet = record.getMboSet("PLUSGPERWORKSTATUS");
				// Sorting by id descending puts the status row with the highest id at index 0,
				// which is the row that receives the suspension number.
				plusgPermitStatusSet.setOrderBy("PLUSGPERWORKSTATUSID desc");
				plusgPermitStatusSet.reset();

				oos = plusgPermitStatusSet.getMbo(0);

				oos.setValue("PLUSGPTWSUSPENDNUM", this.getString("PLUSGPTWSUSPENDNUM"));
				++next;
			}
		}
		//save
		permitworkSet.save();

		// Check if warnings are available and process those warnings.
		clientSession.addMXWarnings(permitworkSet.getWarnings());

		clientSession.handleMXWarnings(false);

		return 1;
	}

	/**
	 * A separate PLUSGPTWSUSPEND set is opened for the current user, and the 1=1 clause loads all
	 * of its rows.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		//get the MboSetRemote
		MboSetRemote msr = MXServer.getMXServer().getMboSet("PLUSGPTWSUSPEND", app.getWebClientSession().getUserInfo());

		//Set the query
		msr.setWhere(new SqlFormat("1=1").format());

		//reset the set so that the query will run
		msr.reset();
		//return the mbo set
		return msr;

	} // End getMboSetRemote()

	public int refine() throws MXException, RemoteException
	{
		// Get the status for Active Permit Work status
		String activePermitStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGPERWORKSTATUS", "ACTIVE");
		String siteid = "";
		// If the suspension bean has no record, the site stays an empty string.
		if (app.getDataBean("PLUSGSUSPD").getMbo() != null)
		{
			siteid = app.getDataBean("PLUSGSUSPD").getMbo().getString("siteid");
		}
		//set the where condition for the dataset and reset.
		SqlFormat statusSqlFormat = new SqlFormat("status in (" + activePermitStatus + ") and siteid=:1");
		statusSqlFormat.setObject(1, "SITE", "SITEID", siteid);
		((DataBean) app.getDataBean("plusgsuspend_t")).getMboSet().setWhere(statusSqlFormat.format());
		((DataBean) app.getDataBean("plusgsuspend_t")).getMboSet().reset();
		((DataBean) app.getDataBean("plusgsuspend_t")).refreshTable();
		return 1;
	}
}
