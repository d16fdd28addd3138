package psdi.plusg.webclient.beans.pr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Certificate rows may be added or toggled for delete only while the parent PR's internal status
 * is WAPPR.
 */
public class PlusGPRItemCertBean extends DataBean
{
    //constructor
    public PlusGPRItemCertBean()
    {
    }

    public int addrow()
        throws MXException
    {
        try
        {
            //certs can only be added while the PR is not yet approved
            MboRemote parentMBO = app.getAppBean().getMbo();
            Translate xlator = MXServer.getMXServer().getMaximoDD().getTranslator();
            String status = parentMBO.getString("STATUS");
            // The stored status is a synonym value. Translating it to the internal PRSTATUS value
            // lets any synonym of WAPPR pass the check.
            String status_internal = xlator.toInternalString("PRSTATUS",status);
            if(status_internal.equalsIgnoreCase("WAPPR"))
            {
                //status is WAPPR (waiting for approval) can add rows to this table
                super.addrow();
                // Returns 1 whatever super.addrow() returns.
                return 1;
            }
            else
            {
                //status is not WAPPR can not add rows
                String str[] = new String[1];
                // The message shows the status as the user sees it, not the internal value.
                str[0] = status;
                if (BidiUtils.isBidiEnabled()) {
                    // With bidirectional text enabled, the status is wrapped for the user's
                    // language before it goes into the message.
                    str[0] =        BidiUtils.buildAndPush("","",str[0],getMXSession().getUserInfo().getLangCode());
                }
                throw new MXApplicationException("plusgsystem","cannotAddStatus",str);
            }
        }
        catch(RemoteException e)
        {
            // The remote cause is dropped, so the user sees only the generic remote exception
            // message.
            throw new MXApplicationException("system","remoteexception");
        }
    }

    public int toggledeleterow()
        throws MXException
    {
        try
        {
            //certs can only be deleted while the PR is not yet approved
            MboRemote parentMBO = app.getAppBean().getMbo();
            Translate xlator = MXServer.getMXServer().getMaximoDD().getTranslator();
            String status = parentMBO.getString("STATUS");
            String status_internal = xlator.toInternalString("PRSTATUS",status);
            // The empty branch lets the call fall through to super.toggledeleterow() below.
            if(status_internal.equalsIgnoreCase("WAPPR"))
            {
                //can delete row status is WAPPR
            }
            else
            {
                //status is not WAPPR can not delete rows
                String str[] = new String[1];
                str[0] = status;
                if (BidiUtils.isBidiEnabled()) {
                    str[0] =        BidiUtils.buildAndPush("","",str[0],getMXSession().getUserInfo().getLangCode());
                }
                throw new MXApplicationException("plusgsystem","cannotDeleteStatus",str);
            }
        }
        catch(RemoteException e)
        {
            throw new MXApplicationException("system","remoteexception");
        }
        // Reached only when the status check above passed.
        return super.toggledeleterow();
    }
}
