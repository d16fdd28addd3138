/*
 * Meter-reading dialog bean. execute runs the standard dialog execute and then calls autoWogen on
 * the first related ASSET or LOCATIONS record of the current row; qrytype chooses which one.
 * doRefresh redraws the bean and its child beans.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.location.LocationRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGEnterMeterReadingsBean extends DataBean {

	public PlusGEnterMeterReadingsBean() {
	}
	
	public void doRefresh(){
		this.structureChangedEvent(this);
		fireChildChangedEvent();
			
	}

	public int execute() throws MXException, RemoteException {

		super.execute();
		AssetRemote assetMbo;
		LocationRemote locationMbo;
		// With qrytype 1 the asset is used, and with 0 the location. Any other value triggers
		// nothing.
		MboSetRemote assetSet = (this.getMbo()).getMboSet("ASSET");
		MboSetRemote locationSet = (this.getMbo()).getMboSet("LOCATIONS");
		// qrytype 1 = asset, 0 = location
		if (this.getMbo(0).getInt("qrytype") == 1 && (assetSet != null)) {
			
			// An empty related set gives no record here, and the null check then skips autoWogen.
			assetMbo = (AssetRemote) assetSet.getMbo(0);

			if (assetMbo != null) {
				assetMbo.autoWogen();
			}

		} else if (this.getMbo(0).getInt("qrytype") == 0 && (locationSet != null)) {
			locationMbo = (LocationRemote) locationSet.getMbo(0);

			if (locationMbo != null) {
				locationMbo.autoWogen();
			}
		}
		return 1;
	}
}
