package psdi.webclient.beans.pm;

import psdi.webclient.beans.common.StatefulAppBean;

/** Application bean of preventive maintenance records; the subclasses use only what StatefulAppBean gives. */
public class PMAppBean extends StatefulAppBean
{
}
