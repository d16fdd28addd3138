// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A management-of-change work order: templates, pre- and post-start actions. */
public class PlusGMOC extends PlusGWO implements PlusGMOCRemote {

	public PlusGMOC(MboSet ms) {
		super(ms);
	}

	/** A template (status DRAFT, TEMPLATE set) copied from this record. */
	public MboRemote createTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "WONUM", "WOCLASS", getString("WOCLASS"), "TEMPLATE", "1",
				"STATUS", "DRAFT");
	}

	/** A new record made from this template. */
	public MboRemote createFromTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "WONUM", "WOCLASS", getString("WOCLASS"), "TEMPLATE", "0",
				"PLUSGTEMPLATE", getString("WONUM"), "STATUS", "WAPPR");
	}

	public void copyPreStandardActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGMOCPRELIST", stdActGrpId);
	}

	public void copyPostStandardActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGMOCPOSTLIST", stdActGrpId);
	}
}
