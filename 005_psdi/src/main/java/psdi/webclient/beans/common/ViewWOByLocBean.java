/*
 * Keeps the history and task filter values that a parent dialog passes in through
 * setRefreshHistoryTaskValue.
 */
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

/**
 * Work orders of a location; it keeps the history and task filters that the parent dialog sets.
 */
public class ViewWOByLocBean extends DataBean
{
	private String[] historyAndTask;

	public void setRefreshHistoryTaskValue(String[] historyAndTask)
	{
		// The array is held as passed, so later changes by the caller show here.
		this.historyAndTask = historyAndTask;
	}
}
