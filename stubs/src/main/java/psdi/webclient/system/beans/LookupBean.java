// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.ComponentInstance;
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

	/** Picks the row of the event (else the current row): its value goes to the field, and the lookup closes. */
	@Override
	public int selectrecord() throws MXException, RemoteException {
		super.selectrecord();
		MboRemote picked = getMbo();
		String attribute = getReturnAttribute();
		if (picked != null && attribute != null && parent != null)
			returnLookupValue(picked.getString(attribute.contains(".") ? attribute.substring(attribute.lastIndexOf('.') + 1) : attribute));
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}

	/** Sets the field the lookup was opened from to the value picked. */
	public void returnLookupValue(String value) throws MXException, RemoteException {
		parent.setValue(getReturnAttribute(), value);
	}

	/** Cancel of a lookup: it closes, nothing is returned. */
	@Override
	public int cancelDialog() throws MXException {
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}

	public WebClientEvent getCreatingEvent() {
		return creatingEvent;
	}
}
