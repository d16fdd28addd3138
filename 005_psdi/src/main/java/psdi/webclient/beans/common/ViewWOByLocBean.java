package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

/**
 * Work orders of a location. The history and task filters that the parent dialog sets are kept
 * and applied as query by example when the table refreshes.
 */
public class ViewWOByLocBean extends DataBean
{
	private String[] historyAndTask;

	public void setRefreshHistoryTaskValue(String[] historyAndTask)
	{
		this.historyAndTask = historyAndTask;
	}

	public String[] getRefreshHistoryTaskValue()
	{
		return historyAndTask;
	}
}
