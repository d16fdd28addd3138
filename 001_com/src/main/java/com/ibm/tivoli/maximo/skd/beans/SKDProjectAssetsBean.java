/*
 * Backs a multi-select dialog that links assets to a scheduler project record. getMboSetRemote
 * pre-checks the listed assets that already have a saved row in the parent's $skdprojectAssets
 * set, matching on assetnum and siteid. On confirm, selectAssets brings the SKDPROJECTASSTS
 * relationship in line with the checked rows. It then writes an assetnum|siteid list and a
 * matching where clause back to the bean that opened the dialog. refreshData reloads the list
 * through getMboSetRemote, limiting it to assets with a null parent when the parent's topassetonly
 * flag is set.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

import psdi.app.asset.Asset;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDProjectAssetsBean extends MultiselectDataBean
{

    @Override
    public MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getMboSetRemote();
        // Saved project-asset rows for the parent record, filtered by the parent's own name,
        // objectname and queryname values.
        MboSetRemote skdSelectAssetSet = parent.getMbo().getMboSet("$skdprojectAssets","SKDPROJECTASSTS","name=:name and objectname=:objectname and queryname=:queryname");

        int[] selected = new int[10000];
        int k = 0;
        Arrays.fill(selected, -1);

        if (!skdSelectAssetSet.isEmpty())
        {
            int count = skdSelectAssetSet.count();
            for (int i = 0; i < count; i++)
            {
                MboRemote asset = skdSelectAssetSet.getMbo(i);

                // The inner loop runs until getMbo returns null, so it scans every loaded row. The
                // break stops at the first row matching on both assetnum and siteid, compared
                // case-sensitively, so each saved row checks at most one listed asset.
                for (int x = 0; mboSet.getMbo(x)!=null; x++)
                {
                    if (mboSet.getMbo(x).getString("assetnum").equals(asset.getString("assetnum")) &&
                        mboSet.getMbo(x).getString("siteid").equals(asset.getString("siteid")))
                    {
                        mboSet.getMbo(x).select();
                        selected[k] = x;
                        k++;
                        break;
                    }
                }
            }
        }
        return mboSet;
    }

    public int selectAssets() throws MXException, RemoteException
    {
        // The control that opened the dialog names the target: datasrc picks the bean that
        // receives the result, and dataattribute names its field.
        ControlHandler triggerField = this.creatingEvent.getSourceControl();
        String dataattr = triggerField.getProperties().getString("dataattribute");
        String datasrc = triggerField.getProperties().getString("datasrc");
        DataBean mboDataBean = this.app.getDataBean(datasrc);
	MboRemote mbo = this.parent.getMbo();

        // An empty selection is rejected with skdprojectasset_required, and the parent's name goes
        // in as the message parameter. When bidi support is on, that name is wrapped for the
        // user's language.
        Vector selected = this.getMboSet().getSelection();
        if (selected.size() == 0)
        {
			Object[] param = {mbo.getString("name")};
			if (BidiUtils.isBidiEnabled())
			{
				param[0] = BidiUtils.buildAndPush(this.getMboName(), "name", (String) param[0], this.getMXSession().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("scheduler", "skdprojectasset_required", param);
        }

		int size = selected.size();
        // First pass: each saved row whose assetnum and siteid match no checked asset is deleted.
        // The comparison here ignores case.
        MboSetRemote skdSelectAssetSet = mbo.getMboSet("SKDPROJECTASSTS");
		if (!skdSelectAssetSet.isEmpty())
		{
			MboRemote skdSelectAssetMbo = null;
			for (int k=0; (skdSelectAssetMbo = skdSelectAssetSet.getMbo(k)) != null; k++, skdSelectAssetMbo = skdSelectAssetSet.getMbo(k))
			{
				size = selected.size();
				MboRemote selectMbo = null;
				boolean stillSelected = false;
				// The scan stops at the end of the selection or at a null element, whichever comes
				// first.
				for (int j=0; j<size && (selectMbo = (MboRemote) selected.elementAt(j))!=null; j++)
				{
					if (skdSelectAssetMbo.getString("assetnum").equalsIgnoreCase(selectMbo.getString("assetnum")) &&
						skdSelectAssetMbo.getString("siteid").equalsIgnoreCase(selectMbo.getString("siteid"))
					  )
					{
						stillSelected = true;
						break;
					}
				}
				if (!stillSelected)
				{
					skdSelectAssetSet.getMbo(k).delete();
				}
			}
		}
        // Second pass: each checked asset that has no live matching row in SKDPROJECTASSTS is
        // copied in as a new row.
        for (int x=0; x<selected.size(); x++)
        {
            Asset selectedMbo = null;
            selectedMbo = (Asset) selected.elementAt(x);
            MboSetRemote skdProjectAssets = mbo.getMboSet("SKDPROJECTASSTS");
            MboRemote skdProjectAssetMbo = null;
			boolean Assetfound = false;
            for (int k=0; (skdProjectAssetMbo = skdProjectAssets.getMbo(k)) != null; k++)
            {
                // Rows marked for deletion above do not count as present. Both assetnum and
                // siteid are compared here.
                if (skdProjectAssetMbo.getString("Assetnum").equals(selectedMbo.getString("Assetnum")) &&
                    skdProjectAssetMbo.getString("siteid").equals(selectedMbo.getString("siteid")) && !skdProjectAssetMbo.toBeDeleted())
                {
					Assetfound = true;
                    break;
                }
            }
			
			if (!Assetfound)
			{
				// The copy is made into the same set that was just searched, so a later selected
				// asset with the same assetnum and siteid finds this row and is not added twice.
				// The key fields come from the data source bean, and the asset fields from the
				// selected row.
				skdProjectAssetMbo = selectedMbo.copy(skdProjectAssets);
				skdProjectAssetMbo.setValue("name", mboDataBean.getString("name"),11L);
				skdProjectAssetMbo.setValue("objectname", mboDataBean.getString("objectname"),11L);
				skdProjectAssetMbo.setValue("queryname", mboDataBean.getString("queryname"),11L);
				skdProjectAssetMbo.setValue("assetnum", selectedMbo.getString("assetnum"),11L);
                skdProjectAssetMbo.setValue("orgid", selectedMbo.getString("orgid"),11L);
				skdProjectAssetMbo.setValue("siteid", selectedMbo.getString("siteid"),11L);
			}
        }

        // The list and the where clause are built in step. Example: checked A1 at S1 and A2 at S2,
        // with heavyitems off, give "A1|S1,A2|S2" and "(assetnum='A1' and siteid='S1') or
        // (assetnum='A2' and siteid='S2')". With heavyitems on, each group also gets " and
        // heavyitem=1".
        String assets = "";
        String whereClause  = "";
        String heavyItems = "";
        if (mboDataBean.getMbo().getBoolean("heavyitems"))
            heavyItems = " and heavyitem=1";
        for (int x=0; x<selected.size();x++)
        {
            MboRemote selmbo = (MboRemote)selected.elementAt(x);
            // Every item adds at least "|" to assets, so assets is empty only before the first
            // item. Separators therefore go in front of every item except the first.
            if (!assets.equals(""))
            {
                assets += ",";
                whereClause += " or ";
            }
            assets += selmbo.getString("assetnum");
            whereClause+= "(assetnum='";
            // quotes are doubled so the values stay SQL string literals
            whereClause+= selmbo.getString("assetnum").replace("'", "''");
            assets += "|";
            whereClause += "' and siteid='";
            assets += selmbo.getString("siteid");
            whereClause += selmbo.getString("siteid").replace("'", "''");
            whereClause += "'";
            whereClause += heavyItems;
            whereClause += ")";

        }

        // The joined list goes to the triggering field, and the clause to the whereclause
        // attribute of the data source's current record. That table is then refreshed, the dialog
        // is closed and a page refresh is queued.
        mboDataBean.setValue(dataattr, assets, 11L);
        mboDataBean.getMbo().setValue("whereclause",  whereClause, 11L);
        mboDataBean.getMbo().setFieldFlag("whereclause", 7L, true);
        mboDataBean.refreshTable();
        Utility.sendEvent(new WebClientEvent("dialogclose" , this.sessionContext.getCurrentPageId(), null, this.sessionContext));
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int refreshData() throws MXException, RemoteException
    {
        MboSetRemote assetSet = this.getMboSetRemote();
        // The base where clause is cleared on every refresh, so only the user where set below
        // filters the list.
        assetSet.setWhere("");
        boolean topassetonly = this.parent.getMbo().getBoolean("topassetonly");
        if (topassetonly)
            assetSet.setUserWhere("parent is null");
        else
            assetSet.setUserWhere("");
        // reset reloads the set, so the new filter takes effect before the table is redrawn.
        assetSet.reset();
        refreshTable();
        return 1;
    }
}
