// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * A bean bound to a set: the set of its own object, or the application's main set when it names
 * none. It has a current row; the selection is the set's selected rows. Nothing is drawn, so
 * refreshing does nothing.
 */
public class DataBean {

	protected AppInstance app;
	protected WebClientSession clientSession;
	protected String mboName;
	protected MboSetRemote mboSetRemote;
	private String id;
	private int currentRow;

	/** Binds the bean to its application and object, then initializes it as the web client does. */
	public void setupBean(AppInstance app, String id, String mboName) throws MXException, RemoteException {
		this.app = app;
		this.clientSession = app.getClientSession();
		this.id = id;
		this.mboName = mboName;
		initialize();
	}

	protected void initialize() throws MXException, RemoteException {
	}

	public String getId() {
		return id;
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		if (mboName == null || mboName.isEmpty())
			return app.getAppBean().getMboSet();
		return MXServer.getMXServer().getMboSet(mboName, clientSession.getUserInfo());
	}

	public MboSetRemote getMboSet() throws MXException, RemoteException {
		if (mboSetRemote == null)
			mboSetRemote = getMboSetRemote();
		return mboSetRemote;
	}

	/** The current row, or null when there is none or the set cannot be read. */
	public MboRemote getMbo() {
		try {
			return getMboSet().getMbo(currentRow);
		} catch (MXException | RemoteException e) {
			return null;
		}
	}

	public void moveTo(int row) {
		currentRow = row;
	}

	public Vector<MboRemote> getSelection() throws MXException, RemoteException {
		Vector<MboRemote> selection = new Vector<MboRemote>();
		MboRemote mbo;
		for (int i = 0; (mbo = getMboSet().getMbo(i)) != null; i++)
			if (mbo.isSelected())
				selection.add(mbo);
		return selection;
	}

	public void save() throws MXException, RemoteException {
		getMboSet().save();
	}

	public void refreshTable() {
	}

	public void fireStructureChangedEvent() {
	}

	/** OK of a dialog: the application is saved and the dialog closes. */
	public int dialogok() throws MXException, RemoteException {
		app.save();
		app.closeDialog();
		return 1;
	}

	public int dialogcancel() {
		app.closeDialog();
		return 1;
	}
}
