// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/** The materials of a work order; the spare-part dialog hands its picks to copySpareParts. */
public class PlanMaterialBean extends DataBean {

	/** Each picked (selected) spare part becomes a material line of its item and quantity. */
	public int copySpareParts(MboSetRemote spareParts) throws MXException, RemoteException {
		MboRemote part;
		for (int i = 0; (part = spareParts.getMbo(i)) != null; i++) {
			if (!part.isSelected())
				continue;
			MboRemote line = getMboSet().add();
			line.setValue("itemnum", part.getString("itemnum"));
			line.setValue("itemqty", part.getString("itemqty"));
		}
		fireStructureChangedEvent();
		return EVENT_HANDLED;
	}
}
