// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.repfacility;

import psdi.webclient.system.beans.DataBean;

/**
 * Dialog bean whose fields depend on the organization and site of the record (conditional UI);
 * its subclasses use only what DataBean gives.
 */
public class OrgSetDependentForConditionalUIBean extends DataBean
{
}
