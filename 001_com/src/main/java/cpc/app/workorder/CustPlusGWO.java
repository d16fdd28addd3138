/*
 * Extends the platform work order with dialog actions. getFailListForReport picks the failure
 * codes to offer, and copyFailListToReportSet turns the picked ones into report lines. The two
 * spare-part copies share copySpareParts and differ only in the target set and its quantity
 * column. Each copy reads only the rows marked selected and adds rows to related sets without
 * saving them.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXException;

/**
 * The customer's work order (WORKORDER): the platform's work order with the failure-report
 * picker's list and the copies of an asset's spare parts into planned and actual materials.
 */
public class CustPlusGWO extends PlusGWO {

	public CustPlusGWO(MboSet ms) {
		super(ms);
	}

	/**
	 * The failure codes that may be reported next: the codes under the latest one the failure
	 * report holds, or, before anything is reported, those under the work order's failure class.
	 */
	public MboSetRemote getFailListForReport() throws MXException, RemoteException {
		MboSetRemote report = getMboSet("FAILUREREPORT");
		MboRemote last = null;
		for (int i = 0; report.getMbo(i) != null; i++)
			if (last == null || report.getMbo(i).getLong("FAILUREREPORTID") > last.getLong("FAILUREREPORTID"))
				last = report.getMbo(i);
		String parent = last == null ? getString("FAILURECODE") : last.getString("FAILURECODE");
		// SqlFormat binds the code as a FAILURELIST.PARENT value instead of pasting it into the
		// clause.
		SqlFormat sql = new SqlFormat("parent = :1");
		sql.setObject(1, "FAILURELIST", "PARENT", parent);
		return getMboSet("$FAILLISTFORREPORT", "FAILURELIST", sql.format());
	}

	/** The selected codes of the list become lines of the failure report, with their type. */
	public void copyFailListToReportSet(MboSetRemote failList) throws MXException, RemoteException {
		MboSetRemote report = getMboSet("FAILUREREPORT");
		MboRemote code;
		for (int i = 0; (code = failList.getMbo(i)) != null; i++) {
			if (!code.isSelected())
				continue;
			MboRemote line = report.add();
			line.setValue("WONUM", getString("WONUM"));
			line.setValue("FAILURECODE", code.getString("FAILURECODE"));
			line.setValue("TYPE", code.getString("TYPE"));
		}
	}

	/** The selected spare parts become planned materials of the work order (WPMATERIAL). */
	public void copySparePartsToWpMatSet(MboSetRemote spareParts) throws MXException, RemoteException {
		copySpareParts(spareParts, getMboSet("WPMATERIAL"), "ITEMQTY");
	}

	/** The selected spare parts become actual materials of the work order (SHOWACTUALMATERIAL). */
	public void copySparePartsToMatUseSet(MboSetRemote spareParts) throws MXException, RemoteException {
		copySpareParts(spareParts, getMboSet("SHOWACTUALMATERIAL"), "QUANTITY");
	}

	private void copySpareParts(MboSetRemote spareParts, MboSetRemote materials, String quantity) throws MXException, RemoteException {
		MboRemote part;
		for (int i = 0; (part = spareParts.getMbo(i)) != null; i++) {
			if (!part.isSelected())
				continue;
			MboRemote material = materials.add();
			material.setValue("WONUM", getString("WONUM"));
			material.setValue("ITEMNUM", part.getString("ITEMNUM"));
			material.setValue("DESCRIPTION", part.getString("DESCRIPTION"));
			// The part's QUANTITY always feeds the target's own quantity column: ITEMQTY for
			// planned materials, QUANTITY for actual ones.
			material.setValue(quantity, part.getDouble("QUANTITY"));
		}
	}
}
