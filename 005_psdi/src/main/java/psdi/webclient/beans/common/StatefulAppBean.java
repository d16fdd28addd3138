/*
 * Gives status-bearing applications two protected fields that carry the chosen target status
 * option and its signature option between a button and the status dialog.
 */
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.AppBean;

/**
 * Application bean of records that have a status. A status-change button of the application
 * leaves the status option it stands for (and its signature option) here, and the status dialog
 * (ChangeStatusBean) hands them on to the record.
 */
public class StatefulAppBean extends AppBean
{
	protected String targetStatusOption;
	protected String statusChangeButtonSigoption;
}
