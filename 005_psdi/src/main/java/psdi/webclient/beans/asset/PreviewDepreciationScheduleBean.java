/*
 * Uses the plain DataBean behaviour unchanged and declares no members of its own.
 */
package psdi.webclient.beans.asset;

import psdi.webclient.system.beans.DataBean;

public class PreviewDepreciationScheduleBean extends DataBean
{
}
