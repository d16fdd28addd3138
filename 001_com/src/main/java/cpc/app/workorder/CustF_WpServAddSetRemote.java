package cpc.app.workorder;

import psdi.mbo.MboSetRemote;

/** The service lines of a work order open to additions and modifications (F_SHOWSERVICETOMODIFY). */
public interface CustF_WpServAddSetRemote extends MboSetRemote {
}
