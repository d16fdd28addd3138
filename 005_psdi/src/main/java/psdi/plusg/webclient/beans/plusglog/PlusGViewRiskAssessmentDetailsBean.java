/*
 * Dialog data bean whose refresh redraws its own structure and then notifies its child beans.
 */
package psdi.plusg.webclient.beans.plusglog;

import psdi.webclient.system.beans.DataBean;

public class PlusGViewRiskAssessmentDetailsBean extends DataBean
{
	public void doRefresh()
	{
		structureChangedEvent(this);
        fireChildChangedEvent();
	}
}
