// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** An ad hoc report (REPORTADHOC): the attributes it shows are the rows (ATTRIBUTENAME) of its relationship SELECTEDATTRS. */
public class ReportAdHoc extends Mbo implements ReportAdHocRemote {

	public ReportAdHoc(MboSet ms) {
		super(ms);
	}

	/** The available attributes are read through their own relationship when shown: nothing to keep here. */
	public void updateAvailableAttributes() throws MXException, RemoteException {
	}

	public void toggleAttribute(MboRemote attribute, boolean selected) throws MXException, RemoteException {
		toggleAttribute(attribute.getString("ATTRIBUTENAME"), selected);
	}

	/** Selects the attribute (once) or takes it off the report. */
	public void toggleAttribute(String attribute, boolean selected) throws MXException, RemoteException {
		MboSetRemote attributes = getMboSet("SELECTEDATTRS");
		MboRemote found = null;
		for (int i = 0; found == null && attributes.getMbo(i) != null; i++)
			if (!attributes.getMbo(i).toBeDeleted() && attributes.getMbo(i).getString("ATTRIBUTENAME").equalsIgnoreCase(attribute))
				found = attributes.getMbo(i);
		if (selected && found == null)
			attributes.addAtEnd().setValue("ATTRIBUTENAME", attribute.toUpperCase(), NOACCESSCHECK);
		else if (!selected && found != null && found.toBeAdded())
			attributes.remove(found);
		else if (!selected && found != null)
			found.delete();
	}
}
