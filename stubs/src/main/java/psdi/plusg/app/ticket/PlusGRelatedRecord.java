// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A related record of a ticket (RELATEDRECORD): another ticket related as global, regional or local. */
public class PlusGRelatedRecord extends Mbo implements PlusGRelatedRecordRemote {

	public PlusGRelatedRecord(MboSet ms) {
		super(ms);
	}

	@Override
	public void setValue(String attribute, String value) throws MXException, RemoteException {
		setValue(attribute, value, NONE);
	}

	/** A ticket is not related to itself, nor twice to the same ticket (RELATEDRECKEY). */
	@Override
	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException {
		if (attribute.equalsIgnoreCase("RELATEDRECKEY") && value != null && !value.isEmpty() && getOwner() != null) {
			if (value.equals(getOwner().getString("TICKETID")))
				throw new MXApplicationException("ticket", "NoOwnParent");
			MboSetRemote related = getThisMboSet();
			for (int i = 0; related.getMbo(i) != null; i++)
				if (related.getMbo(i) != this && value.equals(related.getMbo(i).getString("RELATEDRECKEY")))
					throw new MXApplicationException("ticket", "NoDupRelRecord", new Object[] { value });
		}
		super.setValue(attribute, value, accessModifier);
	}

	public void setAttributesNull() throws MXException, RemoteException {
		setValueNull("RELATEDRECKEY", 2L);
		setValueNull("RELATEDRECCLASS", 2L);
	}

	private void relate(MboRemote ticket, String kind) throws MXException, RemoteException {
		setValue("RELATEDRECKEY", ticket.getString("TICKETID"), 2L);
		setValue("RELATEDRECCLASS", ticket.getString("CLASS"), 2L);
		setValue("RELATETYPE", kind, 2L);
	}

	public void relateRegional(MboRemote ticket) throws MXException, RemoteException {
		relate(ticket, "REGIONAL");
	}

	public void relateLocal(MboRemote ticket) throws MXException, RemoteException {
		relate(ticket, "LOCAL");
	}
}
