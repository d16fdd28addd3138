/*
 * Work log rows added through this bean get the LOGTYPE domain's external value for APPTNOTE as
 * their log type.
 */
package psdi.webclient.beans.common;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class WorkLogForAppointmentBean extends WorkLogBean
{

    public WorkLogForAppointmentBean()
    {
    }

    public int addrow()
        throws MXException
    {
        int result = super.addrow();

        try
        {
                    MboRemote mbo = getMbo();
                    Translate translator = psdi.server.MXServer.getMXServer().getMaximoDD().getTranslator();
                    // The log type is set on the row that super.addrow just made current, using
                    // modifier 11.
                    mbo.setValue("logtype", translator.toExternalDefaultValue("LOGTYPE", "APPTNOTE", mbo), 11L);

        }
        catch(java.rmi.RemoteException e)
        {
            // A RemoteException is rethrown as an MXSystemException, so callers only handle
            // MXException. The row added by super.addrow stays in place.
            throw new MXSystemException("system", "remoteexception");
        }
        return result;
    }
}
