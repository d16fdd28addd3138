package psdi.webclient.beans.common;

import psdi.webclient.system.beans.AppBean;

/**
 * Application bean of records that have a status. Its subclasses use only what AppBean gives.
 */
public class StatefulAppBean extends AppBean
{
}
