/*
 * Multi-select dialog listing security groups for the user open in the application. When the
 * previous page is grpassign, the groups become ones the user may reassign; otherwise they become
 * the user's group memberships. getMboSetRemote builds the candidate list without the groups
 * already linked in the matching table. okGroups passes the selection to the user record and
 * refreshes this bean and the calling page's bean.
 */
package psdi.webclient.beans.user;

import java.rmi.RemoteException;

import psdi.app.signature.MaxGroupSetRemote;
import psdi.app.signature.MaxUserRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SelectGroupsBean extends MultiselectDataBean
{
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        
        // Only a set that has no app yet is tagged, and only when it is based on MAXGROUP, which
        // the cast to MaxGroupSetRemote needs.
        if (mboSetRemote != null && mboSetRemote.getApp() == null)
        {
            String appName = app.getId();
            
            if (appName != null && mboSetRemote.isBasedOn("MAXGROUP"))
            {
                ((MaxGroupSetRemote)mboSetRemote).setIsLookup(true);
                mboSetRemote.setApp(appName.toUpperCase());
            }
        }
    }

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        DataBean appBean = app.getAppBean();
        MboRemote userMbo = appBean.getMboSet().getMbo();
        // From grpassign, already-linked groups come from grpreassignauth; from any other page
        // they come from groupuser.
        String subTable = app.getPreviousPage().getPageId().equals("grpassign") ? "grpreassignauth" : "groupuser";

        // only need to check method access - don't actually save anything...
        if (subTable.equals("groupuser"))
            userMbo.getMboSet("GROUPUSER").checkMethodAccess("add");

        // :1 is bound to the user's userid. For a user U1 opened from a page other than grpassign,
        // groups already in groupuser for U1 are dropped, and the rest must also appear in
        // grpreassignauth for the :USER bind.
        String sql = "groupname not in (select groupname from " + subTable + " where userid = :1)";

        if (subTable.equals("groupuser"))
            sql += " and groupname in (select groupname from grpreassignauth where userid = :USER)";
        
        SqlFormat sqf = new SqlFormat(userMbo.getUserInfo(), sql);
        sqf.setObject(1, "GRPREASSIGNAUTH", "USERID", userMbo.getString("userid"));

        // The relationship name includes the userid, so each user's candidate list is a separate
        // set.
        MboSetRemote mboSet = userMbo.getMboSet("$grpreassmulti" + userMbo.getString("userid"), "MAXGROUP", sqf.format());

        return mboSet;
    }

    public int okGroups() throws MXException, RemoteException
    {
        DataBean appBean = app.getAppBean();
        MboRemote userMbo = appBean.getMboSet().getMbo();
        String fromPageId = app.getPreviousPage().getPageId();
        // The same previous-page test as getMboSetRemote picks the relationship, so the groups are
        // written to the table the list was built against.
        String relName = fromPageId.equals("grpassign") ? "GRPREASSIGNAUTH" : "GROUPUSER";

        ((MaxUserRemote)userMbo).authorizeGroups(getMboSet(), relName);
        
        fireDataChangedEvent();
        fireStructureChangedEvent();

        // The calling page's bean is refreshed so its table shows the new groups.
        app.getPreviousPage().getDataBean().fireDataChangedEvent();
        app.getPreviousPage().getDataBean().fireStructureChangedEvent();
        app.getPreviousPage().getDataBean().refreshTable();

        // The dialogok event is queued and handled after this method returns.
        sessionContext.queueEvent(new WebClientEvent("dialogok", sessionContext.getCurrentPageId(), "", sessionContext));

        return 1;
    }
}
