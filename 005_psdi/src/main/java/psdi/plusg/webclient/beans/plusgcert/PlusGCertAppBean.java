/*
 * Certification application bean that turns the current certification into related records: a
 * template, defect, incident, investigation, work order or another certification. Each create
 * action follows the same sequence. It fails with actionNoMbo when the current data bean has no
 * record, saves the certification's set, calls the matching create method, then adds a warning to
 * the app record's set that names the new record's identifier. EXTEND adds a row to the
 * PLUSGCERTEXTEND set unless the status maps to INACTIVE. goToEvent queues a switch to the
 * plusgopact application.
 */
package psdi.plusg.webclient.beans.plusgcert;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCertAppBean extends StatefulAppBean
{

    public int createTemplate()
        throws MXException, RemoteException
    {
        MboSetRemote mbosetremote = getMboSet();
        // Unlike the other create actions, a template is refused while any change in the set is
        // unsaved, instead of saving first.
        if(mbosetremote.toBeSaved())
        {
            throw new MXApplicationException("plusgsystem", "mustSave");
        } else
        {
            DataBean databean = app.getDataBean();
            MboRemote mboremote = databean.getMbo();
            // This check uses the current data bean, which may differ from the app bean. The
            // create itself still uses the app bean's own record, fetched on the next line.
            if(mboremote == null)
            {
                throw new MXApplicationException("plusgsystem", "actionNoMbo");
            } else
            {
                mboremote = getMbo();
                if(mboremote instanceof PlusGCertRemote)
                {
                    PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
                    MboRemote mboremote1 = plusgcertremote.createTemplate();
                    // Moves the app to the newly created template by its unique id, so the user
                    // sees the template afterwards.
                    getMboForUniqueId(mboremote1.getUniqueIDValue());
                }
                return 1;
            }
        }
    }

    public int createDefect()
        throws MXException, RemoteException
    {
        DataBean databean = app.getDataBean();
        MboRemote mboremote = databean.getMbo();
        if(mboremote == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        mboremote = getMbo();
        MboRemote mboremote1 = null;
        if(mboremote instanceof PlusGCertRemote)
        {
            PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
            // Saving first means the defect is created from the stored certification, and a failed
            // save stops the action before anything is created.
            plusgcertremote.getThisMboSet().save();
            mboremote1 = plusgcertremote.createDefect();
        }
        if(mboremote1 != null)
        {
            // Message argument 0 is the new ticket's ticketid, bidi-wrapped under that object's
            // name and the ticketid attribute.
            String s = mboremote1.getMboValueData("ticketid").getData();
            String as[] = new String[1];
            as[0] = s;
            if(BidiUtils.isBidiEnabled())
                as[0] = BidiUtils.buildAndPush(mboremote1.getName(), "ticketid", as[0], mboremote1.getUserInfo().getLangCode());
            // The warning goes on the app bean record's set, so it is shown for the main record
            // even when the action came from another bean.
            databean = app.getAppBean();
            mboremote = databean.getMbo();
            MboSetRemote mbosetremote = mboremote.getThisMboSet();
            mbosetremote.addWarning(new MXApplicationException("plusgsystem", "defectCreated", as));
        }
        return 1;
    }

    public int createIncident()
        throws MXException, RemoteException
    {
        DataBean databean = app.getDataBean();
        MboRemote mboremote = databean.getMbo();
        if(mboremote == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        mboremote = getMbo();
        MboRemote mboremote1 = null;
        if(mboremote instanceof PlusGCertRemote)
        {
            PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
            plusgcertremote.getThisMboSet().save();
            mboremote1 = plusgcertremote.createIncident();
        }
        if(mboremote1 != null)
        {
            String s = mboremote1.getMboValueData("ticketid").getData();
            String as[] = new String[1];
            as[0] = s;
            if(BidiUtils.isBidiEnabled())
                as[0] = BidiUtils.buildAndPush(mboremote1.getName(), "ticketid", as[0], mboremote1.getUserInfo().getLangCode());
            databean = app.getAppBean();
            mboremote = databean.getMbo();
            MboSetRemote mbosetremote = mboremote.getThisMboSet();
            // The incident message is taken from the workorder message group, unlike the
            // plusgsystem keys used for the other tickets.
            mbosetremote.addWarning(new MXApplicationException("workorder", "IncidentCreated", as));
        }
        return 1;
    }

    public int createInvestigation()
        throws MXException, RemoteException
    {
        DataBean databean = app.getDataBean();
        MboRemote mboremote = databean.getMbo();
        if(mboremote == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        mboremote = getMbo();
        MboRemote mboremote1 = getMbo();
        if(mboremote instanceof PlusGCertRemote)
        {
            PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
            plusgcertremote.getThisMboSet().save();
            mboremote1 = plusgcertremote.createInvestigation();
        }
        if(mboremote1 != null)
        {
            String s = mboremote1.getMboValueData("ticketid").getData();
            String as[] = new String[1];
            as[0] = s;
            if(BidiUtils.isBidiEnabled())
                as[0] = BidiUtils.buildAndPush(mboremote1.getName(), "ticketid", as[0], mboremote1.getUserInfo().getLangCode());
            databean = app.getAppBean();
            mboremote = databean.getMbo();
            MboSetRemote mbosetremote = mboremote.getThisMboSet();
            mbosetremote.addWarning(new MXApplicationException("plusgsystem", "investigationCreated", as));
        }
        return 1;
    }

    public int createWorkOrder()
        throws MXException, RemoteException
    {
        DataBean databean = app.getDataBean();
        MboRemote mboremote = databean.getMbo();
        if(mboremote == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        mboremote = getMbo();
        MboRemote mboremote1 = null;
        if(mboremote instanceof PlusGCertRemote)
        {
            PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
            plusgcertremote.getThisMboSet().save();
            mboremote1 = plusgcertremote.createWorkOrder();
        }
        // The message is built only when the created record is a work order. Any other result
        // makes the action finish silently with 1.
        if(mboremote1 != null && (mboremote1 instanceof WORemote))
        {
            WORemote woremote = (WORemote)mboremote1;
            // Arguments for WorkorderCreated: index 0 is the wonum and index 1 is the class
            // description from getWOClassDescription. Only index 0 is bidi-wrapped.
            String s = woremote.getWOClassDescription(woremote);
            Object aobj[] = new Object[2];
            aobj[1] = s;
            aobj[0] = mboremote1.getString("wonum");
            aobj[0] = mboremote1.getString("wonum");
            if(BidiUtils.isBidiEnabled())
                aobj[0] = BidiUtils.buildAndPush(mboremote1.getName(), "wonum", (String)aobj[0], mboremote1.getUserInfo().getLangCode());
            databean = app.getAppBean();
            mboremote = databean.getMbo();
            MboSetRemote mbosetremote = mboremote.getThisMboSet();
            mbosetremote.addWarning(new MXApplicationException("workorder", "WorkorderCreated", aobj));
        }
        return 1;
    }

    public int createCertification()
        throws MXException, RemoteException
    {
        DataBean databean = app.getDataBean();
        MboRemote mboremote = databean.getMbo();
        if(mboremote == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        mboremote = getMbo();
        MboRemote mboremote1 = null;
        if(mboremote instanceof PlusGCertRemote)
        {
            PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
            plusgcertremote.getThisMboSet().save();
            mboremote1 = plusgcertremote.createCertification();
            // The app switches to the new certification only inside the PLUSGCERT application. In
            // any other app the current record stays the same.
            if(app.getId().equalsIgnoreCase("PLUSGCERT"))
                getMboForUniqueId(mboremote1.getInt("plusgcertid"));
        }
        if(mboremote1 != null && (mboremote1 instanceof PlusGCertRemote))
        {
            String as[] = new String[2];
            // The arguments match the recordCreated message used by the template dialog: field
            // label first, then the new certnum.
            as[0] = mboremote1.getMboValueInfoStatic("certnum").getTitle();
            as[1] = mboremote1.getMboValueData("certnum").getData();
            if(BidiUtils.isBidiEnabled())
            {
                as[0] = BidiUtils.buildAndPush("", "", as[0], mboremote1.getUserInfo().getLangCode());
                as[1] = BidiUtils.buildAndPush(mboremote1.getName(), "certnum", as[1], mboremote1.getUserInfo().getLangCode());
            }
            databean = app.getAppBean();
            mboremote = databean.getMbo();
            MboSetRemote mbosetremote = mboremote.getThisMboSet();
            mbosetremote.addWarning(new MXApplicationException("plusgsystem", "recordCreated", as));
        }
        return 1;
    }

    public int EXTEND()
        throws MXException, RemoteException
    {
        MboRemote mboremote = getMbo();
        // The check uses the internal status, so any synonym of INACTIVE blocks extension. The
        // message argument is that internal value, not the display text.
        if("INACTIVE".equalsIgnoreCase(((StatefulMboRemote)mboremote).getInternalStatus()))
        {
            Object aobj[] = new Object[1];
            aobj[0] = ((StatefulMboRemote)mboremote).getInternalStatus();
            if(BidiUtils.isBidiEnabled())
                aobj[0] = BidiUtils.buildAndPush(mboremote.getName(), "status", (String)aobj[0], mboremote.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", aobj);
        } else
        {
            // Adds an empty extension row under the current certification and returns 2, not the 1
            // returned by the create actions.
            MboSetRemote mbosetremote = getMbo().getMboSet("PLUSGCERTEXTEND");
            mbosetremote.add();
            return 2;
        }
    }

    public int goToEvent()
        throws MXException, RemoteException
    {
        // The application switch is queued as a changeapp event to plusgopact, with this app as
        // the source control, and runs after the current event.
        WebClientEvent webclientevent = new WebClientEvent("changeapp", app.getId(), "plusgopact", null, clientSession);
        webclientevent.setSourceControl(app);
        clientSession.queueEvent(webclientevent);
        return 1;
    }
}
