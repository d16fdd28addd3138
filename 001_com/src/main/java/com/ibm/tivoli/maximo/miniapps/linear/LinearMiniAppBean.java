/*
 * Backs a linear mini-app that shows an asset's measures as a tree grid with Gantt-style run bars,
 * answering client events for labels, UI setup, root rows and deferred child rows. Every row
 * request goes through a LinearClientSession, whose JSON items become DataRow rows with ids joined
 * by "--" from parent to child. setupBean must run before the other handlers: it creates the set
 * of rows being loaded and attaches one shared listener to main-app data beans, recording each
 * bean's layer path. When such a bean's structure changes, the listener asks the client to refresh
 * the matching row, unless that row's child data is being loaded at that moment.
 */
package com.ibm.tivoli.maximo.miniapps.linear;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.ResetListener;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import psdi.util.HTML;
import psdi.util.MXException;
import psdi.webclient.beans.linear.LinearClientSession;
import psdi.webclient.controls.Tab;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.session.WebClientSession;

public class LinearMiniAppBean extends CommonLinearMiniAppBean implements ResetListener{
	
	/**
	 * Session used by getRefreshedData; it is assigned in setupBean and again in getRootData, and
	 * must be set before any refresh or reset request.
	 */
	private LinearClientSession lcSession;
	DataBean appBean = this;	
	/**
	 * Maps a main-app data bean id to its layer path, either a top-level id or "work--<child id>"
	 * for entries nested under the "work" set entry.
	 */
	Map<String, String> lvcLayers;
	/**
	 * Layer paths whose child data getChildData is fetching; the listener skips refreshes for
	 * these. It is created in setupBean, not in the constructor.
	 */
	Set<String> initChildDataRetrieved;
	/**
	 * Joins id parts into row ids and splits them apart again in getChildData.
	 */
	final String keySeperator = "--";
	/**
	 * Suffix given to leaf rows, followed by the item's index, so that leaf ids stay distinct;
	 * getChildData drops it again when building request tokens.
	 */
	final String keyUniqueIDSeperator = "--KeepUnique";
	
	public LinearMiniAppBean()
	{	
		super();
		// The listener built here uses initChildDataRetrieved, which is only created in setupBean,
		// so events are expected only after setupBean has run.
		lvcLayers = new HashMap<String, String>();
		
		listener = new DataBeanListener() {
				
				@Override
				public void dataChangedEvent(DataBean speaker) {
					linearLogger.debug("LinearMiniAppBean dataChangedEvent");
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public void structureChangedEvent (DataBean speaker){

					if (speaker == null) 
						return;
					
					// The speaker counts only if its creator's data source matches a registered
					// bean id, compared without regard to case. A match whose layer path is
					// currently being loaded is ignored.
					boolean datasourceSpeaker = false;
					if (lvcLayers != null)
					{
						Iterator<Map.Entry<String, String>> it = lvcLayers.entrySet().iterator();
						while (it.hasNext()) 
						{
							Map.Entry<String, String> pair = (Map.Entry<String, String>)it.next();
							
							if (pair.getKey().equalsIgnoreCase(speaker.getCreator().getDataSource())){
								datasourceSpeaker = true;
								// Rows whose child data is being retrieved are not refreshed
								if (initChildDataRetrieved.contains(pair.getValue()))									
									datasourceSpeaker = false;
								break;
							}
						}													
					}			
					
					if (!(datasourceSpeaker))
						return;

					if (!isLinear())
						return;

					// A fresh asset request supplies the root id that prefixes every row id.
					String[] tokenAsset = { "asset" };
					JSONObject assetJsonObj = getRefreshedData(tokenAsset);

					if (assetJsonObj == null)
						return;
					
					// Refresh only when table state flag 2048 is set
					if (speaker.isTableStateFlagSet(2048L))
					{
						if (assetJsonObj.get("id") != null){
							String mainId = assetJsonObj.get("id").toString();
							String dataSourceValue = (String)lvcLayers.get(speaker.getCreator().getDataSource());
							if (!(dataSourceValue == null || dataSourceValue.isEmpty()))
							{
								if (((MiniAppControl)creator).isMiniAppVisible())
								{	
									// For example, root id "A1" and layer "work--workorders" give
									// row "A1--work--workorders", which is the id buildChildItems
									// gave that row.
									String trowId = mainId + keySeperator + dataSourceValue;
									send_client_treegrid_from_to_measure();
									send_client_treegrid_refresh(trowId);
								}
							}								
						}
						else
						{
							linearLogger.debug("LinearMiniAppBean assetJsonObj.get(\"id\") == null");
						}						
					}
				}
			};		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setupBean(WebClientSession wcs) {
		// Attaches the listener only to beans that exist in the current app. If reading the set
		// info throws, beans registered before the failure keep their listener.
		super.setupBean(wcs);
		initChildDataRetrieved = new HashSet<String>();
				
		try {

			// Register dataBean listener to synchronize control value between mainapp and linear miniapp
			lcSession = LinearClientSession.getInstance(wcs);
			
			JSONObject setInfo = lcSession.getSetInfo(wcs);
		
			JSONArray childArray =  (JSONArray) setInfo.get("children");
			
			// Only the entry with id "work" is searched one level deeper. Every other entry is
			// registered directly by its own dataBeanId.
			for (Iterator<JSONObject> iterator = childArray.iterator(); iterator.hasNext();) {
			
				JSONObject object = iterator.next();
				if (object.get("id").toString().equalsIgnoreCase("work"))
				{
					JSONArray workChildArray =  (JSONArray) object.get("children");
					for (Iterator<JSONObject> iterator1 = workChildArray.iterator(); iterator1.hasNext();) 
					{
						JSONObject workObject = iterator1.next();

						String dataBeanId = (String)workObject.get("dataBeanId");
						
						// Check if bean id exists in currentApp before adding listener
						if (dataBeanId != null && (lcSession.getCurrentApp().getDataBean(dataBeanId) != null))
						{
							lcSession.getCurrentApp().getDataBean(dataBeanId).addListener(listener);
							// For example, a "workorders" child of "work" is stored as
							// "work--workorders".
							lvcLayers.put(dataBeanId, object.get("id").toString() + keySeperator + workObject.get("id").toString());
						}
					}
				} else {
					
					String dataBeanId = (String)object.get("dataBeanId");

					// Check if bean id exists in currentApp before adding listener
					if (dataBeanId != null && (lcSession.getCurrentApp().getDataBean(dataBeanId) != null))
					{
						lcSession.getCurrentApp().getDataBean(dataBeanId).addListener(listener);
						lvcLayers.put(dataBeanId, object.get("id").toString());
					}
				}
			} 
		} catch (IOException e) {
			linearLogger.error(e.getMessage());
			e.printStackTrace();
		}	
	}

	/**
	 * Does nothing unless the mini-app is visible. The reset request's reply is ignored, and only
	 * the client reset message matters.
	 */
	@Override
	public void onReset() {
		// Retrieve the reset data, then ask the client to reset the tree grid
		if (((MiniAppControl)creator).isMiniAppVisible())
		{	
			linearLogger.debug("LinearMiniAppBean is OnRest");
		   	String[] tokenReset = { "reset" };
			getRefreshedData(tokenReset);
			
			send_client_treegrid_reset();
		}
	}
	
	@MXEvent("load_labels")
	public JSONObject loadLocalizedData()
	{
		// Localized text is resolved through the mini-app control for the current client session.
		return TreeGridUtil.loadTreeGridLocalizedText(clientSession, (MiniAppControl)creator);
	}
	
	@MXEvent("create_ui")
	public JSONObject createUI()
	{
		try {
			// The ui.json template is read as a resource of the mini-app control on every call, so
			// changes to the returned object do not carry over between calls.
			JSONObject jo = (JSONObject) JSONObject.parse(loadResource("ui.json"));

			// Without a parent Mbo, the template is returned unchanged, with no config id, Gantt
			// range or localized labels.
			if (getParent() != null && getParent().getMbo() != null)
			{
				
				Double fromMeasure = getParent().getMbo().getDouble("FROMMEASURE"); 
				Double toMeasure = getParent().getMbo().getDouble("TOMEASURE");
				// The config id built from this reads "<user name>_UID<unique id>_Linear", so
				// saved grid settings are kept per user and per record.
				long mboUniqueIdValue = getParent().getMbo().getLong(this.getParent().getUniqueIdName());

				//set configurationID to be used to store user settings
				JSONObject configuration = (JSONObject) jo.get("Cfg"); 

				// Get client user name to differentiate saved user settings based on current login user name for same Mbo Object
				configuration.put("CfgId" , clientSession.getUserInfo().getUserName() + "_UID" + Long.toString(mboUniqueIdValue) + "_Linear");
				
				//Get RightCols array from ui.json definitions
				JSONArray rightCols = (JSONArray) jo.get("RightCols");
								
				// Only the first column of type "Gantt" gets the parent's FROMMEASURE/TOMEASURE as
				// its base and finish.
				for (int i = 0; i < rightCols.size(); i++){
					JSONObject child = (JSONObject) rightCols.get(i);
					
					if (child.get("Type").toString().equalsIgnoreCase("Gantt"))
					{
						child.put("GanttBase", fromMeasure);
						child.put("GanttFinish", toMeasure);
						child.put("MenuName", label("gantt_chartMenuName"));
						break;
					}
				}	
				
				//Get Header object from ui.json definitions
				JSONObject header = (JSONObject) jo.get("Header");
				
				Iterator<?> itrKeys = header.keySet().iterator(); 
				
				// Header keys with an empty value stay empty; the others are replaced by the label
				// "gantt_header_<key>".
				while (itrKeys.hasNext()) {
					String headerKey = (String) itrKeys.next();
					String headerValue = (String)header.get(headerKey);
					if (!(headerValue.isEmpty()))
					{
						header.put(headerKey, label("gantt_header_" + headerKey));
					}
				}
		

				JSONObject toolbar = (JSONObject) jo.get("Toolbar");
				toolbar.put("ZoomHtmlPrefix", "<b>" + label("gantt_zoomTo") + " <span style=\"color:blue;\">");
				
				JSONArray zoomArray = (JSONArray) jo.get("Zoom");
				
				// Zoom entries without a name are left as they are.
				for (int i = 0; i < zoomArray.size(); i++)
				{
					JSONObject zoomObject = (JSONObject)zoomArray.get(i);					
					String zoomName = (String) zoomObject.get("Name");
					if (!(zoomName == null || zoomName.isEmpty()))
					{
						zoomObject.put("Name", label("gantt_zoom_" + zoomName));
					}
				}		
				
				// If logging level is debug enable debugging information
				if (linearLogger.isDebugEnabled())
				{
					
					// Adds a Debug cell to the toolbar's comma-separated cell list.
					String cells = (String)toolbar.get("Cells");
					
					toolbar.put("Cells", cells + ",Debug");
				}
				
				return jo;
			}

			return jo;
				
		} catch (IOException | MXException e) {
			linearLogger.error(e.getMessage());
			e.printStackTrace();
		} 

		return null;
	}

	@SuppressWarnings("unchecked")
	@MXEvent(value="get_root_data")
	public JSONObject getRootData() throws MXException
	{
		// Resets the session first, then asks for the asset tree. This also reassigns lcSession
		// for later refreshes.
		WebClientSession wcs = clientSession;
		LinearClientSession restSession = (LinearClientSession) LinearClientSession.getInstance(wcs);
		lcSession = restSession;

	  	String[] tokenAsset = { "asset" };
	   	String[] tokenReset = { "reset" };
	   	JSONObject jsonObject = null;
		
		getRefreshedData(tokenReset);
		
		try {
		
			jsonObject = restSession.handleRequest(tokenAsset);
			
		} catch (ServletException | IOException e1) {
			linearLogger.error(e1.getMessage());
			e1.printStackTrace();
			// When the request fails, the client gets a read-only OK reply instead of rows.
			return ReplyBuilder.OK_INSTANCE_READONLY;
		}
		
		String rootId = (String) jsonObject.get("id");

		// Fall back to a sample asset structure when no root id is returned
		if (rootId == null)
		{
			String sample ="{\"id\":\"I-95N\",\"items\":[{\"id\":\"work\",\"items\":"
					+ "[{\"id\":\"workorders\",\"items\":\"deferred\",\"label\":\"Work Orders\",\"tooltip\":\"\"},"
					+ "{\"id\":\"tickets\",\"items\":\"deferred\",\"label\":\"Tickets\",\"tooltip\":\"\"}],\"label\":\"Work\",\"tooltip\":\"\"},"
					+ "{\"id\":\"features\",\"items\":\"deferred\",\"label\":\"Features\",\"tooltip\":\"\"},"
					+ "{\"id\":\"relationships\",\"items\":\"deferred\",\"label\":\"Relationships\",\"tooltip\":\"\"},"
 					+ "{\"id\":\"specifications\",\"items\":\"deferred\",\"label\":\"Specifications\",\"tooltip\":\"\"}],"
					+ "\"endM\":109.7,\"startM\":0.0}";
			
			try {
				JSONObject jObj = (JSONObject)JSONObject.parse(sample);
				jsonObject = jObj;
				rootId = (String)jsonObject.get("id");
			} catch (IOException e) {
				linearLogger.error(e.getMessage());
				e.printStackTrace();
			}
		}

		// Child items whose "items" value is "deferred" get no rows below them here; getChildData
		// loads them when the client asks.
		JSONArray rootArray = (JSONArray) jsonObject.get("items");

		DataBuilder builder = new DataBuilder();

		DataRow root = builder.addRow();

		root.put("id", rootId);
		root.put("name", rootId);

		// Root rows start with no attribute labels and an empty element label attribute; labels
		// appear only on items that carry their own.
		buildChildItems(root, rootArray, null, "");

		return builder;
	}
	

	@SuppressWarnings("unchecked")
	@MXEvent(value="get_child_data")
	public JSONObject getChildData() throws MXException {

		// get current request object
		HttpServletRequest req = clientSession.getRequest();

		// Each request parameter is logged at debug level.
		@SuppressWarnings("rawtypes")
		Enumeration e = req.getParameterNames();
		while (e.hasMoreElements()) {
			String s = (String) e.nextElement();
			linearLogger.debug("REQUEST: " + s + " = " + req.getParameter(s));
		}

		String data = clientSession.getRequest().getParameter("Data");
		
		// The grid sends its request HTML-encoded in the Data parameter, so it is decoded before
		// JSON parsing.
		data = HTML.decode(data);

		linearLogger.debug(data);
		String rowRefreshToken = null;
		
		JSONObject jsonObject = null;
		
		try {
			
			JSONObject o = (JSONObject) JSONObject.parse(data);
			JSONArray body = (JSONArray) o.get("Body");
			// Only the first row in Body is answered.
			JSONObject row = (JSONObject) body.get(0);
			String id =  (String) row.get("id");
			
			// "A1--work--workorders" splits into [A1, work, workorders]. When there is more than
			// one part, the root id is dropped, giving [work, workorders].
			String[] tokens = id.split(keySeperator);

			// A leaf id such as "A1--features--KeepUnique3" becomes [features]. An id with no
			// separator stays a single token.
			if (tokens.length > 1)
			{
				tokens = Arrays.copyOfRange(tokens, 1, tokens.length);
				if (tokens[tokens.length -1].contains("KeepUnique"))
					tokens = Arrays.copyOf(tokens, tokens.length-1);
			}

			WebClientSession wcs = clientSession;
			LinearClientSession restSession = (LinearClientSession) LinearClientSession.getInstance(wcs);		
			
			// Get token deep rowID for using in the initChildDataRetrieved set preventing extra structureChangedEvent listener calls
			rowRefreshToken = tokens[0];
			// Rejoined tokens such as "work--workorders" equal the lvcLayers value, so the
			// listener ignores that layer while this request runs.
			for (int t = 1; t < tokens.length; t++)
				rowRefreshToken = rowRefreshToken + keySeperator + tokens[t];
			
			// Add child row id to the initChildDataRetrieved set
			initChildDataRetrieved.add(rowRefreshToken);
			
			// The reply's items become rows under a copy of the requested row, which keeps the
			// same id so the client can match it.
			jsonObject = restSession.handleRequest(tokens);

			DataRow root = new DataRow();

			root.put("id", id);

			JSONArray rootArray = (JSONArray) jsonObject.get("items");

			String defaultElementLabelAttribute = "";

			// If the reply has no elementLabelAttribute, an empty default is passed down.
			if (jsonObject.get("elementLabelAttribute") != null)
				defaultElementLabelAttribute = jsonObject.get("elementLabelAttribute").toString();

			buildChildItems(root, rootArray,
					(JSONObject) jsonObject.get("attributeLabels"), defaultElementLabelAttribute);

			DataBuilder builder = new DataBuilder();

			// manually add the row to the body array
			builder.Body().add(root);	   
			
			linearLogger.debug(builder.serialize());
			
			// Remove row id from initChildDataRetrieved set
			initChildDataRetrieved.remove(rowRefreshToken);			
					
			// Because of the finally block, the row is removed from the loading set on every exit,
			// including failures.
			return builder;

		} catch (IOException
				| ServletException  e1) {			
			linearLogger.error(e1.getMessage());
			e1.printStackTrace();
			// Parse or request failures give the client a read-only OK reply.
			return ReplyBuilder.OK_INSTANCE_READONLY;
		} finally {
			// Remove row id from initChildDataRetrieved set on every exit path
			if (rowRefreshToken != null)
				initChildDataRetrieved.remove(rowRefreshToken);
		}	  
	}
	

	public JSONObject getRefreshedData(String[] tokens)
	{
		JSONObject jsonObject;
		try {
			// Returns null instead of throwing when the request fails, so callers must check for
			// null.
			jsonObject = lcSession.handleRequest(tokens);
			return jsonObject;
		} catch (MXException | IOException | ServletException e) {
			linearLogger.error(e.getMessage());
			e.printStackTrace();
			return null;
		}	  	   												
	} 
	
	public String loadResource(String path)
	{
		// Resource loading is delegated to the mini-app control.
		return ((MiniAppControl)creator).loadMiniAppResource(path);
	}
	
	public void buildChildItems(DataRow root, JSONArray rootArray, JSONObject defaultAttLabels,
			String defaultElementLabelAttribute) {
		
		// Adds one row per item under root, recursing into item lists that are present and not
		// "deferred".
		String rootID = root.get("id").toString();
		
		if (rootArray == null) {
			linearLogger.debug("buildChildItems rootArray is null");
			return;
		}
		
		Tab currentTab = ((MiniAppControl)creator).getCurrentTab();
		
		for (int i = 0; i < rootArray.size(); i++) {

			JSONObject child = (JSONObject) rootArray.get(i);

			DataRow child1 = root.addRow();
			String childID = child.get("id").toString();
			// Child ids extend the parent id, for example "A1" plus "work" gives "A1--work".
			child1.put("id", (rootID + keySeperator + childID));
			child1.put("name", child.get("label").toString());

			// An item's own attributeLabels replace the inherited default for that item, its
			// descendants and the siblings after it, because the parameter is reassigned inside
			// the loop.
			if ((JSONObject) child.get("attributeLabels") != null) {
				defaultAttLabels = (JSONObject) child.get("attributeLabels");

			}

			if (child.get("elements") != null) {								
				
				buildChildElements(child1,child, defaultAttLabels, defaultElementLabelAttribute);							
			}
			if (child.get("items") != null) {
				// Count 1 marks the row as having children, even when they are deferred.
				child1.put("Count", 1);
				
				// Expanded when the item id contains the current tab id, or when the full row id
				// contains "--<tab id>--" and not "--features--". The features exclusion applies
				// only to the second test.
				if (!(currentTab == null) && ((childID.contains(currentTab.getId())) || ((child1.get("id").toString()).contains(keySeperator + currentTab.getId() + keySeperator)) && !((child1.get("id").toString()).contains(keySeperator + "features" + keySeperator))))
				{
					child1.put("Expanded", 1);		
				}else{child1.put("Expanded", 0);}

				// A "deferred" string instead of an array leaves the row empty until
				// get_child_data fills it.
				if (!"deferred".equalsIgnoreCase(child.get("items").toString())) {
					buildChildItems(child1, (JSONArray) child.get("items"),
							defaultAttLabels, defaultElementLabelAttribute);	
				}									
			} else {
				// Items without an "items" field are leaves, so their id gets "--KeepUnique" plus
				// their index. For example, index 2 gives "A1--features--KeepUnique2".
				String id = (String) child1.get("id").toString();
				child1.remove("id");
				child1.put("id", id + keyUniqueIDSeperator + i);
			}
		}		
	}
	
	@SuppressWarnings("unchecked")
	public void buildChildElements(DataRow childRow, JSONObject rootChild, JSONObject defaultAttLabels,
			String defaultElementLabelAttribute) 
	{
		// Elements are handled in ascending start order, so each one only needs to be checked
		// against the elements placed before it.
		JSONArray childArray = (JSONArray) rootChild.get("elements");
		childArray = sortData(childArray);				
		
		JSONArray runData = new JSONArray();
		// Vertical gap between stacked bars; every Top value is a multiple of this.
		int topSpaceDefault = 17; 							

		for (int i = 0; i < childArray.size(); i++) {
			ArrayList<Integer> topArrConflictList = new ArrayList<>();
			int top = 0;
			JSONObject child = (JSONObject) childArray.get(i);

			DataRow child1 = new DataRow();
			
			//Swap start/end measures of child (dataRow)
			Double[] childMeasures =  testStartEndMeausreSwap(child);
			
			Double startM = childMeasures[0];
			Double endM = childMeasures[1];
			
			//Add the child 
			if (!startM.isNaN())
			{
				child1.put("Start", startM);
				
				// For example, start 10 and end 12.5 give Duration 2.5. An end that is NaN or not
				// after the start gives 0.
				if (endM.isNaN() || startM.isNaN() || endM <= startM)					
					child1.put("Duration", 0);					
				else 
					child1.put("Duration", (endM - startM));
		
				// test if line overlaps with any previous line, if so set top attribute to create space between the lines
				for (int j = 0; (j < childArray.size() && j < i); j++) {
	
					// Each earlier element that overlaps adds 17 to top. For example, an earlier
					// 8–12 overlaps a current 5–10, while 10–12 does not, because two ranges
					// touching at one end don't count; single-point elements do count when they
					// share a measure.
					JSONObject lfcmol = (JSONObject) childArray.get(j);
					
					//Swap start/end measures of lfcmol
					Double[] measure = testStartEndMeausreSwap(lfcmol);
					
					Double lfcmol_start = measure[0];
					Double lfcmol_end   = measure[1];  
					
					//Check the line segment if it covers a defined linear vicinity (startM, endM)
					if (!lfcmol_start.isNaN()
							&& ((lfcmol_start >= startM && lfcmol_start < endM)
									|| (lfcmol_end > startM && lfcmol_end < endM)
									|| (lfcmol_start.doubleValue() == startM.doubleValue() && lfcmol_end.doubleValue() == endM.doubleValue())
									|| (lfcmol_start < startM && lfcmol_end > endM)
									|| (lfcmol_start > endM && lfcmol_end < startM)
									|| ((startM > lfcmol_start) && (startM < lfcmol_end))
									|| (lfcmol_end.isNaN() && endM.isNaN()
											&& (lfcmol_start.doubleValue() == startM.doubleValue()))
									|| ((startM.doubleValue() == endM.doubleValue()) && (lfcmol_start.doubleValue() == lfcmol_end.doubleValue())
											&& lfcmol_start.doubleValue() == startM.doubleValue())
									|| (startM.doubleValue() == endM.doubleValue() || endM.isNaN())
									&& ((startM.doubleValue() == lfcmol_start.doubleValue())
											|| (startM.doubleValue() == lfcmol_end.doubleValue()))
									|| ((lfcmol_start.doubleValue() == lfcmol_end.doubleValue() || lfcmol_end
											.isNaN()) && ((lfcmol_start.doubleValue() == startM.doubleValue()) || (lfcmol_start.doubleValue() == endM.doubleValue()))))) {
	
						// The earlier element's Top is recorded, or 0 if it has none yet.
						top += topSpaceDefault;
						if (lfcmol.containsKey("Top")) {
							topArrConflictList.add((Integer) lfcmol.get("Top"));
						}					
						else
						{
							topArrConflictList.add(0);
						}
					}
				}
	
				// If any line(s) found the current line's top position
				// make sure it does not conflict with an existing row position
				if (top != 0)
				{								
					// If top collides with an earlier Top, the lowest free multiple of 17 is used.
					// For example, earlier Tops {0, 34} give top 34, which collides, so 17 is
					// used.
					if (!(topArrConflictList.isEmpty()) && topArrConflictList.contains(top))
					{												
						boolean nonConflictValueFound = false;
						int number = 0;										
						
						while (!nonConflictValueFound) {																
							if (!topArrConflictList.contains(number))
							{	
								nonConflictValueFound = true;
							}
							else
							{
								number += topSpaceDefault;
							}
						}
						top = number;
					
					}else{
						// Otherwise the lowest free multiple below top is taken, if there is one.
						// For example, Tops {0, 17} give top 34 and keep it, while Tops {17, 34}
						// move it to 0.
						for (int newTop = 0; newTop < top; newTop += topSpaceDefault) {								
	
							if ((topArrConflictList.isEmpty()) || !topArrConflictList.contains(newTop))
							{
								top = newTop;
								break;
							}								
						}
					}
					child1.put("Top", top);	
					// Writing Top back into the source element lets later elements see it.
					// Elements placed at 0 store nothing and count as 0.
					child.put("Top", top);
				}
				
				// A row-level attributeLabels value wins over the inherited default. Tip and Text
				// are added only when one of them exists.
				JSONObject attLabelObj = (JSONObject) childRow.get("attributeLabels");
				if (attLabelObj == null) 
				{
					attLabelObj = defaultAttLabels;						
				}
				
				if (attLabelObj != null) 
				{
					buildChildInfo(attLabelObj, defaultElementLabelAttribute, rootChild,
								child, child1);
				}			
				// Elements whose start is NaN, meaning both measures were NaN before the swap,
				// never reach this point and get no bar.
				runData.add(child1);
			}
		}
		
		try { 
			// All of the row's bars are sent as one serialized JSON string in "run".
			childRow.put("run", runData.serialize(false));
			
			// These fixed run settings are written for every row that has elements, even when no
			// bar was built.
			childRow.put("GGanttRunSave", "7");
                                         							
			childRow.put("GGanttRunErrors", "0");
			
			childRow.put("GGanttRunError", "sort");
		    
			childRow.put("GGanttRunAdjust","error");												
												              
		} catch (IOException e) {
			linearLogger.error(e.getMessage());
			e.printStackTrace();
		}
	
	}
		
	@SuppressWarnings("unchecked")
	public void buildChildInfo(JSONObject attLabelObj, String defaultElementLabelAttribute,
			JSONObject rootChild, JSONObject child, DataRow child1) 
	{			
		// Tip is the element's tooltip, or empty if it has none. Text is set only when the element
		// has a label.
		String tipMsg = "";
		
		if (child.get("elementTooltip") != null)
		{	
			tipMsg = (String)child.get("elementTooltip");
		}
		
		child1.put("Tip", tipMsg);
		
		if (child.get("elementLabel") != null)
		{
			child1.put("Text", child.get("elementLabel"));
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public JSONArray sortData(JSONArray runData) 
	{		
		// Returns a new array with elements that have no usable start first, in input order,
		// followed by the rest in ascending start order. The input array is left unchanged.
		JSONArray sortedRunData = new JSONArray();

		if (!runData.isEmpty()){
			Object[][] unsortedRundata = new Object[runData.size()][2];			
		    int initalSRD = 0;
		    for(int rd = 0; rd < runData.size(); rd++)
		    { 
		    	JSONObject rdObject = (JSONObject)runData.get(rd);
		    	
		    	// Swap start/end measures of the dataRow
		    	Double[] childMeasures =  testStartEndMeausreSwap(rdObject);
		    	
				Double startM = childMeasures[0];
				
				//Check if the child(dataRow) doesn't have startM
				if (!startM.isNaN())
				{
					// The start comes from the swapped measures, so an element with only an end is
					// sorted by that end.
					Double rdStart = Double.valueOf(startM);
					unsortedRundata[initalSRD][0] = rdStart;
					unsortedRundata[initalSRD++][1] = rdObject;
				}
				else
				{
					sortedRunData.add(rdObject);
				}	
		    }
			// Slots not filled because of NaN-start elements stay null. The comparator treats them
			// as equal to every other entry, and the copy loop skips them.
			if (unsortedRundata.length > 0){
				Arrays.sort(unsortedRundata, new Comparator<Object[]>() {
					@Override
					public int compare(Object[] entry1, Object[] entry2) {
						Double dp1 = (Double) entry1[0]; //start measure is at position 0
						Double dp2 = (Double) entry2[0];
						if (dp1 == null || dp2 == null) return 0; 
						
						return dp1.compareTo(dp2);
					}
				});

				for(int srd = 0; srd < unsortedRundata.length; srd++)
				{
					if (unsortedRundata[srd][1] != null)
						sortedRunData.add(unsortedRundata[srd][1]);
				}
			}
			
			// Falls back to the input only if nothing was collected.
			if (!sortedRunData.isEmpty())
			{
				return sortedRunData;	
			}							
		}   	
		return runData;
	}
	
	private Double[] testStartEndMeausreSwap(JSONObject lfcmol)
	{
		Double[] resultArray = new Double[2];
		
		// Both measures are cast to Double and then tested for NaN, so every element must carry
		// both keys as Double values. For example, start 12 and end 4 give [4, 12]; start NaN and
		// end 7 give [7, NaN]; any other pair is returned as it is.
		Double lfcmol_start = (Double) lfcmol.get("startM");
		Double lfcmol_end   = (Double) lfcmol.get("endM");
		
		//Check the line segment if has reversed start/end measure values
		// (Workaround) Swap start/end segment measures 
		if ((!lfcmol_end.isNaN() && !lfcmol_start.isNaN()) && (lfcmol_start > lfcmol_end)) 
			{
				lfcmol_start = (Double) lfcmol.get("endM");
				lfcmol_end = (Double) lfcmol.get("startM");
			}
		else if ((!lfcmol_end.isNaN() && lfcmol_start.isNaN()))
		{
			lfcmol_start = (Double) lfcmol.get("endM");
			lfcmol_end = Double.NaN;
		}
		
		resultArray[0] = lfcmol_start;
		resultArray[1] = lfcmol_end;
		
		return resultArray;
	}


}
