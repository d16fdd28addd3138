/*
 * Tree control bean for the work order hierarchy. Initialization limits the tree to the main
 * record's work order by wonum and siteid. Selecting a node writes that node's work order keys
 * into the dwohierarc bean and saves it.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.workorder.PlusGWOSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.system.beans.DataBean;

public class PlusGWOTreeBean extends TreeControlBean {

	public PlusGWOTreeBean() {
		super();
	}

	protected void initialize() throws MXException, RemoteException {
		DataBean woDatabean = clientSession.getDataBean("MAINRECORD");
		MboRemote woMbo = woDatabean.getMboSet().getMbo();

		// Values are bound by position through SqlFormat rather than joined into the text. The
		// user where clause must be set before super.initialize loads the tree.
		SqlFormat f = new SqlFormat(woMbo.getUserInfo(), "wonum = :1 and siteid = :2");

		f.setObject(1, "workorder", "wonum", woMbo.getString("wonum"));
		f.setObject(2, "workorder", "siteid", woMbo.getString("siteid"));

		setUserWhere(f.format());

		super.initialize();
	}

	public int selectnode() throws MXException, RemoteException {

		super.selectnode();
		PlusGWOSetRemote wosr = (PlusGWOSetRemote) getMboSet();

		// An empty unique id means no node is identified, so the hierarchy record is left
		// untouched.
		if (!getuniqueidvalue().equalsIgnoreCase("")) {
			MboRemote wo = wosr.getWOForUniqueId(getuniqueidvalue());
			DataBean hierarchyDatabean = clientSession.getDataBean("dwohierarc");
			if (hierarchyDatabean != null) {
				if (hierarchyDatabean.isEmpty()) {
					// A row is added when the hierarchy bean is empty, so there is a record to
					// write to.
					hierarchyDatabean.addrow();
				}
				MboRemote hierarchyMbo = hierarchyDatabean.getMboSet().getMbo();

				// Key propagation is switched off while WONUM is set and back on before SITEID is
				// set, so only the SITEID change is made with propagation.
				hierarchyMbo.setPropagateKeyFlag(false);
				hierarchyDatabean.setValue("WONUM", wo.getString("wonum"));
				hierarchyMbo.setPropagateKeyFlag(true);
				hierarchyDatabean.setValue("SITEID", wo.getString("siteid"));
				hierarchyDatabean.save();
			}
		}
		return 1;
	}
}
