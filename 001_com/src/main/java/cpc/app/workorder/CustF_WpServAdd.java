/*
 * Turns the pending change of one service line into a new F_WPSERVTRANS row, copying the work
 * order, item and description and stamping the server date.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A service line of a work order as the add/modify (追加減) dialog shows it. Each change of the
 * line is recorded as a transaction of the work order (F_WPSERVTRANS): the line as it is now, or
 * with quantity 0 when it is deleted.
 */
public class CustF_WpServAdd extends Mbo {

	public CustF_WpServAdd(MboSet ms) {
		super(ms);
	}

	public void createTrans() throws MXException, RemoteException {
		if (isNew() && toBeDeleted()) // a line added and deleted again was never the work order's
			return;
		// The where clause 1 = 0 loads no existing transactions; the set only serves to add the
		// new row.
		MboRemote trans = getMboSet("$F_WPSERVTRANS", "F_WPSERVTRANS", "1 = 0").add();
		trans.setValue("WONUM", getString("WONUM"));
		trans.setValue("ITEMNUM", getString("ITEMNUM"));
		trans.setValue("DESCRIPTION", getString("DESCRIPTION"));
		// Deletion is tested first: a deleted line is DELETE with quantity 0, a new line is ADD,
		// and any other line is MODIFY.
		trans.setValue("TRANSTYPE", toBeDeleted() ? "DELETE" : toBeAdded() ? "ADD" : "MODIFY");
		trans.setValue("ITEMQTY", toBeDeleted() ? 0 : getDouble("ITEMQTY"));
		trans.setValue("TRANSDATE", MXServer.getMXServer().getDate());
	}
}
