// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;
import psdi.util.MXApplicationYesNoCancelException;

/** A preventive maintenance record. */
public class PM extends StatefulMbo implements PMRemote {

	/** canGenerateForecastWork's answer when the user cancels the regeneration. */
	public static final int DELETEREFORECASTCANCEL = 2;

	private boolean onSKDPMListTab;

	public PM(MboSet ms) {
		super(ms);
	}

	public void setOnSKDPMListTab(boolean listTab) {
		onSKDPMListTab = listTab;
	}

	/** A PM without a forecast has none to delete. */
	public boolean getCanDeleteForecastFlag() {
		return false;
	}

	/**
	 * Without forecast rows (relationship PMFORECAST, where the PM has one) work is generated (0).
	 * With them the user is asked first: yes deletes the forecast (1), no keeps it (0), cancel stops
	 * (DELETEREFORECASTCANCEL).
	 */
	public int canGenerateForecastWork(boolean reforecast) throws MXException, RemoteException {
		if (getThisMboSet().getMboSetInfo().getRelationInfo("PMFORECAST") == null || getMboSet("PMFORECAST").isEmpty())
			return 0;
		int answer = MXApplicationYesNoCancelException.getUserInput("deletereforecast", MXServer.getMXServer(), getUserInfo());
		if (answer == MXApplicationYesNoCancelException.NULL)
			throw new MXApplicationYesNoCancelException("deletereforecast", "pm", "deleteReforecast");
		if (answer == MXApplicationYesNoCancelException.CANCEL)
			return DELETEREFORECASTCANCEL;
		if (answer != MXApplicationYesNoCancelException.YES)
			return 0;
		getMboSet("PMFORECAST").deleteAll();
		return 1;
	}
}
