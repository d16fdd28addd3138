// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXException;

/** A copy of rows of a set, for the client: the values of the attributes asked for. */
public class MboSetData {

	private final List<MboData> rows = new ArrayList<MboData>();

	/** The rows from start on (count of them) with the attributes. */
	public MboSetData(MboSetRemote set, int start, int count, String[] attributes) throws MXException, RemoteException {
		for (int i = start; (count < 0 || i < start + count) && set.getMbo(i) != null; i++)
			rows.add(new MboData(set.getMbo(i), attributes));
	}

	public MboData getMboData(int index) {
		return rows.get(index);
	}

	public int getMboDataCount() {
		return rows.size();
	}
}
