/*
 * Three-tab wizard dialog, in tab group generate_json, that builds a JSON resource from pasted or
 * uploaded JSON. processTabOrder holds the index of the tab on screen. nexttab checks the current
 * tab and acts on it before moving forward, and prevtab moves back with no checks. Leaving tab 1
 * loads jsondata, from the uploaded importfile if needed, into the non-persistent record. process
 * then runs the set's processing and closes the dialog. importfile is removed from the app when it
 * is read and again at the end of process.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.tivoli.maximo.fdmbo.app.createres.JSONProcessNPMbo;
import com.ibm.tivoli.maximo.fdmbo.app.createres.JSONProcessNPMboSet;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class JSONProcessDialogBean extends DataBean {
	/**
	 * Tab names in wizard order; processTabOrder is used as an index into this array.
	 */
	private static String[] allTabs = { "process_json", "parse_json", "jsonobject_props" };
	/**
	 * Changed only after a changetab event has been queued, so it follows the tab being shown.
	 */
	private int processTabOrder = 0;

	private String[] getAllTabs() {
		return allTabs;
	}

	public int nexttab() throws MXException, RemoteException {
		int nextTabOrder = 0;

		try {
			// getNextTabOrder validates and then acts on the current tab; if either throws, the
			// wizard does not move.
			nextTabOrder = getNextTabOrder(processTabOrder);
		} catch (MXException e) {
			// The error is shown and a changetab to the current tab is queued, so the dialog stays
			// where it was.
			clientSession.showMessageBox(e);
			WebClientEvent event = new WebClientEvent("changetab", getTabGroupName(), getAllTabs()[processTabOrder], clientSession);
			event.setSourceControl(this.app);
			clientSession.queueEvent(event);
			return 1;
		}

		fireDataChangedEvent();
		fireStructureChangedEvent();
		WebClientEvent event = new WebClientEvent("changetab", getTabGroupName(), getAllTabs()[nextTabOrder], clientSession);
		event.setSourceControl(this.app);
		clientSession.queueEvent(event);
		processTabOrder=nextTabOrder;
		return 1;
	}

	protected String getTabGroupName() {
		return "generate_json";
	}

    protected void validateMoveTab(int currentTabOrder)
            throws MXException, RemoteException
    {
		// Only tab 0 has required fields. They are checked in order and the first missing one is
		// reported; either endpointname or url is enough, and the message names url.
		if (currentTabOrder == 0)
		{
			if (getMbo().isNull("resourcename")) {
				String params[] = { getMbo().getMboValueInfoStatic("resourcename").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			} else if (getMbo().isNull("resourcetype")) {
				String params[] = { getMbo().getMboValueInfoStatic("resourcetype").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			} else if (getMbo().isNull("usewith")) {
				String params[] = { getMbo().getMboValueInfoStatic("usewith").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			} else if (getMbo().isNull("endpointname") && getMbo().isNull("url")) {
				String params[] = { getMbo().getMboValueInfoStatic("url").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
		}
    }

    protected void actionMoveTab(int currentTabOrder)
            throws MXException, RemoteException
    {
        // Runs only after validateMoveTab passed. Leaving tab 0 changes the field flags on
        // usewith, and leaving tab 1 fills the record from the JSON.
        if(currentTabOrder == 0)
        {
            getMbo().setFieldFlag("usewith", 7L, true);
        } else
        if(currentTabOrder == 1)
        {
        	// When no JSON was pasted, the uploaded file stored in the app under importfile is
        	// used; it is removed from the app right after it is read, and a missing upload raises
        	// noimportfile.
        	if (getMbo().isNull("jsondata")) {
        		UploadFile file = (UploadFile) this.app.get("importfile");
        		this.app.remove("importfile");
        		if(file == null)
        			throw new MXApplicationException("designer", "noimportfile");
    			setValue("jsondata",new String(file.getFileOutputStream().toByteArray()));
        	}
			// Checked again because the upload may still leave jsondata empty.
			if (getMbo().isNull("jsondata")) {
				String params[] = { getMbo().getMboValueInfoStatic("jsondata").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
    		// Without a schema the record is filled from the JSON data alone; with one, the schema
    		// bytes are passed too.
    		if(getMbo().isNull("jsonschema"))
            	((JSONProcessNPMbo)getMbo()).fill(getString("jsondata").getBytes());
    		else
            	((JSONProcessNPMbo)getMbo()).fill(getString("jsondata").getBytes(),getMbo().getString("jsonschema").getBytes());
        }
    }

    private int getNextTabOrder(int currentTabOrder)
            throws MXException, RemoteException
    {
        validateMoveTab(currentTabOrder);
        actionMoveTab(currentTabOrder);
        // For example, leaving tab 0 without errors returns 1, so nexttab shows parse_json.
        return currentTabOrder + 1;
    }

	public int prevtab() throws MXException, RemoteException {
		// Moving back runs no validation or tab actions; it only lowers the index by one.
		int prevTabOrder = getPreviousTabOrder(processTabOrder);
		fireDataChangedEvent();
		fireStructureChangedEvent();
		WebClientEvent event = new WebClientEvent("changetab", getTabGroupName(), getAllTabs()[prevTabOrder], clientSession);
		event.setSourceControl(this.app);
		clientSession.queueEvent(event);
		processTabOrder=prevTabOrder;
		return 1;
	}

	private int getPreviousTabOrder(int currentTabOrder)
			throws MXException, RemoteException {
		return currentTabOrder-1;
	}

	public int process() throws MXException, RemoteException
	{
		try
		{
			((JSONProcessNPMbo)getMbo()).populateObjectInfo();
			((JSONProcessNPMboSet)getMboSet()).process();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, clientSession));
			this.app.getAppBean().fireDataChangedEvent();
		}catch(MXException e){
			structureChangedEvent(this);
			// importfile is removed on failure as well as on success, so an old upload is not
			// reused.
			this.app.remove("importfile");
			throw e;
		}
		structureChangedEvent(this);
		this.app.remove("importfile");
		return 1;
	}
    public int cancelDialog() throws MXException, RemoteException
    {
        // Clears the loaded JSON so it does not carry over to the next opening of the dialog.
        getMbo().setValueNull("jsondata", MboConstants.NOACCESSCHECK);
        return super.cancelDialog();
    }
    
    public int cancelchanges() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		// With no answer yet, the cancelchanges message is thrown. Yes clears jsondata and
		// reloads the jsonres app; any other answer leaves everything as it is.
		if (msgRet < 0) {
			throw new MXApplicationException("fdmbo", "cancelchanges");
		} else if (msgRet == MXApplicationYesNoCancelException.YES) {
			getMbo().setValueNull("jsondata", MboConstants.NOACCESSCHECK);
			// forcereload is set on the current app before the changeapp event to jsonres is
			// queued.
			clientSession.getCurrentApp().put("forcereload", "true");
			clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(), "jsonres", clientSession));
		} else if (msgRet == MXApplicationYesNoCancelException.NO) {
			return 1;
		} else {
			return 1;
		}
		return 1;
	}

}
