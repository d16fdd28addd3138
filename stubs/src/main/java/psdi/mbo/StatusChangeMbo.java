// Stand-in for the platform's status-change rows of a dialog (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * A status change of its owner (PMSTATUSCHG, LABQUALSTATUS, ASSETSTATUSCHG and the like): saving a
 * new row gives the owner row its STATUS (a row with a status through changeMaxStatus, with the
 * row's MEMO) and saves the owner's set; where the owner's set saves it and has rows selected (the
 * records for action of a list), each selected row takes the status instead. A row without an
 * owner changes nothing.
 */
public class StatusChangeMbo extends Mbo {

	boolean applying;

	public StatusChangeMbo(MboSet ms) {
		super(ms);
	}

	@Override
	public void save() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (applying || owner == null || !toBeAdded() || isNull("STATUS"))
			return;
		MboSet owners = (MboSet) owner.getThisMboSet();
		applying = true;
		try {
			java.util.List<String> columns = ((MboSet) getThisMboSet()).columns();
			String memo = columns == null || columns.contains("MEMO") ? getString("MEMO") : "";
			java.util.List<MboRemote> selected = owners.saving ? owners.getSelection() : java.util.List.of();
			for (MboRemote row : selected.isEmpty() ? java.util.List.of(owner) : selected)
				if (row instanceof StatefulMboRemote)
					((StatefulMboRemote) row).changeMaxStatus(getString("STATUS"), null, memo, NOACCESSCHECK);
				else
					row.setValue("STATUS", getString("STATUS"), NOACCESSCHECK);
			owners.save();
		} finally {
			applying = false;
		}
	}
}
