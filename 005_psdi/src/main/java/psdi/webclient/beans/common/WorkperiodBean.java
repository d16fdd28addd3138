/*
 * Backs the work period table of the modify-availability dialogs for persons, labor craft rates
 * and crews. getMboSetRemote limits the periods to a date range that starts at the owner's work
 * date. DodifyDays copies the selected periods into the modified-availability table of whichever
 * dialog matches the owner. ModifySelectedDays and ModifySelectedDaysCrew check the owner and
 * period selections, throwing an error or a yes/no/cancel prompt, and otherwise return 1 or 2.
 * Every method reads the parent bean's current record as the owner.
 */
package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewSetRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.app.person.PersonRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class WorkperiodBean extends DataBean
{

    public WorkperiodBean()
    {
    }

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote workperiodSet = super.getMboSetRemote();

        MboRemote owner = parent.getMbo();
        // MODAVAILROWS gives the length of the range in days, counting the start day.
        int modAvaildays = ((Mbo)owner).getMboServer().getMaxVar().getInt("MODAVAILROWS", "");

        Date workdate = null;

        // Labor craft rates take the work date from their set, and crews from their set with
        // displayfrom as the fallback. Every other owner uses displayfrom.
        if(owner.isBasedOn("LABORCRAFTRATE"))
        {
            workdate = ((LaborCraftRateSetRemote)owner.getThisMboSet()).getClientWorkDate();
        }
        else if(owner.isBasedOn("AMCREW"))
        {
            workdate = ((AMCrewSetRemote)owner.getThisMboSet()).getClientWorkDate();
            if(workdate == null)
                workdate = owner.getDate("displayfrom");
        }
        else
        {
            workdate = owner.getDate("displayfrom");
        }

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(workdate);
        // One is subtracted so the range is inclusive. With MODAVAILROWS 7, the end is 6 days
        // after the work date, which covers 7 days.
        cal.add(GregorianCalendar.DATE, modAvaildays - 1);
        Date modStartDate = workdate;
        Date modEndDate = cal.getTime();
        // the owner's displayto, when set, is the end of the shown range
        Date workToDate = null;
        // A non-null displayto replaces the computed end whatever MODAVAILROWS says.
        workToDate = owner.getDate("displayto");
        if(workToDate != null)
        {
            modEndDate = workToDate;
        }

        // SQL between includes both bounds, and SqlFormat binds the two dates into :1 and :2.
        String sql = "workdate between :1 and :2";
        SqlFormat sqf = new SqlFormat(sql);
        sqf.setDate(1, modStartDate);
        sqf.setDate(2, modEndDate);
        workperiodSet.setWhere(sqf.format());

        // The reset makes the new where clause take effect when the set is next fetched.
        workperiodSet.reset();
        return workperiodSet;

    }

    /**
     * Resolves the person id for person and labor craft rate owners, picks the work period and
     * modified-availability beans by owner type and screen, then appends one modified-availability
     * row for each selected period. It always returns 1.
     */
    public int DodifyDays()
        throws MXException, RemoteException
    {
        MboRemote owner = parent.getMbo();
        if(owner == null)
            return 1;

        String ownerPersonID = null;

        if(owner.isBasedOn("PERSON"))
            ownerPersonID = owner.getString("personid");
        else if(owner.isBasedOn("LABORCRAFTRATE"))
        {
            // The person is taken from the first labor record and that record's first person.
            MboRemote labor = owner.getMboSet("LABOR").getMbo(0);

            PersonRemote person = (PersonRemote)labor.getMboSet("Person").getMbo(0);
            ownerPersonID = person.getString("personid");

        }

        MboSetRemote worperiodSet = getMboSet();
        DataBean modavailBean = null, workperiodBean = null;

        // Crew dialogs come in two layouts, chosen by whether the crew set holds a client work
        // date.
        if(owner.isBasedOn("AMCREW"))
        {
            if(((AMCrewSetRemote)owner.getThisMboSet()).getClientWorkDate() != null)
            {
                workperiodBean = app.getDataBean("modavailcrew2_workper");
                modavailBean = app.getDataBean("modavailcrew2_modify");
            }
            else
            {
                workperiodBean = app.getDataBean("v2-modavailcrew_table");
                modavailBean = app.getDataBean("v2t2-modavailcrew_table");
            }
        }
        else if(owner.isBasedOn("PERSON"))
        {
            workperiodBean = app.getDataBean("v2-personavail_modify");
            // Person dialogs try the v2 ids first and fall back to the v21 ids.
            if(workperiodBean == null)
                workperiodBean = app.getDataBean("v21-personavail_modify");

            modavailBean = app.getDataBean("v2t2-personavail_modify");
            if(modavailBean == null)
                modavailBean = app.getDataBean("v21t2-personavail_modify");
        }
        else if(owner.isBasedOn("LABORCRAFTRATE"))
        {
            workperiodBean = app.getDataBean("modavail2_workper");
            modavailBean = app.getDataBean("modavail2_modify");
        }

        try
        {
            MboSetRemote modavailSet = modavailBean.getMboSet();

            boolean noselect = true;

            for(int j = 0; j < worperiodSet.count(); j++)
            {
                MboRemote workperiod = worperiodSet.getMbo(j);
                // Rows marked for deletion or not selected are not copied.
                if(workperiod.toBeDeleted() || !workperiod.isSelected())
                    continue;

                noselect = false;

                // copy the selected work period into a new modified-availability row
                MboRemote modavail = modavailSet.addAtEnd();
                if(owner.isBasedOn("AMCREW"))
                {
                    // Crew rows are keyed by amcrew and the period's orgid, all other rows by the
                    // person id found above.
                    modavail.setValue("amcrew", owner.getString("amcrew"), 2L);
                    modavail.setValue("orgid", workperiod.getString("orgid"), 2L);
                }
                else
                {
                    modavail.setValue("personid", ownerPersonID, 2L);
                }
                modavail.setValue("workdate", workperiod.getDate("workdate"));

                modavail.setValue("starttime", workperiod.getDate("starttime"), 2L);
                modavail.setValue("endtime", workperiod.getDate("endtime"), 2L);
                modavail.setValue("workhours", workperiod.getString("workhours"), 2L);
                modavail.setValue("day", workperiod.getString("day"), 2L);

                // Unselecting the period stops a second click from copying it again.
                workperiod.unselect();
            }

            if(noselect)
            {
                throw new MXApplicationException("person", "noworkperiodselect");
            }

        }
        catch(MXException mxe)
        {
            // Any MXException from the copy, including the no-selection error, is shown in a
            // message box and not propagated. Both tables are still refreshed afterwards.
            Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
        }

        if(workperiodBean != null)
            workperiodBean.refreshTable();

        if(modavailBean != null)
            modavailBean.refreshTable();

        sessionContext.queueRefreshEvent();
        return 1;
    }

    public int ModifySelectedDays()
        throws MXException, RemoteException
    {
        MboRemote owner = parent.getMbo();
        if(owner == null)
            return 1;

        MboSetRemote personSet = parent.getMboSet();

        // A person selection is only required on the v21 screen.
        if(personSet.getSelection().size() == 0 && getId().equalsIgnoreCase("v21-personavail_modify"))
            throw new MXApplicationException("person", "nopersonselect");

        if(owner.isBasedOn("PERSON"))
        {
            boolean sameCalShift = true;
            String cal = "";
            String shift = "";

            // Calendar and shift are captured only when row 0 is selected. For example, rows 0 and
            // 2 selected with shifts A and B throw nosameshift, but rows 1 and 2 with different
            // shifts pass because cal stays empty.
            for(int i = 0; i < personSet.count(); i++)
            {
                MboRemote person = personSet.getMbo(i);
                if(person.isSelected())
                    if(i == 0)
                    {
                        cal = person.getString("primarypersoncal.calnum");
                        shift = person.getString("primarypersoncal.shiftnum");
                    }
                    else if(cal.length() > 0 && shift.length() > 0 &&
                            (!cal.equalsIgnoreCase(person.getString("primarypersoncal.calnum")) ||
                             !shift.equalsIgnoreCase(person.getString("primarypersoncal.shiftnum"))))
                    {
                        sameCalShift = false;
                        break;
                    }
            }
            if(!sameCalShift)
                throw new MXApplicationException("person", "nosameshift");
        }

        MboSetRemote worperiodSet = getMboSet();
        if(worperiodSet.getSelection().size() == 0 && app.getApp().equalsIgnoreCase("WORKMAN"))
        {
            // in WORKMAN a work period has to be selected
            throw new MXApplicationException("person", "noworkperiodselect");
        }

        // An empty period set returns 1 without any prompt.
        if(worperiodSet.isEmpty())
            return 1;

        // With no period selected outside WORKMAN, the answer depends on the message return. If it
        // is negative and the results list has no selection, a yes/no/cancel prompt is thrown
        // showing the number of periods. If it is negative with a selection, or the reply is OK or
        // YES, the method returns 2. Any other reply returns 1.
        if(worperiodSet.getSelection().size() == 0)
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            int msgRet = event.getMessageReturn();

            if(msgRet < 0)
            {
                int count = worperiodSet.count();

                Vector thisSet = app.getResultsBean().getSelection();
                if(thisSet.size() <= 0)
                    throw new MXApplicationYesNoCancelException("ConfirmListActionId", "person", "massmodify", new String[] {
                                                                Integer.toString(count)
                    });
                else
                    return 2;
            }
            else if(msgRet == MXApplicationYesNoCancelException.OK || msgRet == MXApplicationYesNoCancelException.YES)
                return 2;
            else
                return 1;
        }
        else
            return 2;
    }

    /**
     * Mirrors ModifySelectedDays for crews. The calendar and shift are read from each crew's own
     * calnum and shiftnum, and the check runs for every owner type, not just persons.
     */
    public int ModifySelectedDaysCrew()
        throws MXException, RemoteException
    {
        MboRemote owner = parent.getMbo();
        if(owner == null)
            return 1;

        MboSetRemote crewSet = parent.getMboSet();

        if(crewSet.getSelection().size() == 0 && getId().equalsIgnoreCase("v21-modavailcrew_modify"))
            throw new MXApplicationException("amcrew", "nocrewselect");

        boolean sameCalShift = true;
        String cal = "";
        String shift = "";
        // As in the person version, only a selected row 0 sets cal and shift, so selections that
        // skip row 0 never fail this check.
        for(int i = 0; i < crewSet.count(); i++)
        {
            MboRemote crew = crewSet.getMbo(i);
            if(crew.isSelected())
                if(i == 0)
                {
                    cal = crew.getString("calnum");
                    shift = crew.getString("shiftnum");
                }
                else if(cal.length() > 0 && shift.length() > 0 &&
                        (!cal.equalsIgnoreCase(crew.getString("calnum")) ||
                         !shift.equalsIgnoreCase(crew.getString("shiftnum"))))
                {
                    sameCalShift = false;
                    break;
                }
        }

        if(!sameCalShift)
            throw new MXApplicationException("amcrew", "nosameshift");

        MboSetRemote worperiodSet = getMboSet();

        // This check reuses the person message key, while the other crew errors use amcrew.
        if(worperiodSet.getSelection().size() == 0 && app.getApp().equalsIgnoreCase("WORKMAN"))
        {
            // in WORKMAN a work period has to be selected
            throw new MXApplicationException("person", "noworkperiodselect");
        }

        if(worperiodSet.isEmpty())
            return 1;

        if(worperiodSet.getSelection().size() == 0)
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            int msgRet = event.getMessageReturn();

            if(msgRet < 0)
            {

                int count = worperiodSet.count();

                Vector thisSet = app.getResultsBean().getSelection();
                if(thisSet.size() <= 0)
                    throw new MXApplicationYesNoCancelException("ConfirmListActionId", "amcrew", "massmodify", new String[] {
                                                                Integer.toString(count)
                    });
                else
                    return 2;
            }
            else if(msgRet == MXApplicationYesNoCancelException.OK || msgRet == MXApplicationYesNoCancelException.YES)
                return 2;
            else
                return 1;

        }
        else
            return 2;

    }

    MboRemote mbo;
}
