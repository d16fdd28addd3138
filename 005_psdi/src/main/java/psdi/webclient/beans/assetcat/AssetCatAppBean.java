package psdi.webclient.beans.assetcat;

import psdi.webclient.system.beans.AppBean;

/** Application bean of classifications; the subclasses use only what AppBean gives. */
public class AssetCatAppBean extends AppBean
{
}
