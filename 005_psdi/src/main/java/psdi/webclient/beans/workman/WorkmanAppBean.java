/*
 * Keeps the labour table that AMBaseBean registers in its initialize. The package-private setter
 * limits who can set it, and the getter returns null until then.
 */
package psdi.webclient.beans.workman;

import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Application bean of the assignment manager: its set is the work to assign (WMASSIGNMENT), and it
 * knows the labour table of its page.
 */
public class WorkmanAppBean extends AppBean
{
	private DataBean amLaborTableBean;

	void setAMLaborTableBean(DataBean bean)
	{
		amLaborTableBean = bean;
	}

	public DataBean getAMLaborTableBean()
	{
		return amLaborTableBean;
	}
}
