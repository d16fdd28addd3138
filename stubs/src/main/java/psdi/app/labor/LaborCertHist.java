// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A past certification of a labor qualification (LABORCERTHIST). */
public class LaborCertHist extends Mbo implements LaborCertHistRemote {

	private static final String[] RENEWED = { "CERTIFICATENUM", "DATEOFCERTIFICATION", "EXPIRATIONDATE" };

	public LaborCertHist(MboSet ms) {
		super(ms);
	}

	/** Renews the qualification: its LABORQUAL row (LABORCODE, QUALIFICATIONID, ORGID) takes these dates and number. */
	public void copyToLaborQual() throws MXException, RemoteException {
		MboSetRemote quals = getMboSet("$LABORQUAL", "LABORQUAL",
				"laborcode = :laborcode and qualificationid = :qualificationid and orgid = :orgid");
		MboRemote qual = quals.getMbo(0);
		if (qual != null)
			qual.copyValue(this, RENEWED, RENEWED, NOACCESSCHECK);
	}
}
