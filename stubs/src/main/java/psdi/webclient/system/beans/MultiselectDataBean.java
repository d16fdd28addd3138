// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A dialog's list of rows the user picks several of (the selection). OK hands the bean's set,
 * with its selected rows, to execute(MboSetRemote), which adds them to the table the dialog was
 * opened from; the subclasses make their own use of them.
 */
public class MultiselectDataBean extends DataBean {

	/**
	 * Each picked row becomes a row of the set of the bean that opened the dialog, with the values
	 * the relationship from that set's object to the picked rows' object reads ("column = :attr":
	 * attr takes the picked row's column), and is picked no more; without such a relationship, or
	 * when that set is the application's own (the dialog was opened from the record), nothing is
	 * added, and the rows are picked no more once execute() has used them.
	 */
	public synchronized int execute(MboSetRemote set) throws MXException, RemoteException {
		MboSetRemote target = parent == null || parent.getMboSet() == app.getAppBean().getMboSet() ? null : parent.getMboSet();
		String where = target == null ? null : psdi.server.MXServer.getMXServer().lookupValue(
				"SELECT WHERECLAUSE FROM MAXRELATIONSHIP WHERE PARENT = ? AND CHILD = ?", target.getName(), set.getName());
		for (MboRemote picked : where == null ? new java.util.Vector<MboRemote>() : set.getSelection()) {
			MboRemote row = target.add();
			picked.unselect();
			for (java.util.Map.Entry<String, String> term : psdi.mbo.MboSet.bindTerms(where).entrySet())
				row.setValue(term.getValue(), picked.getString(term.getKey()), psdi.mbo.MboConstants.NOACCESSCHECK);
		}
		int result = execute();
		for (MboRemote picked : set.getSelection())
			picked.unselect();
		return result;
	}

	@Override
	public int dialogok() throws MXException, RemoteException {
		execute(getMboSet());
		app.save();
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}
}
