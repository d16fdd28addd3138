// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A bypass of a safety device: templates and review actions. */
public class PlusGByPass extends PlusGWO implements PlusGByPassRemote {

	public PlusGByPass(MboSet ms) {
		super(ms);
	}

	public MboRemote createTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "WONUM", "WOCLASS", getString("WOCLASS"), "TEMPLATE", "1", "STATUS", "DRAFT");
	}

	public MboRemote createFromTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "WONUM", "WOCLASS", getString("WOCLASS"), "TEMPLATE", "0",
				"PLUSGTEMPLATE", getString("WONUM"), "STATUS", "WAPPR");
	}
}
