// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.kpi;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXApplicationException;

/** The main record of a KPI template. */
public class KPITemplateMain extends Mbo {

	public KPITemplateMain(MboSet ms) {
		super(ms);
	}

	/**
	 * The KPI's query: its template's (the owner), restricted by the row's own CLAUSE where it has
	 * one; an error when there is no template or the database rejects the query.
	 */
	public String validateTemplate() throws MXException, RemoteException {
		if (!(getOwner() instanceof KPITemplate))
			throw new MXApplicationException("kpi", "invalidTemplate");
		String clause = getThisMboSet().getMboSetInfo().getAttribute("CLAUSE") == null || isNull("CLAUSE") ? null : getString("CLAUSE");
		String sql = ((KPITemplate) getOwner()).query(clause);
		KPITemplate.run(sql);
		return sql;
	}
}
