// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A purchase order (PO; statuses of POSTATUS). Change orders, contracts, receipts and revisions
 * start only from an approved order; a change order or revision not from one in progress either.
 */
public class PO extends StatefulMbo implements PORemote {

	public PO(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "POSTATUS";
	}

	private void requireStatus(String key, String... statuses) throws MXException, RemoteException {
		String status = getInternalStatus();
		for (String allowed : statuses)
			if (allowed.equals(status))
				return;
		throw new MXApplicationException("po", key, new Object[] { getString("PONUM"), getString("STATUS") });
	}

	public void canCreateChangeOrder() throws MXException, RemoteException {
		requireStatus("cannotcreatechangeorder", "APPR");
	}

	public void checkingBeforeCreateContract() throws MXException, RemoteException {
		requireStatus("cannotcreatecontract", "APPR", "INPRG");
	}

	/** Receipts complete an approved order that has lines left to receive (RECEIPTS not COMPLETE). */
	public void checkingBeforeCompleteReceipts() throws MXException, RemoteException {
		requireStatus("cannotcompletereceipts", "APPR");
		if ("COMPLETE".equalsIgnoreCase(getString("RECEIPTS")))
			throw new MXApplicationException("po", "receiptscomplete", new Object[] { getString("PONUM") });
	}

	public void canRevisePO() throws MXException, RemoteException {
		requireStatus("cannotrevise", "APPR");
	}
}
