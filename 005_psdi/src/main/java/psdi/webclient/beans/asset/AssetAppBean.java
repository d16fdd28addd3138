package psdi.webclient.beans.asset;

import psdi.webclient.beans.common.StatefulAppBean;

/** Application bean of assets; the subclasses use only what StatefulAppBean gives. */
public class AssetAppBean extends StatefulAppBean
{
}
