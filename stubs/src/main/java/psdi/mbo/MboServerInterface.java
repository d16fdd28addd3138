// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

import psdi.server.MaxVarServiceRemote;

/** The server that a row lives in, as the row hands it on. */
public interface MboServerInterface {

	MaxVarServiceRemote getMaxVar();
}
