/*
 * Item certificate table on a purchase order. It allows adding or deleting certificates only while
 * the PO's internal status is WAPPR. addrow and toggledeleterow both read the parent PO's status
 * and map it to its internal value. If it is not WAPPR they throw cannotAddStatus or
 * cannotDeleteStatus, passing the displayed status as the message argument. Otherwise they pass on
 * to DataBean's default behaviour.
 */
package psdi.plusg.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPOItemCertBean extends DataBean
{	
    public PlusGPOItemCertBean()
    {
    }
    
    public int addrow() throws MXException
    {
	   try
      {
        MboRemote m = app.getAppBean().getMbo();
        Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
        String statusval = m.getString("status");
        // A site synonym of WAPPR maps to WAPPR and passes, while a PO whose internal value is
        // APPR is refused.
        statusval = tr.toInternalString("POSTATUS", statusval);
        if (!statusval.equalsIgnoreCase("WAPPR"))
        {
            // The message argument is the status exactly as stored on the PO, not its internal
            // value.
            String statustoexternal = m.getString("status");
            String statusparam[] = { statustoexternal };
            if (BidiUtils.isBidiEnabled())
            {
                String bidiFields[] = { "", "" };
                // Wraps the status for bidirectional display in the user's language, passing two
                // empty strings as the first two arguments.
                statusparam[0] = BidiUtils.buildAndPush(bidiFields[0], bidiFields[1], statusparam[0], getMXSession().getUserInfo().getLangCode());
            }
            throw new MXApplicationException("plusgsystem", "cannotAddStatus", statusparam);
        }
        super.addrow();
    }
    catch (RemoteException e)
    {
        // Remote failures are rethrown as a generic application error.
        throw new MXApplicationException("system", "remoteexception");
    }
    return 1;    
    }


    public int toggledeleterow() throws MXException
    {
    	try
    	{
    		MboRemote m = app.getAppBean().getMbo();
    		Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
    		String statusval = m.getString("status");
    		statusval = tr.toInternalString("POSTATUS", statusval);
    		if (!statusval.equalsIgnoreCase("WAPPR"))
    		{
    			String statustoexternal = m.getString("status");
    			String statusparam[] = { statustoexternal };
    			if (BidiUtils.isBidiEnabled())
    			{
    				String bidiFields[] = { "", "" };
    				statusparam[0] = BidiUtils.buildAndPush(bidiFields[0], bidiFields[1], statusparam[0], getMXSession().getUserInfo().getLangCode());
    			}
    			throw new MXApplicationException("plusgsystem", "cannotDeleteStatus", statusparam);
    		}
    	}
    	catch(java.rmi.RemoteException ex)
    	{
    		throw new MXApplicationException("system","remoteexception");
    	}
    	// The status check runs before the toggle, so on refusal no row is marked or unmarked.
    	return super.toggledeleterow();
    }
}
