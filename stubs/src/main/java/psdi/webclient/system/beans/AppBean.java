// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

/** The bean of an application's main object; its list is the application's results bean. */
public class AppBean extends DataBean {

	protected ResultsBean resultsBean;
	protected MboSetRemote quickFindRemote;
	protected boolean noResultSet;
	protected int saveCount;

	@Override
	public void setupBean(AppInstance app, String id, String mboName) throws MXException, RemoteException {
		resultsBean = app.getResultsBean();
		appName = app.getId();
		super.setupBean(app, id, mboName);
		initQuickFIndRemote();
		initializeApp();
	}

	/** The application is set up once its bean is: beans add their own start here. */
	public void initializeApp() throws MXException, RemoteException {
	}

	public ResultsBean getResultsBean() {
		return resultsBean = app.getResultsBean();
	}

	public MboSetRemote getQuickFindRemote() throws MXException, RemoteException {
		return quickFindRemote;
	}

	/** The set the quick find of the application searches: a set of the main object of its own. */
	public MboSetRemote initQuickFIndRemote() throws RemoteException, MXException {
		quickFindRemote = MXServer.getMXServer().getMboSet(getMboName(), clientSession.getUserInfo());
		return quickFindRemote;
	}

	/** Saves the application through the bean's save and tells its beans. */
	public int SAVE() throws MXException, RemoteException {
		save();
		fireStructureChangedEvent();
		return EVENT_HANDLED;
	}

	/** Saves what the application holds: its main set and the sets of its other beans. */
	@Override
	public void save() throws MXException {
		try {
			app.save();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
	}

	/** Saving with a question to the user first: the stand-in saves as asked. */
	public void saveYesNoInteractionCheck() throws MXException, RemoteException {
	}

	/** Saves the attachments of the current row: they are rows of its set, saved with it. */
	public int saveattachment() throws MXException, RemoteException {
		return SAVE();
	}

	/** A new record of the main object on the record tab, of the user's organization (MAXUSER.DEFORG) when it has one. */
	public int INSERT() throws MXException, RemoteException {
		insert();
		MboRemote added = getMbo();
		if (added != null && added.getThisMboSet().getMboSetInfo().getAttribute("ORGID") != null && added.isNull("ORGID"))
			try {
				String org = MXServer.getMXServer().lookupValue("SELECT DEFORG FROM MAXUSER WHERE USERID = ?",
						clientSession.getUserInfo().getUserName());
				if (org != null)
					added.setValue("ORGID", org, psdi.mbo.MboConstants.NOACCESSCHECK);
			} catch (MXException e) {
				// users without a default organization
			}
		app.setListTab(false);
		return EVENT_HANDLED;
	}

	/** Deletes the current record: the user is asked first, and on yes it is deleted and saved. */
	public int DELETE() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int answer = event == null ? MXApplicationYesNoCancelException.NULL : event.getMessageReturn();
		if (answer < 0)
			throw new MXApplicationYesNoCancelException("deletecontinue", "system", "deletecontinue");
		if (answer == MXApplicationYesNoCancelException.YES) {
			delete();
			app.save();
			reset();
		}
		return EVENT_HANDLED;
	}

	/** Back to the list tab. */
	public int RESULTS() throws MXException, RemoteException {
		gotoTab(clientSession, "list");
		return EVENT_HANDLED;
	}

	public int REFRESH() throws MXException, RemoteException {
		reset();
		return EVENT_HANDLED;
	}

	public int NEXT() throws MXException, RemoteException {
		next();
		return EVENT_HANDLED;
	}

	/** Shows a tab of the application: "list" is the list tab, any other the record. */
	public void gotoTab(SessionContext sessionContext, String tab) {
		app.setListTab("list".equals(tab));
		clientSession.record("tab", tab);
	}

	public void setAppDefaults() throws MXException, RemoteException {
	}

	public void setUserDefaults() throws MXException, RemoteException {
	}

	/** The list shows the records of all sites: no site query is added. */
	public void setQueryBySiteQbe() throws MXException, RemoteException {
	}

	/** A copy of the current record becomes the current record. */
	public int DUPLICATE() throws MXException, RemoteException {
		duplicateMbo();
		app.setListTab(false);
		return EVENT_HANDLED;
	}

	/** The duplicate button: a copy of the current record becomes the current record. */
	public int DUPLICATECHECK() throws MXException, RemoteException {
		return DUPLICATE();
	}

	/** The record of that unique id becomes the application's current record. */
	@Override
	public MboRemote getMboForUniqueId(long uniqueId) throws MXException, RemoteException {
		MboRemote mbo = super.getMboForUniqueId(uniqueId);
		moveToUniqueId(uniqueId);
		return mbo;
	}

	/** Finds the records of the list's query again. */
	public int find() throws MXException, RemoteException {
		reset();
		return EVENT_HANDLED;
	}

	/** The application may close: nothing waits to be saved. */
	public boolean canExit() throws MXException, RemoteException {
		return !toBeSaved();
	}

	/** Routes the current record through workflow: the stand-in has no workflow engine, the route is shown. */
	public int ROUTEWF() throws MXException, RemoteException {
		clientSession.record("workflow", "routed " + getMboName() + " " + getUniqueIdValue());
		return EVENT_HANDLED;
	}

	/**
	 * Starts the workflow of the current record when an active process of the app's object starts by
	 * itself (WFPROCESS: ACTIVE, AUTOINIT) and the record is in no active workflow yet (WFINSTANCE).
	 */
	public void autoInitiateWorkflow() throws MXException, RemoteException {
		MboRemote mbo = getMbo();
		String process = mbo == null ? null : MXServer.getMXServer().lookupValue(
				"SELECT PROCESSNAME FROM WFPROCESS WHERE OBJECTNAME = ? AND ACTIVE = 1 AND AUTOINIT = 1", getMboName());
		if (process == null || MXServer.getMXServer().lookupValue(
				"SELECT PROCESSNAME FROM WFINSTANCE WHERE OWNERTABLE = ? AND OWNERID = ? AND ACTIVE = 1", getMboName(),
				String.valueOf(mbo.getUniqueIDValue())) != null)
			return;
		WorkflowDirector director = clientSession.getWorkflowDirector();
		director.reset();
		director.allowAutoInit();
		director.setProcessName(process);
		director.startInput(appName, mbo, DirectorInput.workflow);
	}

	public void sendRefreshTable() {
		clientSession.queueRefreshEvent();
	}
}
