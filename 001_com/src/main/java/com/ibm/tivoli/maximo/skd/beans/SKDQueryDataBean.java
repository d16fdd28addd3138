/*
 * Guards and actions for the query rows of a scheduling project. Adding or copying a query is
 * allowed only to the user who created the project, and is refused when the query is read-only or
 * when a location query lacks a systemid. addrow throws these errors, while selectquery shows them
 * in a message box. Other actions queue the quick-query event that matches the query's data
 * source, or clear stored lists and conditions from the current query record.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Databean to handle the scheduling query
 */

public class SKDQueryDataBean extends DataBean {

	/** Constructor */
	public SKDQueryDataBean() {
	}

	/**
	 * adds the row to the query object: only works for createby same as
	 * authenticated user name
	 */
	@Override
	public int addrow() throws MXException {
		try {

			MboRemote appMbo = this.app.getAppBean().getMbo();
			String userName = appMbo.getUserInfo().getUserName();

			// Compared case-sensitively with the authenticated user's name; the creator's name is
			// placed in the message, wrapped for bidirectional text when that is enabled.
			if (!appMbo.getString("createby").equals(userName)) {
				Object[] param = {appMbo.getString("createby")};

				if (BidiUtils.isBidiEnabled()) {
				    param[0] = BidiUtils.buildAndPush(this.getMboName(),
						"createby", (java.lang.String) param[0], this
								.getMXSession().getUserInfo().getLangCode());
				}

				throw new MXApplicationException("scheduler",
						"skdquery_cannotadd", param);
			}

			// Read-only check: for SKDACTQUERY or SKDASSETLOCQUERY queries, or for any snapshot,
			// adding fails when the status translates to the internal value APPR; a snapshot fails
			// whatever its status.
			if (this.getMboSet().getRelationName().equalsIgnoreCase(
					"SKDACTQUERY")
					|| this.getMboSet().getRelationName().equalsIgnoreCase(
							"SKDASSETLOCQUERY")
					|| appMbo.getBoolean("snapshot")) {
				Translate translate = MXServer
						.getMXServer().getMaximoDD().getTranslator();
				if (translate.toInternalString("SCHDSTATUS",
						appMbo.getString("status")).equalsIgnoreCase("APPR")
						|| appMbo.getBoolean("snapshot")) {
					throw new MXApplicationException("scheduler",
							"skdquery_readonly");
				}
			}

			// Location-activity queries need a systemid on the project; a null value and an empty
			// value both count as missing.
			if (this.getMboSet().getRelationName().equalsIgnoreCase(
					"SKDLOCACTQUERY")
					&& (appMbo.getString("systemid") == null || appMbo
							.getString("systemid").equals(""))) {
				throw new MXApplicationException("scheduler", "systemisnotset");
			}

			// The row is added only after every check passes; a RemoteException from the checks or
			// from the add is passed to handleRemoteException instead of being thrown.
			super.addrow();

		} catch (java.rmi.RemoteException e) {
			this.handleRemoteException(e);
		}

		return 1;
	}

	/*
	 * validates that the query may be copied: shows the error in a message
	 * box otherwise
	 */
	public int selectquery() throws MXException, RemoteException {
		MboRemote appMbo = this.app.getAppBean().getMbo();
		String userName = appMbo.getUserName();
		String createdBy = appMbo.getString("CREATEBY");

		WebClientEvent event = this.clientSession.getCurrentEvent();

		// The checks run in this order: systemid, creator, read-only; the first failure is shown
		// and the remaining checks are skipped.
		try {
			if (this.getMboSet().getRelationName().equalsIgnoreCase(
					"SKDLOCACTQUERY")
					&& (appMbo.getString("systemid") == null || appMbo
							.getString("systemid").equals(""))) {
				throw new MXApplicationException("scheduler", "systemisnotset");

			}

			if (!userName.equals(createdBy)) {
				Object param[] = {createdBy};
				
				if (BidiUtils.isBidiEnabled()) {
				    param[0] = BidiUtils.buildAndPush(this.getMboName(),
						"CREATEBY", (java.lang.String) param[0], this
								.getMXSession().getUserInfo().getLangCode());
				}

				throw new MXApplicationException("scheduler",
						"skdquery_cannotcopy", param);
			}
			// Unlike addrow, this read-only check covers only SKDACTQUERY queries and snapshots,
			// not SKDASSETLOCQUERY.
			if (this.getMboSet().getRelationName().equalsIgnoreCase(
					"SKDACTQUERY")
					|| appMbo.getBoolean("snapshot")) {
				Translate translate = MXServer
						.getMXServer().getMaximoDD().getTranslator();
				if (translate.toInternalString("SCHDSTATUS",
						appMbo.getString("status")).equalsIgnoreCase("APPR")
						|| appMbo.getBoolean("snapshot")) {
					throw new MXApplicationException("scheduler",
							"skdquery_readonly");
				}
			}
		}

		catch (MXException e) {
			// Errors are shown to the user instead of thrown, and the method returns 1; it returns
			// 2 only when all checks pass.
			this.clientSession.showMessageBox(event, e);
			return 1;
		}

		return 2;

	}

	/**
	 * allows the Define constraints button only if the query has records
	 */
	public int define_wo_qry() throws MXException, RemoteException {

		// An empty query set blocks the action with no_asset_query; otherwise the method returns
		// 2.
		if (this.getMboSet().isEmpty()) {

			throw new MXApplicationException("scheduler", "no_asset_query");
		}

		return 2;

	}

	/*
	 * queues the quick query event matching the data source of the query
	 */

	public int skdquickquerybuilder() throws MXException, RemoteException {
		// When the set has no current record, nothing is queued; an empty objectname throws a
		// system error, and an objectname not listed below queues no event.
		MboRemote skdQueryMbo = this.getMboSetRemote().getMbo();
		MboRemote skdProject = app.getAppBean().getMbo();
		String useWith = skdProject.getString("USEWITH");
		if (skdQueryMbo != null) {

			String datasrcname = skdQueryMbo.getString("objectname");
			if (datasrcname.equals("")) {
				throw new MXSystemException("scheduler", "specifydatasource");
			}
			if (datasrcname.equalsIgnoreCase("LOCATIONS")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_location", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("WORKORDER")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_wo", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("WOCHANGE")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_change", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("WOACTIVITY")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_activity", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("WORELEASE")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_release", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("PM")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_pm", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("AMCREWT")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_amcrewt", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("AMCREW")) {
				// Crews get quickquery_amcrew for SKDAVAILABILITY rows, or for SKDACTIVITY rows
				// when the project's USEWITH is CGRPASSIGN; every other case gets
				// quickquery_amcrew_avl.
				if (skdQueryMbo.getString("skdobjectname")
						.equalsIgnoreCase("SKDAVAILABILITY")
						|| ((useWith != null)
								&& useWith.equalsIgnoreCase("CGRPASSIGN") && skdQueryMbo
								.getString("skdobjectname")
								.equalsIgnoreCase("SKDACTIVITY"))) {
					clientSession.queueEvent(new WebClientEvent("quickquery_amcrew",
									app.getId(), null, clientSession));
				} else {
					clientSession.queueEvent(new WebClientEvent(
							"quickquery_amcrew_avl", app.getId(), null, clientSession));
				}
			} else if (datasrcname.equalsIgnoreCase("LABOR")) {
				// For labor, SKDAVAILABILITY rows get quickquery_labor and all other rows get
				// quickquery_labor_avl; for assets below, the mapping is the other way round.
				if (skdQueryMbo.getString("skdobjectname").equalsIgnoreCase(
						"SKDAVAILABILITY")) {
					clientSession.queueEvent(new WebClientEvent("quickquery_labor", app
									.getId(), null, clientSession));
				} else {
					clientSession.queueEvent(new WebClientEvent("quickquery_labor_avl",
									app.getId(), null, clientSession));
				}
			} else if (datasrcname.equalsIgnoreCase("CRAFT")) {
				clientSession.queueEvent(new WebClientEvent("quickquery_craft", app
								.getId(), null, clientSession));
			} else if (datasrcname.equalsIgnoreCase("ASSET")) {

				if (skdQueryMbo.getString("skdobjectname").equalsIgnoreCase(
						"SKDAVAILABILITY")) {
					clientSession.queueEvent(new WebClientEvent("quickquery_asset_avl",
									app.getId(), null, clientSession));
				} else {
					clientSession.queueEvent(new WebClientEvent("quickquery_asset", app
									.getId(), null, clientSession));
				}
			} else if (datasrcname.equalsIgnoreCase("TOOLITEM")) {
				// Tool items choose their event by the relationship of this bean's set, not by the
				// row's skdobjectname.
				if (this.getMboSet().getRelationName().equalsIgnoreCase(
						"SKDRESQUERY")) {
					clientSession.queueEvent(new WebClientEvent("quickquery_toolitem",
									app.getId(), null, clientSession));
				} else {
					clientSession.queueEvent(new WebClientEvent(
							"quickquery_toolitem_res", app.getId(), null, clientSession));

				}
			} 
		}
		return 1;
	}

	/**
	 * clears up any previous list defined and query conditions defined for Asset
	 * records
	 */

	public int skdprojectassetsclear() throws MXException, RemoteException {
		// Clears the where clause and the list condition and resets the whereclause field flag. It
		// then deletes every stored row keyed on this record's name, objectname and queryname,
		// which are the same rows that SKDProjectLocationsBean preselects.
		DataBean mboDataBean = this;
		mboDataBean.getMbo().setValueNull("whereclause",
				11L);
		mboDataBean.getMbo().setValueNull("listwhere",
				11L);
		mboDataBean.getMbo().setFieldFlag("whereclause", 7L, false);
		mboDataBean.refreshTable();
		MboRemote mboDataBeanMbo = getMbo();
	MboSetRemote skdProjectAssetsDataBeanMboSet = mboDataBeanMbo.getMboSet("$skdprojectAssets",
			"SKDPROJECTASSTS", "name=:name and objectname=:objectname and queryname=:queryname");

		skdProjectAssetsDataBeanMboSet.deleteAll(11L);

		return 1;
	}

	/**
	 * clears up any previous list defined and query conditions defined for
	 * Location records
	 */

	public int skdprojectlocsclear() throws MXException, RemoteException {
		// Does the same as skdprojectassetsclear through the same $skdprojectAssets relationship,
		// so location lists and asset lists share one store.
		DataBean mboDataBean = this;
		mboDataBean.getMbo().setValueNull("whereclause",
				11L);
		mboDataBean.getMbo().setValueNull("listwhere",
				11L);
		mboDataBean.getMbo().setFieldFlag("whereclause", 7L, false);
		mboDataBean.refreshTable();
		MboRemote mboDataBeanMbo = this.getMbo();
		MboSetRemote skdProjectAssetsDataBeanMboSet = mboDataBeanMbo
				.getMboSet("$skdprojectAssets", "SKDPROJECTASSTS",
						"name=:name and objectname=:objectname and queryname=:queryname");

		skdProjectAssetsDataBeanMboSet.deleteAll(11L);

		return 1;
	}

	/**
	 * clears up any previous list defined for any Resource objects like
	 * Locations, Work Locations, Asset, Computer Systems, etc.,
	 */
	public int skdqueryobjectsclear() throws MXException, RemoteException {
		// Only listobject is cleared here and the where clauses stay; all SKDPROJECTOBJ rows of
		// the current record are deleted.
		DataBean mboDataBean = this;
		mboDataBean.getMbo().setValueNull("listobject",
				11L);
		mboDataBean.refreshTable();
		MboRemote mboDataBeanMbo = this.getMbo();
		MboSetRemote skdProjectObjDataBeanMboSet = mboDataBeanMbo
				.getMboSet("SKDPROJECTOBJ");
		skdProjectObjDataBeanMboSet.deleteAll(11L);

		return 1;
	}

}
