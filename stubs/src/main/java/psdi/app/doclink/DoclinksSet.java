// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The attachments of a record (DOCLINKS; the owner's keys come from the relationship). */
public class DoclinksSet extends MboSet implements DoclinksSetRemote {

	private static final String[] COPIED = { "DOCINFOID", "DOCUMENT", "DESCRIPTION", "URLNAME", "URLTYPE" };

	public DoclinksSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Each selected library document becomes an attachment of this set (not saved): its fields the
	 * attachments have too, and the folder's document type, else its own. The attachment names that
	 * document, so the new document its row made is dropped.
	 */
	public void addDoclinksForSelectedDocinfo(DocinfoSetRemote docs, String app, String doctype) throws MXException, RemoteException {
		for (MboRemote doc : docs.getSelection()) {
			MboRemote link = addAtEnd();
			for (String attribute : COPIED)
				if (getMboSetInfo().getAttribute(attribute) != null && docs.getMboSetInfo().getAttribute(attribute) != null)
					link.setValue(attribute, doc.getString(attribute), NOACCESSCHECK);
			if (getMboSetInfo().getAttribute("DOCTYPE") != null)
				link.setValue("DOCTYPE", doctype != null && !doctype.isEmpty() ? doctype : doc.getString("DOCTYPE"), NOACCESSCHECK);
			if (getMboSetInfo().getRelationInfo("DOCINFO") != null)
				link.getMboSet("DOCINFO").reset();
		}
	}
}
