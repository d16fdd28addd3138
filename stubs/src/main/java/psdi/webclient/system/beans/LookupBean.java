// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * A lookup: a list of rows of its own object, opened from a field of the bean that loads it.
 * Picking a row returns its value of the field's attribute to that bean's current row.
 */
public class LookupBean extends DataBean {

	/** The attribute of the field the lookup fills: set by the code, else the field that opened it. */
	@Override
	public String getReturnAttribute() {
		if (returnAttribute == null && creatingEvent != null) {
			ComponentInstance source = creatingEvent.getSourceComponentInstance();
			if (source != null && !source.getProperty("dataattribute").isEmpty())
				returnAttribute = source.getProperty("dataattribute");
		}
		return returnAttribute;
	}

	/** Set up as the web client opens a lookup: its return attribute is known from the start (code reads the field). */
	@Override
	public void setupBean(AppInstance app, String id, String mboName, DataBean parent, WebClientEvent creatingEvent)
			throws MXException, RemoteException {
		super.setupBean(app, id, mboName, parent, creatingEvent);
		getReturnAttribute();
	}

	/** The lookup's rows: those of a domain's values (ALNDOMAIN) are of the field's domain (MAXATTRIBUTE DOMAINID), as the user where. */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote set = super.getMboSetRemote();
		DataBean target = target();
		String[] domain = set != null && set != mboSetRemote && "ALNDOMAIN".equalsIgnoreCase(mboName) && getReturnAttribute() != null
				&& target != null && target.getMbo() != null ? target.getMbo().getDomainIDs(targetAttribute()) : new String[0];
		if (domain.length > 0) {
			SqlFormat where = new SqlFormat("domainid = :1");
			where.setObject(1, "ALNDOMAIN", "DOMAINID", domain[0]);
			set.setUserWhere(where.format());
		}
		return set;
	}

	/**
	 * Picks the row of the event (else the current row): its value of the lookup's own return
	 * attribute (set by the code, else the "returnattribute" of the lookup's control or of the
	 * control that opened it, else the field's attribute after its last '.') goes to the field,
	 * and the lookup closes.
	 */
	@Override
	public int selectrecord() throws MXException, RemoteException {
		super.selectrecord();
		MboRemote picked = getMbo();
		String attribute = targetAttribute();
		if (picked != null && attribute != null && target() != null) {
			String own = getReturnAttribute();
			if (own == null && creator != null && !creator.getProperty("returnattribute").isEmpty())
				own = creator.getProperty("returnattribute");
			ControlInstance opener = creatingEvent == null ? null : creatingEvent.getSourceControlInstance();
			if (own == null && opener != null && !opener.getProperty("returnattribute").isEmpty())
				own = opener.getProperty("returnattribute");
			if (own == null)
				own = attribute.contains(".") ? attribute.substring(attribute.lastIndexOf('.') + 1) : attribute;
			returnLookupValue(picked.getString(own.contains(".") ? own.substring(own.lastIndexOf('.') + 1) : own));
		}
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}

	/** Sets the field the lookup was opened from (or the return attribute the code gave its bean) to the value picked. */
	public void returnLookupValue(String value) throws MXException, RemoteException {
		target().setValue(targetAttribute(), value);
	}

	/** The bean of the field the lookup returns into: its return component's, else the bean that loaded it. */
	private DataBean target() {
		ComponentInstance component = getReturnComponent();
		return component != null && component.getDataBean() != null && component.getDataBean() != this ? component.getDataBean() : parent;
	}

	/** The attribute the value goes to: the one the code gave the bean of the return component, else the field's. */
	private String targetAttribute() {
		DataBean target = target();
		return getReturnComponent() != null && target != null && target.returnAttribute != null ? target.returnAttribute
				: getReturnAttribute();
	}

	/** Cancel of a lookup: it closes, nothing is returned. */
	@Override
	public int cancelDialog() throws MXException {
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}
}
