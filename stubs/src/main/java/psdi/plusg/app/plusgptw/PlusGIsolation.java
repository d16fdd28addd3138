// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSet;

/** An isolation: a permit of class ISOLATION, in the isolation application. */
public class PlusGIsolation extends PlusGPermitWork {

	public PlusGIsolation(MboSet ms) {
		super(ms);
	}
}
