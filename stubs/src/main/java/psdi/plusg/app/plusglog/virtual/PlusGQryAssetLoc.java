// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog.virtual;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** An asset or location row of the shift log's query. */
public class PlusGQryAssetLoc extends Mbo {

	public PlusGQryAssetLoc(MboSet ms) {
		super(ms);
	}
}
