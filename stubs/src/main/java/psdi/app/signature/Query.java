// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.signature;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Query extends Mbo {

	public Query(MboSet ms) {
		super(ms);
	}
}
