package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that turns administration mode on or off; its e-signature covers the application's own
 * set, never the list (see ESigLoginBean).
 */
public class AdminModeBean extends DataBean
{
}
