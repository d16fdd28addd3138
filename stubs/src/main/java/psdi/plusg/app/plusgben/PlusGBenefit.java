// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.app.ticket.Ticket;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/**
 * A benefit (or production loss), a kind of service request (its work log): the investigation
 * made from it and its related records.
 */
public class PlusGBenefit extends Ticket implements PlusGBenefitRemote {

	public PlusGBenefit(MboSet ms) {
		super(ms);
	}

	/** The number of the new investigation ticket. */
	public String createInvestigation() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "BENNUM", "TICKET", "TICKETID", "CLASS", "PROBLEM", "STATUS", "NEW").getString("TICKETID");
	}

	public void copyTicketToRelatedRecSet(MboSetRemote tickets) throws MXException, RemoteException {
		PlusGCommon.relateSelected(this, tickets);
	}

	public void copyWOToRelatedRecSet(MboSetRemote workOrders) throws MXException, RemoteException {
		PlusGCommon.relateSelected(this, workOrders);
	}
}
