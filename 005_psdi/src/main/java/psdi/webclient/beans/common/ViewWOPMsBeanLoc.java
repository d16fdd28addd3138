/*
 * Drives the location side of a work order and PM view. initialize copies the owner's location
 * into the bean and sets the show-children and show-parents flags from whether the related
 * ancestor sets have rows. setValueFromComponent handles checkbox and textbox changes and records
 * in the refresh field whether the next doRefresh must rebuild the list. doRefresh then pushes
 * history and task filters into the work order list bean before refreshing. The refresh field
 * links these two methods and is cleared only after a full refresh.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.ViewWOPMsRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.BoundComponentInstance;

public class ViewWOPMsBeanLoc extends ViewWorkDetailsBean
{
    /**
     * Turned on by setValueFromComponent for history, children or parents checkboxes, or by
     * doRefresh when SHOWGLOBALWORK changed. While it is false, doRefresh returns without doing
     * anything.
     */
    private boolean refresh = false;

    public ViewWOPMsBeanLoc()
    {
    }

    public void initialize() throws MXException, RemoteException
    {
        super.initialize();

        setSiteValue();

        // Drill-down owners hold the location in locvalue. For other owners an unset dataattr
        // falls back to location, so the next line reads the owner through the right attribute.
        if ((owner != null) && (owner instanceof
                                psdi.app.common.virtual.DrillDownRemote))
            dataattr = "locvalue";
        else if (dataattr == null || dataattr.equals(""))
            dataattr = "location";

        setValue("location", owner.getString(dataattr));

        MboRemote parentMbo = parent.getMbo();
        MboRemote mbo = getMbo();

        ViewWOPMsRemote viewWOPMs = null;

        // The VIEWWOPMS record may be the parent's current record or this bean's own, and the
        // parent is checked first.
        if (parentMbo != null && parentMbo.isBasedOn("VIEWWOPMS"))
            viewWOPMs = (ViewWOPMsRemote)parentMbo;
        else
            if (mbo != null && mbo.isBasedOn("VIEWWOPMS"))
            viewWOPMs = (ViewWOPMsRemote)mbo;

        boolean showChildren= viewWOPMs.getBoolean("SHOWCHILDREN");
        boolean showAncestors = viewWOPMs.getBoolean("SHOWPARENTS");

        // A set with rows means there is something to show in that direction.
        boolean hasChildrenToShow = !viewWOPMs.getMboSet("LOCANCESTORCHILDREN").isEmpty();
        boolean hasAncestorsToShow = !viewWOPMs.getMboSet("LOCANCESTORANCESTORS").isEmpty();

        // A flag stays true only if it was on and its set has rows. For example, SHOWCHILDREN true
        // with an empty LOCANCESTORCHILDREN becomes false, and field flag 7 is then switched on
        // because !hasChildrenToShow is true.
        viewWOPMs.setValue("SHOWCHILDREN", (showChildren && hasChildrenToShow), 3L);
        viewWOPMs.setFieldFlag("SHOWCHILDREN", 7L, !hasChildrenToShow);

        viewWOPMs.setValue("SHOWPARENTS", (showAncestors && hasAncestorsToShow), 3L);
        viewWOPMs.setFieldFlag("SHOWPARENTS", 7L, !hasAncestorsToShow);
    }

    public void setValueFromComponent(psdi.webclient.system.controller.BoundComponentInstance boundcomponentinstance, psdi.webclient.system.controller.WebClientEvent event, String newValue)
        throws MXException
    {
        // The component that raised the event is looked up on the current page, so its type and
        // dataattribute decide how the value is applied.
        String targetId =  event.getTargetId();

        Object changeComp = (Object)clientSession.getCurrentApp().getCurrentPage().getComponentInstance(targetId);

        String targettype = "";

        // This default only holds when the target is not a bound component, and in that case
        // control goes straight to the superclass call.
        String changedComponentAttr = "SHOWHISTORY";

        if(changeComp != null && changeComp instanceof BoundComponentInstance)
        {
            boundcomponentinstance = (BoundComponentInstance)changeComp;

            targettype = ((BoundComponentInstance)boundcomponentinstance).getType();
            changedComponentAttr = ((BoundComponentInstance)boundcomponentinstance).getProperty("dataattribute");

            String attribute = ((BoundComponentInstance)boundcomponentinstance).getProperty("dataattribute");

            if(targettype.equalsIgnoreCase("textbox") && attribute.equalsIgnoreCase("SHOWHISTORY") &&
                changedComponentAttr.equalsIgnoreCase("HISTORYFLAG"))
            {
                super.setValue(attribute, newValue);
                refresh = false;
                return;
            }
            else if(targettype.equalsIgnoreCase("checkbox"))
            {
                // A SHOWHISTORY checkbox is written directly and returns without going through the
                // superclass handler, but it still marks the list for refresh.
                if(changedComponentAttr.equalsIgnoreCase("SHOWHISTORY"))
                {
                    super.setValue(attribute, newValue);
                    refresh = true;
                    return;
                }
                else if(changedComponentAttr.equalsIgnoreCase("SHOWCHILDREN") ||
                        changedComponentAttr.equalsIgnoreCase("SHOWPARENTS"))
                {
                    // Children and parents checkboxes still fall through to the superclass call
                    // below; they only add the refresh mark.
                    refresh = true;
                }
            }
        }

        // The parameter may have been replaced above by the component found for the event's
        // target.
        super.setValueFromComponent(boundcomponentinstance, event, newValue);
    }

    public void doRefresh() throws psdi.util.MXException
    {
        try
        {
            // When no checkbox asked for a refresh, a change in SHOWGLOBALWORK also triggers one.
            // The previous and current values are compared as strings, ignoring case. A
            // RemoteException is swallowed and leaves refresh unchanged.
            if(!refresh)
            {
                String previousVal = ((Mbo)getMbo()).getMboValue("SHOWGLOBALWORK").getPreviousValue().asString();
                String currentVal = ((Mbo)getMbo()).getMboValue("SHOWGLOBALWORK").getString();

                refresh = !previousVal.equalsIgnoreCase(currentVal);
            }
        }
        catch(RemoteException re)
        {
        }

        if(!refresh)
            return;

        String value = "";

        psdi.webclient.beans.common.ViewWOByLocBean vwblb = (psdi.webclient.beans.common.ViewWOByLocBean)clientSession.getControlInstance("viewWOandPMs_viewWOandPMsLoc_ViewWO").getDataBean();
        value = getString("SHOWHISTORY");
        // SHOWHISTORY is parsed in the session locale. When it is true the historyflag filter is
        // cleared; when it is false the filter is set to the locale's text for false.
        boolean bYorN = psdi.util.MXFormat.stringToBoolean(value, getMXSession().getLocale());
        String strYorN = psdi.util.MXFormat.booleanToString(bYorN, getMXSession().getLocale());
        if(bYorN)
            vwblb.setQbe("historyflag", "");
        else
            vwblb.setQbe("historyflag", strYorN);
        // Element 0 mirrors the history filter just set. Element 1 is the istask filter rewritten
        // as the locale's boolean text, or null when that filter is empty.
        String[] historyAndTask = new String[2];
        if(bYorN)
            historyAndTask[0] = "";
        else
            historyAndTask[0] = strYorN;
        String taskValue = vwblb.getQbe("istask");
        historyAndTask[1] = null;
        if(taskValue != null && !taskValue.equals(""))
        {
            bYorN = psdi.util.MXFormat.stringToBoolean(taskValue, getMXSession().getLocale());
            strYorN = psdi.util.MXFormat.booleanToString(bYorN, getMXSession().getLocale());
            historyAndTask[1] = strYorN;
        }
        vwblb.setRefreshHistoryTaskValue(historyAndTask);
        vwblb.setTableFlag(256L, true);
        vwblb.setTableFlag(512L, true);

        super.doRefresh();
        // The flag is cleared only after the superclass refresh returns, so an exception there
        // leaves it set for the next call.
        refresh = false;
    }
}
