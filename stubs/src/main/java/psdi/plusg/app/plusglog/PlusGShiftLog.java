// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.util.MXException;

/**
 * A shift log (or run log): it fills the records the user makes from it (tickets, work orders,
 * bypasses, losses, templates), relates them to itself and takes templates and reviewers.
 */
public class PlusGShiftLog extends StatefulMbo implements PlusGShiftLogRemote {

	public PlusGShiftLog(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "PLUSGSHFTLOGSTATUS";
	}

	private void fill(MboRemote row, String number, String... pairs) throws MXException, RemoteException {
		String[] all = new String[pairs.length + 4];
		System.arraycopy(pairs, 0, all, 0, pairs.length);
		System.arraycopy(new String[] { "ORIGRECORDID", getString("SHIFTNUM"), "ORIGRECORDCLASS", getName() }, 0, all, pairs.length, 4);
		PlusGCommon.fillRecord(this, row, number, all);
	}

	/** The template's description and entries become the log's. */
	public void applyTemplate(PlusGShiftLogTemplateRemote template) throws MXException, RemoteException {
		setValue("DESCRIPTION", template.getString("DESCRIPTION"), 2L);
		setValue("PLUSGTEMPLATE", template.getString("TEMPLATENUM"), 2L);
		setValue("SHLOGTEMPLATEID", template.getString("PLUSGSHLOGTEMPLATEID"), 2L);
		MboSetRemote from = template.getMboSet("PLUSGTEMPLATEENTRY");
		MboRemote entry;
		for (int i = 0; (entry = from.getMbo(i)) != null; i++)
			addEntry(entry.getString("DESCRIPTION"));
	}

	/** A new entry of the log, keyed to it by its shiftnum and object name as one added in the app. */
	private MboRemote addEntry(String description) throws MXException, RemoteException {
		MboRemote entry = getMboSet("PLUSGSHFTLOGENTRY").add();
		entry.setValue("SHIFTNUM", getString("SHIFTNUM"), 2L);
		entry.setValue("RECORDKEY", getString("SHIFTNUM"), 11L);
		entry.setValue("CLASS", getName(), 11L);
		entry.setValue("DESCRIPTION", description, 2L);
		return entry;
	}

	/** The new benefit row of the dialog records a loss of the log's asset or location. */
	public MboRemote createBenefit(PlusGBenefitRemote benefit, MboRemote owner) throws MXException, RemoteException {
		fill(benefit, "BENNUM", "STATUS", "ACTIVE");
		return benefit;
	}

	/** A log entry telling of the recorded loss. */
	public void createLossEntry(PlusGBenefitRemote benefit, MboRemote owner) throws MXException, RemoteException {
		addEntry(benefit.getString("DESCRIPTION")).setValue("BENNUM", benefit.getString("BENNUM"), 2L);
	}

	public void setValus4Bypass(MboRemote bypass) throws MXException, RemoteException {
		fill(bypass, "WONUM", "WOCLASS", "BYPASS", "STATUS", "WAPPR");
	}

	public void createRelatedRecs4Bypass(MboRemote bypass) throws MXException, RemoteException {
		PlusGCommon.relate(this, bypass);
	}

	/** Fills the dialog's new ticket row as a ticket of that class from the log. */
	public MboRemote createTicket(MboRemote ticket, String type) throws MXException, RemoteException {
		fill(ticket, "TICKETID", "CLASS", type, "STATUS", "NEW");
		return ticket;
	}

	public MboRemote createWO(MboRemote workOrder) throws MXException, RemoteException {
		fill(workOrder, "WONUM", "WOCLASS", "WORKORDER", "STATUS", "WAPPR");
		return workOrder;
	}

	public void createRelatedRecs4WO(MboRemote workOrder) throws MXException, RemoteException {
		PlusGCommon.relate(this, workOrder);
	}

	/** Fills the dialog's new template row from the log. */
	public MboRemote createShiftLogTemplate(MboRemote template) throws MXException, RemoteException {
		PlusGCommon.fillRecord(this, template, "TEMPLATENUM");
		return template;
	}

	/** The selected people become reviewers of the handover. */
	public void copyRevPersonSet(MboSetRemote persons) throws MXException, RemoteException {
		MboSetRemote reviewers = getMboSet("PLUSGREVPERSON");
		MboRemote person;
		for (int i = 0; (person = persons.getMbo(i)) != null; i++)
			if (person.isSelected()) {
				MboRemote row = reviewers.add();
				row.setValue("SHIFTNUM", getString("SHIFTNUM"), 2L);
				row.setValue("PERSONID", person.getString("PERSONID"), 2L);
			}
	}

	public void addRelatedRecords(MboRemote record) throws MXException, RemoteException {
		PlusGCommon.relate(this, record);
	}

	/** A handed-over (INACTIVE) log takes no more changes. */
	public boolean isMboInReadOnlyStatus() throws MXException, RemoteException {
		return "INACTIVE".equals(getInternalStatus());
	}

	/** A log read as handed over is read-only. */
	@Override
	public boolean isFlagSet(long flag) {
		try {
			return super.isFlagSet(flag) || flag == READONLY && !toBeAdded()
					&& "INACTIVE".equals(getTranslator().toInternalString(getStatusDomain(), getMboInitialValue("STATUS").asString()));
		} catch (MXException | RemoteException e) {
			return super.isFlagSet(flag);
		}
	}
}
