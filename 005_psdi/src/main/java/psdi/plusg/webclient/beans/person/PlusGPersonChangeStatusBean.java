/*
 * Applies the status chosen in a person change-status dialog and, when the new status is INACTIVE,
 * also sets every area linked to that person inactive. The current event's message-return value
 * splits the work between a pass with no answer and a pass carrying a YES or NO answer.
 */
package psdi.plusg.webclient.beans.person;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.person.PlusGPersonArea;
import psdi.plusg.app.person.PlusGPersonAreaSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPersonChangeStatusBean extends DataBean
{
    @Override
    public int execute() throws MXException, RemoteException
    {
        int msgReturns = clientSession.getCurrentEvent().getMessageReturn();
        DataBean personDataBean = app.getAppBean();
        //Get the packed status name
        Translate trans = MXServer.getMXServer().getMaximoDD().getTranslator();
        StatefulMboRemote appstatmb = (StatefulMboRemote) personDataBean.getMbo();
        String parentstatus = trans.toInternalString("PERSONSTATUS", getString("status"));
        // The person's status changes only when the event carries neither a YES nor a NO answer,
        // so a pass with an answer skips the status change.
        if ((msgReturns != MXApplicationYesNoCancelException.NO) && (msgReturns != MXApplicationYesNoCancelException.YES))
        {
            appstatmb.changeMaxStatus(parentstatus, getDate("statdate"), getString("memo"));
        }
        if ("INACTIVE".equals(trans.toInternalString("PERSONSTATUS", getString("status"))))
        {
            PlusGPersonAreaSet perareaset = (PlusGPersonAreaSet) appstatmb.getMboSet("PLUSGPERSONAREAS");
            // Example: with two linked areas and no answer, the person's status has already been
            // changed above, and the inactiveAssociatedArea error then stops the method before any
            // area is touched.
            if (perareaset.count() > 0)
            {
                if (msgReturns != MXApplicationYesNoCancelException.NO && msgReturns != MXApplicationYesNoCancelException.YES)
                {
                    throw new MXApplicationException("plusgperson", "inactiveAssociatedArea");
                }
            }
            // A NO answer leaves the linked areas as they are.
            if (msgReturns == MXApplicationYesNoCancelException.NO)
            {
                return 2;
            }
            // On YES, or when there are no linked areas, each area is set to the external value of
            // the internal INACTIVE status of PLUSGPERAREASTATUS, and the whole set is saved once
            // after the loop.
            int arcounter = perareaset.count();
            for (int i = 0; i < arcounter; i++)
            {
                PlusGPersonArea apamb = (PlusGPersonArea) perareaset.getMbo(i);
                String areastatus = trans.toExternalDefaultValue("PLUSGPERAREASTATUS", "INACTIVE");
                apamb.changeStatus(areastatus);
            }
            perareaset.save();
        }
        return 2;
    }
}
