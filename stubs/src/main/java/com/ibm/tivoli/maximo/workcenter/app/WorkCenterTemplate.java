// Stand-in for the platform's work-center template (the platform is not in the repository).
package com.ibm.tivoli.maximo.workcenter.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A template of work-center authorizations (a row of WCTEMPLATE under a security group).
 * Applying it gives the group every application option the template lists (its relationship
 * TEMPLATEAUTH) that the group (relationship of the owner APPLICATIONAUTH) does not hold yet.
 */
public class WorkCenterTemplate extends Mbo {

	public WorkCenterTemplate(MboSet ms) {
		super(ms);
	}

	public void applyTemplate() throws MXException, RemoteException {
		MboRemote group = getOwner();
		MboSetRemote granted = group.getMboSet("APPLICATIONAUTH");
		MboSetRemote options = getMboSet("TEMPLATEAUTH");
		MboRemote option;
		for (int i = 0; (option = options.getMbo(i)) != null; i++) {
			if (has(granted, option.getString("app"), option.getString("optionname")))
				continue;
			MboRemote auth = granted.add();
			auth.setValue("groupname", group.getString("groupname"));
			auth.setValue("app", option.getString("app"));
			auth.setValue("optionname", option.getString("optionname"));
		}
	}

	/** A copy under the new name the duplicate dialog took (NEWTEMPLATE, which must be given), with the template's options. */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		if (isNull("newtemplate"))
			throw new MXApplicationException("system", "null", new Object[] { "NEWTEMPLATE", getName() });
		MboRemote copy = super.duplicate();
		copy.setValue("template", getString("newtemplate"), NOACCESSCHECK);
		MboSetRemote options = getMboSet("TEMPLATEAUTH");
		MboRemote option;
		for (int i = 0; (option = options.getMbo(i)) != null; i++)
			option.copy(copy.getMboSet("TEMPLATEAUTH"));
		for (String entry : new String[] { "newtemplate", "newdescription" }) { // the dialog's fields, for the next duplicate empty
			copy.setValueNull(entry, NOACCESSCHECK);
			setValueNull(entry, NOACCESSCHECK);
		}
		return copy;
	}

	private static boolean has(MboSetRemote set, String app, String option) throws MXException, RemoteException {
		MboRemote mbo;
		for (int i = 0; (mbo = set.getMbo(i)) != null; i++)
			if (app.equals(mbo.getString("app")) && option.equals(mbo.getString("optionname")))
				return true;
		return false;
	}
}
