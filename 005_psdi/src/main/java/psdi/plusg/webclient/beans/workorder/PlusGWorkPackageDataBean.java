package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWorkPackageDataBean extends DataBean {

	public PlusGWorkPackageDataBean() {
	}

	/**
	 * Sets the 7L flag on childwonum per row. When masterpmnum is empty, it is on if pmnum is set
	 * and off if both are empty. When only pmnum is empty, it is on because masterpmnum is set.
	 * When both are set, it is left unchanged.
	 */
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		int size = getMboSet().count();
		for (int i = 0; i < size; i++) {
			// Workpackage Mbo
			MboRemote wpMbo = null;

			// Rows where getMbo returns null are skipped.
			if ((wpMbo = getMboSet().getMbo(i)) != null) {

				if (wpMbo.isNull("masterpmnum")) {
					wpMbo.setFieldFlag("childwonum", 7L, !getMboSet().getMbo(i).isNull("pmnum"));
				} else if (wpMbo.isNull("pmnum")) {
					wpMbo.setFieldFlag("childwonum", 7L, !getMboSet().getMbo(i).isNull("masterpmnum"));
				}
			}

		}
	}

	/**
	 * Prevent the user to change the work package when the owning work order is in a
	 * read-only status, or when TCMT has been locked.
	 * 
	 * */
	public void SELECTASSETLIST() throws RemoteException, MXException {
		MboRemote wpMbo = getMbo();
		MboRemote ourOWner = null;
		if (wpMbo != null) {
			ourOWner = wpMbo.getOwner();
		}
		// The read-only status check applies only when the owner is a PlusGWORemote. The lock
		// check below always uses the main record.
		if (ourOWner instanceof PlusGWORemote) {
			PlusGWORemote workOrder = (PlusGWORemote) ourOWner;

			if (workOrder.isMboInReadonlyStatus()) {
				String errorMsgPars[] = { workOrder.getString("status") };
				if (BidiUtils.isBidiEnabled()) {
					errorMsgPars[0] = BidiUtils.buildAndPush(workOrder.getName(), "status", errorMsgPars[0],
							workOrder.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgwoasset", "modifyWorkPackageNotAllowed",
						errorMsgPars);
			}
		}

		PlusGWORemote woMbo = (PlusGWORemote) clientSession.getCurrentApp().getDataBean("MAINRECORD").getMbo();
		// The status error, when raised, comes before the lock error. The main record must be a
		// PlusGWORemote or the cast fails.
		Boolean isPlusGLock = woMbo.getBoolean("plusglock");
		if (isPlusGLock) {
			throw new MXApplicationException("plusgwo", "cmtLocked");
		}
	}

	/**
	 * Prevent the user to retrieve a Standard Action Group when TCMT has been
	 * locked
	 **/
	public void PLUSGSELECTSTDACTGRP() throws RemoteException, MXException {

		PlusGWORemote woMbo = (PlusGWORemote) clientSession.getCurrentApp().getDataBean("MAINRECORD").getMbo();
		Boolean isPlusGLock = woMbo.getBoolean("plusglock");
		if (isPlusGLock) {
			throw new MXApplicationException("plusgwo", "cmtLocked");
		}
	}

	/**
	 * Prevent the user to retrieve the available Work Orders for TCMT Change Request
	 * when TCMT has been locked
	 **/
	public void PLUSGSELECTWORKORDER() throws RemoteException, MXException {

		PlusGWORemote woMbo = (PlusGWORemote) clientSession.getCurrentApp().getDataBean("MAINRECORD").getMbo();
		Boolean isPlusGLock = woMbo.getBoolean("plusglock");
		if (isPlusGLock) {
			throw new MXApplicationException("plusgwo", "cmtLocked");
		}
	}

}
