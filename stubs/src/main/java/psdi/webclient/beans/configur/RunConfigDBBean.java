// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.configur;

import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that applies database configuration changes; its e-signature covers the application's
 * own set, never the list (see ESigLoginBean).
 */
public class RunConfigDBBean extends DataBean
{
}
