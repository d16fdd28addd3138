/*
 * Empty application bean that takes all its behavior from StatefulAppBean unchanged.
 */
package psdi.plusg.webclient.beans.plusglprof;

import psdi.webclient.beans.common.StatefulAppBean;

public class PlusGLocProfAppBean extends StatefulAppBean
{
}
