/*
 * Lets the user pick locations for a scheduling query from a multiselect list and stores them as
 * rows of the parent record's SKDPROJECTASSTS relationship. getMboSetRemote limits the list to
 * locations in the hierarchy of the application record's systemid and preselects the locations
 * already stored. refreshData can narrow the list further to top-level locations. selectLocations
 * then reconciles the stored rows with the current selection, writes a comma list and an OR'ed
 * where clause into the calling data bean, and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

import psdi.app.location.Location;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Multiselect bean for location selection to a Project using LOCATIONS quick
 * query
 */

public class SKDProjectLocationsBean extends MultiselectDataBean {

	/**
	 * Returns the locations of the current system and pre-selects the
	 * locations which are already present in the project's asset list
	 */

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		// The superclass set is rebuilt by setSystemId, which replaces any user where clause with
		// the systemid filter and resets the set, so filters entered earlier are dropped.
		MboSetRemote mboSet = super.getMboSetRemote();
		setSystemId(mboSet);

		// Stored rows are read through a named relationship keyed on the parent's name, objectname
		// and queryname, the same key that SKDQueryDataBean's clear actions delete by.
		MboSetRemote skdSelectAssetSet = parent.getMbo().getMboSet(
				"$skdprojectAssets", "SKDPROJECTASSTS",
				"name=:name and objectname=:objectname and queryname=:queryname");

		int[] selected = new int[10000];
		int k = 0;
		Arrays.fill(selected, -1);
		if (!skdSelectAssetSet.isEmpty()) {
			int count = skdSelectAssetSet.count();
			for (int i = 0; i < count; i++) {
				MboRemote asset = skdSelectAssetSet.getMbo(i);

				// Scans the location set from index 0 until getMbo returns null and selects the
				// first location whose location and siteid equal the stored row's assetnum and
				// siteid, compared case-sensitively; a stored row with no match selects nothing.
				for (int x = 0; mboSet.getMbo(x) != null; x++) {

					// match on site as well as location
					if ((mboSet.getMbo(x).getString("location"))
							.equals(asset.getString("assetnum"))
							&& (mboSet.getMbo(x).getString("siteid"))
									.equals(asset.getString("siteid"))) {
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

	/**
	 * Stores the selected locations in the project's asset list, builds the
	 * list and where clause of the query and closes the dialog
	 */

	public int selectLocations() throws RemoteException, MXException {
		// The control that opened the dialog names, through its dataattribute and datasrc
		// properties, the data bean and the attribute that receive the resulting list.
		ControlHandler triggerField = (creatingEvent.getSourceControl());
		String dataattr = triggerField.getProperties().getString(
				"dataattribute");
		String datasrc = triggerField.getProperties().getString("datasrc");
		DataBean mboDataBean = app.getDataBean(datasrc);

		MboRemote mbo = parent.getMbo();

		Vector selected = getMboSet().getSelection();

		// An empty selection is refused with the parent's name in the message; when bidirectional
		// text is enabled, the name is wrapped for display first.
		if (selected.size() == 0) {
			Object param[] = { mbo.getString("name") };

			if (BidiUtils.isBidiEnabled()) {
				param[0] = BidiUtils.buildAndPush(getMboName(), "name",
						(String) param[0],
						getMXSession().getUserInfo().getLangCode());
			}

			throw new MXApplicationException("scheduler",
					"skdprojectlocation_required", param);
		}

		int size = selected.size();
		MboSetRemote skdSelectAssetSet = null;
		skdSelectAssetSet = mbo.getMboSet("SKDPROJECTASSTS");
		if (!skdSelectAssetSet.isEmpty()) {
			MboRemote skdSelectAssetMbo = null;
			// Deletes stored rows whose assetnum and siteid match no selected location, compared
			// ignoring case, so a stored row that is still selected is kept.
			for (int k = 0; (skdSelectAssetMbo = skdSelectAssetSet.getMbo(k)) != null; k++, skdSelectAssetMbo = skdSelectAssetSet
					.getMbo(k)) {

				size = selected.size();

				MboRemote selectMbo = null;

				boolean stillSelected = false;

				for (int j = 0; j < size
						&& (selectMbo = (MboRemote) selected.elementAt(j)) != null; j++) {

					if (skdSelectAssetMbo.getString("assetnum")
							.equalsIgnoreCase(selectMbo.getString("location"))) {

						if (skdSelectAssetMbo.getString("siteid")
								.equalsIgnoreCase(
										selectMbo.getString("siteid"))) {
							stillSelected = true;

							break;
						}

					}

				}

				// remove assets that are no longer selected
				if (!stillSelected) {
					skdSelectAssetSet.getMbo(k).delete();
				}
			}

		}
		// Adds a row for each selected location that has no stored row yet. A stored row counts
		// when its assetnum and siteid equal the location's, case-sensitive, and it is not marked
		// for deletion.
		for (int x = 0; x < selected.size(); x++) {

			Location selectedMbo = null;
			selectedMbo = (Location) selected.elementAt(x);
			MboSetRemote skdProjectAssets = mbo.getMboSet("SKDPROJECTASSTS");
			MboRemote skdProjectAssetMbo = null;
			boolean Assetfound = false;
			for (int k = 0; (skdProjectAssetMbo = skdProjectAssets.getMbo(k)) != null; k++) {
				if ((skdProjectAssetMbo.getString("Assetnum"))
						.equals(selectedMbo.getString("location"))
						&& skdProjectAssetMbo.getString("siteid").equals(
								selectedMbo.getString("siteid"))
						&& !skdProjectAssetMbo.toBeDeleted()) {
					Assetfound = true;
					break;
				}
			}
			if (!Assetfound) {
				skdProjectAssetMbo = selectedMbo.copy(skdProjectAssets);
				skdProjectAssetMbo.setValue("name", mboDataBean
						.getString("name"), 11L);
				skdProjectAssetMbo.setValue("objectname", mboDataBean
						.getString("objectname"), 11L);
				skdProjectAssetMbo.setValue("queryname", mboDataBean
						.getString("queryname"), 11L);

				skdProjectAssetMbo.setValue("assetnum", selectedMbo
						.getString("location"), 11L);
				skdProjectAssetMbo.setValue("orgid", selectedMbo
						.getString("orgid"), 11L);
				skdProjectAssetMbo.setValue("siteid", selectedMbo
						.getString("siteid"), 11L);
			}
		}

		String assets = "";
		String whereClause = "";
		String heavyItems = "";

		if (mboDataBean.getMbo().getBoolean("heavyitems")) {
			heavyItems = " and heavyitem=1";
		}

		// Worked example: selecting A1 at site S1 and B'2 at site S1 with heavyitems set gives
		// assets A1|S1,B'2|S1 and the clause (location='A1' and siteid='S1' and heavyitem=1) or
		// (location='B''2' and siteid='S1' and heavyitem=1); quotes are doubled only in the
		// clause.
		for (int x = 0; x < selected.size(); x++) {
			MboRemote selmbo = (MboRemote) selected.elementAt(x);
			if (!assets.equals("")) {
				assets += ",";
				whereClause += " or ";
			}
			assets += (selmbo.getString("location"));

			whereClause += "(location='";
			whereClause += (selmbo.getString("location").replace("'", "''"));

			assets += "|";
			whereClause += "' and siteid='";

			assets += (selmbo.getString("siteid"));

			whereClause += (selmbo.getString("siteid").replace("'", "''"));
			whereClause += "'";

			whereClause += heavyItems;
			whereClause += ")";
		}

		// The list goes to the attribute named by the triggering control, while the clause is
		// always written to the whereclause of the data bean's current record.
		mboDataBean.setValue(dataattr, assets, 11L);
		mboDataBean.getMbo().setValue("whereclause", whereClause,
				11L);
		mboDataBean.getMbo().setFieldFlag("whereclause", 7L, true);
		mboDataBean.refreshTable();

		// The dialog is closed only after all values are set, and a page refresh is queued after
		// that.
		WebClientEvent sce = new WebClientEvent("dialogclose",
				sessionContext.getCurrentPageId(), null, sessionContext);

		Utility.sendEvent(sce);
		sessionContext.queueRefreshEvent();
		return 1;
	}

	/**
	 * refresh data
	 */
	public int refreshData() throws MXException, RemoteException {
		// Calls the override above, so the set already carries the systemid filter and the
		// preselection before the top-level condition is appended.
		MboSetRemote locationSet = getMboSetRemote();
		/*
		 * restrict the list to top level locations when requested
		 */
		boolean topLocationOnly = parent.getMbo().getBoolean("toplocationonly");
		if (topLocationOnly) {
			StringBuffer locationWhere = new StringBuffer();
			// The existing complete where clause is kept and the new condition is joined to it
			// with and; if that clause is empty, the condition stands alone.
			locationWhere.append(locationSet.getCompleteWhere());
			if (locationWhere.length() > 0) {
				locationWhere.append(" and ");
			}
			locationWhere
					.append(" location in (select location from lochierarchy where parent is null)");
			locationSet.setUserWhere(locationWhere.toString());
		}
		locationSet.reset();
		refreshTable();
		return 1;
	}

	/*
	 * method to setSystemId on the mboSet
	 */
	private void setSystemId(MboSetRemote mboSet) throws MXException,
			RemoteException {

		// Reads systemid from the application's main record; the formatted condition goes inside a
		// lochierarchy subquery so that only locations in that system's hierarchy remain.
		String systemid = app.getAppBean().getMbo().getString("systemid");

		SqlFormat sqf = new SqlFormat("systemid=:1");
		sqf.setObject(1, "UPPER", systemid);
		mboSet.setUserWhere("");
		StringBuffer whereStr = new StringBuffer();
		whereStr
				.append("location in ( select location from lochierarchy where ");
		whereStr.append(sqf.format());
		whereStr.append(")");
		mboSet.setUserWhere(whereStr.toString());
		mboSet.reset();

	}
}
