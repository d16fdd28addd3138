/*
 * Lookup bean that lists standard action groups and writes the chosen one back into the
 * select-group dialog. The list is refused when the app has no record. Standard action group sets
 * are limited to ACTIVE status values. selectrecord copies the group's id and number into the
 * current record of the "plusgselectrevactgroup" bean, which copyStandardActionGroup then reads.
 */
package psdi.plusg.webclient.beans.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCertSelectRevActGrpBean extends DataBean
{

    public PlusGCertSelectRevActGrpBean()
    {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        if(app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        MboSetRemote mbosetremote = super.getMboSetRemote();
        if(mbosetremote instanceof PlusGStdActGrpSetRemote)
        {
            Translate translation = MXServer.getMXServer().getMaximoDD().getTranslator();
            // toExternalList returns the external values for ACTIVE, and they are wrapped in an IN
            // clause. For example, a returned list 'ACTIVE','OPEN' gives the filter status in
            // ('ACTIVE','OPEN').
            String s = " in (" + translation.toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")";
            String s1 = "status" + s;
            mbosetremote.setWhere(s1);
            // Resetting makes the set reload under the new where clause, so the filter applies
            // right away and not on some later fetch.
            mbosetremote.reset();
        }
        return mbosetremote;
    }

    public int selectrecord()
        throws MXException, RemoteException
    {
        WebClientEvent webclientevent = clientSession.getCurrentEvent();
        int i = getRowIndexFromEvent(webclientevent);
        MboRemote mboremote = getMbo(i);
        DataBean databean1 = app.getDataBean("plusgselectrevactgroup");
        MboRemote mboremote1 = databean1.getMbo();
        // Both the id and the number are written with flag 2 into the dialog record. The number is
        // what copyStandardActionGroup checks before copying, and the id is what it passes on.
        mboremote1.setValue("plusgstdactgrpid", mboremote.getString("plusgstdactgrpid"), 2L);
        mboremote1.setValue("stdactgrpnum", mboremote.getString("stdactgrpnum"), 2L);
        databean1.refreshTable();
        return 1;
    }
}
