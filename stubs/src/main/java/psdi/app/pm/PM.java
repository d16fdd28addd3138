// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.pm;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/** A preventive maintenance record. Forecasting is the platform's and not done here. */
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

	public int canGenerateForecastWork(boolean reforecast) throws MXException {
		throw new MXUnsupportedException("canGenerateForecastWork");
	}
}
