// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.kpi;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/** The main record of a KPI template. */
public class KPITemplateMain extends Mbo {

	public KPITemplateMain(MboSet ms) {
		super(ms);
	}

	public String validateTemplate() throws MXException {
		throw new MXUnsupportedException("validateTemplate");
	}
}
