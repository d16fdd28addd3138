// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow.virtual;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The action properties of the workflow designer: a set kept in memory whose rows are ShowWFAction rows. */
public class ShowWFActionSet extends NonPersistentMboSet {

	public ShowWFActionSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** OK of the dialog: the action's own row (the owner) takes the values shown that its relationship brought, for the process's save. */
	public void execute() throws MXException, RemoteException {
		MboRemote shown = getMbo(0);
		for (Map.Entry<String, String> term : bindTerms(getRelationship()).entrySet())
			if (!shown.getString(term.getKey()).equals(getOwner().getString(term.getValue())))
				getOwner().setValue(term.getValue(), shown.getString(term.getKey()));
	}
}
