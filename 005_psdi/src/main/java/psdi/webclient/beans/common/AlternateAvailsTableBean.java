/*
 * Adds nothing to ResultsBean, so the table inherits all of its behavior.
 */
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.ResultsBean;

public class AlternateAvailsTableBean extends ResultsBean
{
}
