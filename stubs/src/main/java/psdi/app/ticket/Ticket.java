// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/** A ticket (TICKET; service requests, incidents, problems by CLASS). */
public class Ticket extends StatefulMbo implements TicketRemote, SRRemote {

	public Ticket(MboSet ms) {
		super(ms);
	}

	/**
	 * A new ticket takes the next ticket number, status NEW and its class: the object's name where it
	 * is not TICKET, else the "class = 'X'" term of the relationship it was added through.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		if (!has("TICKETID") || !has("CLASS") || !has("STATUS"))
			return;
		if (isNull("TICKETID"))
			setValue("TICKETID", psdi.plusg.app.common.PlusGCommon.nextNumber(getName(), "TICKETID"), NOACCESSCHECK);
		String ticketClass = !getName().equals("TICKET") ? getName() : classTerm(getThisMboSet());
		if (ticketClass != null && isNull("CLASS"))
			setValue("CLASS", ticketClass, NOACCESSCHECK);
		if (isNull("STATUS"))
			setValue("STATUS", "NEW", NOACCESSCHECK);
	}

	/** The value of the "class = 'X'" term of the set's relationship, or null. */
	private static String classTerm(MboSetRemote set) throws MXException, RemoteException {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)\\bclass\\s*=\\s*'(\\w+)'").matcher(set.getRelationship());
		return m.find() ? m.group(1).toUpperCase() : null;
	}

	private boolean has(String attribute) throws MXException, RemoteException {
		return getThisMboSet().getMboSetInfo().getAttribute(attribute) != null;
	}

	@Override
	protected String getStatusDomain() {
		return getName() + "STATUS";
	}

	/** The template's values (its attributes the ticket has too, but its key and status) go to the ticket. */
	public void applyTemplate(MboRemote template) throws MXException, RemoteException {
		for (String attribute : new String[] { "DESCRIPTION", "CLASSSTRUCTUREID", "OWNER", "OWNERGROUP", "INTERNALPRIORITY", "REPORTEDPRIORITY" })
			if (getThisMboSet().getMboSetInfo().getAttribute(attribute) != null && template.getThisMboSet().getMboSetInfo().getAttribute(attribute) != null
					&& !template.isNull(attribute))
				setValue(attribute, template.getString(attribute), NOACCESSCHECK);
		if (getThisMboSet().getMboSetInfo().getAttribute("TEMPLATEID") != null)
			setValue("TEMPLATEID", template.getString("TEMPLATEID"), NOACCESSCHECK);
	}

	/** The selected assets become the ticket's multi-asset rows (MULTIASSETLOCCI). */
	public void copyAssetsToMultiAsset(AssetSetRemote assets) throws MXException, RemoteException {
		MboSetRemote multi = getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI", "recordkey = :ticketid and recordclass = :class");
		for (MboRemote asset : assets.getSelection()) {
			MboRemote row = multi.add();
			row.setValue("RECORDKEY", getString("TICKETID"), NOACCESSCHECK);
			row.setValue("RECORDCLASS", getString("CLASS"), NOACCESSCHECK);
			row.setValue("ASSETNUM", asset.getString("ASSETNUM"), NOACCESSCHECK);
		}
	}

	/** A new entry of the ticket's work log (relationship WORKLOG), of the class that relationship reads. */
	public void newWorkLog() throws MXException, RemoteException {
		MboRemote log = getMboSet("WORKLOG").add();
		if (classTerm(log.getThisMboSet()) != null)
			log.setValue("CLASS", classTerm(log.getThisMboSet()), NOACCESSCHECK);
	}
}
