// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** An attachment of a record (DOCLINKS); its document is the DOCINFO row of its relationship DOCINFO. */
public class Doclinks extends Mbo {

	public Doclinks(MboSet ms) {
		super(ms);
	}

	/** A new attachment gets a new document, which it names (DOCINFOID) where it has that field. */
	@Override
	public void add() throws MXException, RemoteException {
		if (getThisMboSet().getMboSetInfo().getRelationInfo("DOCINFO") == null)
			return;
		MboRemote document = getMboSet("DOCINFO").add();
		if (getThisMboSet().getMboSetInfo().getAttribute("DOCINFOID") != null)
			setValue("DOCINFOID", document.getUniqueIDValue(), NOACCESSCHECK);
	}

	/** A new attachment's new document holds what the attachment names: the document, its type and URL. */
	@Override
	public void save() throws MXException, RemoteException {
		MboRemote document = toBeAdded() && getThisMboSet().getMboSetInfo().getRelationInfo("DOCINFO") != null ? getMboSet("DOCINFO").getMbo(0) : null;
		for (String attribute : new String[] { "DOCUMENT", "DOCTYPE", "URLNAME" })
			if (document != null && document.toBeAdded() && !isNull(attribute))
				document.setValue(attribute, getString(attribute), NOACCESSCHECK);
	}
}
