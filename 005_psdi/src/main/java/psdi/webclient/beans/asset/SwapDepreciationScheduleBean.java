/*
 * Backs the asset's swap depreciation schedule dialog by working directly on the application's
 * main asset record. Setup nulls the target asset and its site, changes field flags on them and
 * resets the deptargetasset relation. close clears flag 128 on DEPTARGETASSET again. execute runs
 * the dialog, main-bean and asset swap validations before swapDepreciationSchedule and the normal
 * execute.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class SwapDepreciationScheduleBean extends DataBean {

	@Override
	public void setupBean(WebClientSession wcs) {
		super.setupBean(wcs);

		try {
			MboRemote mbo = getMboByAppBean();
			// Both target fields start empty on every opening, so no earlier choice carries over.
			mbo.setValueNull("DEPTARGETASSET", 2);
			mbo.setValueNull("DEPTARGETASSETSITEID", 2);
			mbo.setFieldFlag("DEPTARGETASSET", 128, true);
			mbo.setFieldFlag("DEPTARGETASSET", 7, false);
			mbo.setFieldFlag("DEPTARGETASSETSITEID", 7, false);
			// The relation is reset after the values change, and the main bean is then told its
			// data changed.
			mbo.getMboSet("deptargetasset").reset();
      app.getAppBean().fireDataChangedEvent();
		} catch (Exception exe) {
			throw new RuntimeException(exe);
		}
	}

	@Override
	public void close()
	{
		try {
			MboRemote mbo = getMboByAppBean();
			mbo.setFieldFlag("DEPTARGETASSET", 128, false);
		} catch (Exception exe) {
			throw new RuntimeException(exe);
		}

		super.close();
	}

	public MboRemote getMboByAppBean() throws MXException, RemoteException {
		return app.getAppBean().getMbo();
	}

	public void validate() throws MXException, RemoteException {
		super.validate();

		app.getAppBean().validate();

		AssetRemote mbo = (AssetRemote)getMboByAppBean();
		mbo.swapDepreciationScheduleValidate();
	}

	public synchronized int execute() throws MXException, RemoteException {
		// Validation runs first, so a failed check throws before any swap is made.
		validate();

		// call the server side method to process the actual depreciation swap
		AssetRemote mbo = (AssetRemote)getMboByAppBean();
		mbo.swapDepreciationSchedule();

		int result = super.execute();

		return result;
	}

}
