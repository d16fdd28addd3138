/*
 * Computes labor availability and load for a scheduler project. The project's Gantt model is
 * requested asynchronously, the project's skdlaborhrs rows are deleted, and the model is awaited.
 * The resource tree is then walked depth-first, and a data-set bundle is built for each leaf
 * resource outside the COSTTYPE group. calculateLaborHrs is the entry point. loadProject must run
 * first because it sets userInfo and projectId, which the deletion and leaf processing read. Most
 * failures are printed and turned into a null result.
 */
package com.ibm.tivoli.maximo.skd.resources;

import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.AlternateAvailHashMap;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.ResourceData;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceCache;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import com.ibm.tivoli.maximo.util.buckets.IDataSet;

import ilog.views.gantt.IlvResource;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.iface.mic.MicUtil;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SKDResourceLoadCalculator {

	private SKDProject skdProject = null;
	private String projectId = null;
	private UserInfo userInfo = null;

	public SKDResourceLoadCalculator(SKDProject skdProject) {
		this.skdProject = skdProject;
	}
	
	/**
	 * Reads the numeric skdprojectid and renders it as a decimal string. Returns null when the
	 * value is absent or reading it throws.
	 */
	private String getCurrentProjectId(SKDProject skdProject) {
		try {
			MboValueData mvd = skdProject.getMboValueData("skdprojectid");
			if (mvd != null) {
				return String.valueOf(mvd.getDataAsLong());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the SCHEDULER service and requests the model as a Future, which lets the deletion
	 * run before the model is awaited. As side effects it records userInfo and the numeric
	 * projectId. The model itself is keyed by the SKDPROJECTID string. Returns null on failure.
	 */
	private Future<MXGanttModel> loadProject() {
		try {
			SKDAppService skdService = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
			String projectId = skdProject.getString("SKDPROJECTID");
			userInfo = skdProject.getUserInfo();
			this.projectId = getCurrentProjectId(skdProject);
			SKDAppServiceCache appCache = new SKDAppServiceCache(projectId);
			Future<MXGanttModel> model = skdService.getFutureModel(userInfo, projectId, appCache);
			return model;
		} catch (RemoteException | MXException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Depth-first walk over the resource tree. A resource whose _DATAGROUPNAME is COSTTYPE is
	 * skipped together with its subtree. A resource with children recurses into each child,
	 * threading the same list through. A leaf appends its bundle. Example: a root with craft A (no
	 * children) and craft B (three laborers) yields four entries: A, then the three laborers.
	 */
	private List<ListDataSets> processChildResoures(MXResource parentResource, MXGanttModel model, SKDProject skdProject, List<ListDataSets> result) {
		if ("COSTTYPE".equals(parentResource.getProperty("_DATAGROUPNAME"))) {
			return result;
		}
		
		int count = model.getChildCount(parentResource);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				result = processChildResoures((MXResource) model.getChildResource(parentResource, i), model, skdProject, result);
			}
		} else {
			try {
				// The project's display settings are pushed onto the shared model for each leaf
				// before applyLoadAndAvail, which reads the alternate-availability flag back from
				// the model.
				model.setResourceDisplay(this.skdProject.getString("RESOURCEDISPLAY"));
				model.setWeekday(this.skdProject.getString("STARTWEEKDAY"));
				model.setAlternateAvail(this.skdProject.getBoolean("alternateavail"));
				model.setAllowPastLoad(this.skdProject.getBoolean("allowpastload"));
			} catch (RemoteException | MXException e) {
				e.printStackTrace();
				return null;
			}
			result.add(applyLoadAndAvail(parentResource, model, userInfo, skdProject));
		}
		return result;
	}

	/**
	 * Caches the chart data on the resource under CHARTDATA, creating it on first use so later
	 * calls reuse the same instance.
	 */
	private ResourceData getResourceChartData(IMXResource res) {
		ResourceData chartData = (ResourceData) res.getUserData("CHARTDATA");
		if (chartData == null) {
			chartData = new ResourceData();
			res.setUserData("CHARTDATA", chartData);
		}
		return chartData;
	}

	/**
	 * Builds the project's alternate-availability map. When enabled, it loads from the database.
	 * Any load error disables the map and logs a warning instead of failing the calculation.
	 */
	private AlternateAvailHashMap getAlternateAvailHashMap(String projectId, ConnectionKey connectionKey, boolean isEnabled) {
		AlternateAvailHashMap alternateAvailHashMap = new AlternateAvailHashMap(projectId);
		alternateAvailHashMap.setEnabled(isEnabled);
		if (alternateAvailHashMap.isEnabled()) {
			try {
				alternateAvailHashMap.populateFromDd(connectionKey);
			} catch (MXApplicationException | SQLException | RemoteException e) {
				alternateAvailHashMap.setEnabled(false);
				Log.warn("Could not load alternate availability information", new Object[] { e });
			}
		}
		return alternateAvailHashMap;
	}

	/**
	 * Reads skd.avail.overlap, returning false both when the property is unset and when reading it
	 * throws.
	 */
	private boolean useOverlappingAvails() {
		try {
			return MicUtil.getBooleanProperty("skd.avail.overlap", false);
		} catch (MXApplicationException e) {
			return false;
		}
	}
	
	/**
	 * Runs one update on a pooled connection and commits. On any error it rolls back and rethrows
	 * as SchedulerException. The finally block closes a still-open statement and returns the
	 * connection to the pool.
	 */
	private void executeStatement(String sqlStatement, ConnectionKey connectionKey) throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();
		DBManager dbManager = mxServer.getDBManager();
		Connection connection = dbManager.getConnection(connectionKey);
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			long initTime = System.currentTimeMillis();

			stmt.executeUpdate(sqlStatement);

			System.out.println("[SQL] " + sqlStatement + " - Time: " + (System.currentTimeMillis() - initTime));

			stmt.close();
			// Clearing stmt after the explicit close keeps the finally block from closing it a
			// second time.
			stmt = null;
			connection.commit();
		} catch (Exception ex) {
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (Exception ex2) {
				// nothing to be done here
			}
			throw new SchedulerException("failedtopopulateactivities", ex);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ex3) {
				// nothing to be done here
			}
			if (connection != null) {
				dbManager.freeConnection(connectionKey);
			}
		}
	}
	
	/**
	 * Deletes labor hours for the id passed in, rather than for the stored projectId.
	 */
	public void deleteSKDLaborHrs(long SKDProjectId, ConnectionKey connectionKey) throws MXException, RemoteException {
		String deleteSKDCost = "delete from skdlaborhrs where skdprojectid=" + SKDProjectId;
		executeStatement(deleteSKDCost, connectionKey);
	}
	
	public class ResourceLoadAndAvailResult {
		public String resourceName = null;
		public List<IDataSet> load = null;
		public List<IDataSet> avails = null;
	}

	/**
	 * Builds one leaf's bundle from its cached chart data. Availability is computed with the
	 * alternate-availability map, load is computed separately, and both are packaged with the
	 * chart's shift dates. The name comes from the CRAFT property and stays null when that
	 * property is absent. Returns null if the server date cannot be read.
	 */
	private ListDataSets applyLoadAndAvail(MXResource res, MXGanttModel m, UserInfo userInfo, SKDProject skdProject) {
		Map<Object, Number> availableResourceHours = new HashMap<Object, Number>();
		Map<Object, Number> loadedResourceHours = new HashMap<Object, Number>();
		ResourceData chartData = getResourceChartData(res);

		Date now = null;
		try {
			now = MXServer.getMXServer().getDate(userInfo.getLocale(), userInfo.getTimeZone());
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}

		now = DateTimeUtility.trimToDay(now);
		String group = "common";

		// Show how much capacity is available
		AlternateAvailHashMap alternateAvailHashMap = getAlternateAvailHashMap(m.getProjectName(),
				userInfo.getConnectionKey(), m.isAlternateAvailEnabled());
		ListAvailDataSets listAvailDataSets = chartData.getAvailableHoursData(m, res, userInfo, alternateAvailHashMap);

		// Calculate how much capacity is allocated to items being worked
		ListLoadDataSets loadDataSet = chartData.getLoadHoursData(m, res, userInfo);

		ListDataSets result = new ListDataSets();
		result.listAvailDataSets = listAvailDataSets;
		result.shiftDatesList = chartData.shiftDatesList;
		result.listLoadDataSets = loadDataSet;
		if (res.getProperty("CRAFT") != null) {
			result.resourceName = res.getProperty("CRAFT").toString();
		}

		return result;
	}

	/**
	 * Returns one bundle per processed leaf in tree order. Returns null if the deletion or the
	 * model retrieval fails.
	 */
	public List<ListDataSets> calculateLaborHrs() {
		Future<MXGanttModel> model = loadProject();
		MXGanttModel m = null;

		try {
			// Runs after loadProject has set the projectId and userInfo that this deletion uses.
			// It runs before the model is awaited.
			deleteSKDLaborHours();
			m = model.get();
		} catch (InterruptedException | ExecutionException | RemoteException | MXException e) {
			e.printStackTrace();
			return null;
		}

		IlvResource res = m.getRootResource();
		List<ListDataSets> result = new ArrayList<ListDataSets>();
		result = processChildResoures((MXResource) res, m, skdProject, result);
		return result;
	}
	
	/**
	 * Deletes by the projectId stored by loadProject, using a DBShortcut on the user's connection.
	 * The shortcut is closed even when the delete fails.
	 */
	public void deleteSKDLaborHours() throws MXException, RemoteException {
		String deleteSKDCost = String.format("delete from skdlaborhrs where skdprojectid=%s", projectId);
		DBShortcut dbs = new DBShortcut();
		dbs.connect(userInfo.getConnectionKey());
		try {
			dbs.execute(new SqlFormat(deleteSKDCost));
			dbs.commit();
		} finally {
			dbs.close();
		}
	}

}
