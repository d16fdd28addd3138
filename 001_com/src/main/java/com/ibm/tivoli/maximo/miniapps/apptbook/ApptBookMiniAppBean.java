/*
 * Backs an appointment-book mini app by answering client events (marked with MXEvent) that build
 * the grid UI definition, stream appointment data, move the visible date window and build context
 * menus. The visible window runs from baseDate to the end of the day windowSize days later. The
 * events share state through baseDate, today, gotoDate and the apptBook model. get_root_data
 * transforms the model that create_ui last stored, so create_ui must run first. The goto events
 * only store a pending date and ask for a reload; create_ui adopts that date. Subclasses change
 * loading through getModelLoader and menus through getApptActions.
 */
package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.appt.model.ApptActionInfo;
import com.ibm.tivoli.maximo.appt.model.ApptBook;
import com.ibm.tivoli.maximo.appt.model.ModelLoader;
import com.ibm.tivoli.maximo.miniapps.control.CssFilterable;
import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenu;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenuItem;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ColorFunctionResolver;
import com.ibm.tivoli.maximo.miniapps.treegrid.DefaultJSONVisitor;
import com.ibm.tivoli.maximo.miniapps.treegrid.JSONVisitor;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.SchedulerLicenses;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.skd.util.PerfTimer;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import psdi.app.common.DateUtility;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class ApptBookMiniAppBean extends DataBean implements HasOptions, CssFilterable {

	/**
	 * First day of the visible window; null until the first create_ui, then moved only by a
	 * pending gotoDate or the first-load clamp.
	 */
	protected Date baseDate;
	/**
	 * End of day of the client's first startDate; set only while baseDate is still null, and used
	 * as the lower bound for navigation.
	 */
	protected Date today;
	/**
	 * Pending target date from the goto events; create_ui copies it into baseDate and clears it.
	 */
	protected Date gotoDate;
	protected ApptBook apptBook = null;
	protected int windowSize = 0;
	/**
	 * Stays true until a create_ui runs with an app record, which lets baseDate be clamped to the
	 * book's start once.
	 */
	protected boolean firstLoad=true;
	public static final String APPTBOOK_MSG_GROUP = "apptbook";

	public static final String SCHEDULER_MSG_GROUP = "scheduler";
	public static final String APPTBKMGRWINDOWSIZE="apptBookMgrWindowSize";


	
	/**
	 * windowSize comes from the apptBookMgrWindowSize system property. It falls back to 7 when
	 * the property cannot be read or is not a number.
	 */
	public ApptBookMiniAppBean() {
		try {
			windowSize = Integer.parseInt(MXServer.getMXServer().getProperty(APPTBKMGRWINDOWSIZE));
		}
		catch (RemoteException | NumberFormatException e) {
			Log.error("Error getting the window size system property, using the default size: 7", e);
			windowSize = 7;
		}
	
	
		
	}
		
	@MXEvent(value="load_labels")
	public JSONObject loadLocalizedData() {
		return TreeGridUtil.loadTreeGridLocalizedText(this.clientSession, (MiniAppControl) creator);
	}
	
	/**
	 * Answers the current request with HTTP 500 and the message; if sending fails, the IOException
	 * is only printed.
	 */
	protected void error(String message, Exception e) {
		try {
			clientSession.getResponse().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	

	/**
	 * Returns an empty string when the app bean has no current record, and null when reading the
	 * field throws.
	 */
	protected String getAppMboString(String field) {
		try {
			MboRemote appmbo = app.getAppBean().getMbo();
			
			String fieldValue = "";
			if (appmbo != null) {
				fieldValue = appmbo.getString(field);
			}
			
			return fieldValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;

	}


	/**
	 * Strictly before one day earlier than today; for example, with today at the end of the 10th,
	 * the threshold is the same time on the 9th.
	 */
	private boolean isPast(Date d) {
		
		return d.before(DateUtility.addDays(today, -1));
	}
	/**
	 * Past dates fall back to today, so navigation never moves the window to start before today.
	 */
	private void setGotoDate(Date d) {
		if(!isPast(d)) 
		{
			this.gotoDate=d;
		}
		else
		{
			this.gotoDate=today;
		}
	}
	
	@MXEvent("goto_date")
	public JSONObject gotoDate(
			@MXEventParam("date") long date,
			@MXEventParam("tzOffset") long tzOffset,
			@MXEventParam("fmtDate") String fmtDate) throws Exception {
		
		Log.debug("Date: {}, TZ: {}, fmtDate: {}", date, tzOffset, fmtDate);
		// Only the fmtDate string decides the target; date and tzOffset are just logged, and a
		// string that is not yyyy-MM-dd makes parse throw out of the event.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date d = DateUtility.getEndOfDayDate(df.parse(fmtDate));
		Log.debug("StrDate: {}; Parsed: {}", fmtDate, d);
		setGotoDate(d);
		return ReplyBuilder.OK_RELOAD_MODEL_INSTANCE_READONLY;
	}
	@MXEvent("goto_date_offset")
	public JSONObject gotoDateOffset(
			@MXEventParam("dateOffset") int offset ) throws Exception {
		
		Log.debug("Date Offset: {}", offset);
		// The offset counts whole windows: with windowSize 7 and offset -1, the target is baseDate
		// minus 7 days, then checked by setGotoDate.
		setGotoDate(DateUtility.getEndOfDayDate(DateUtility.addDays(baseDate, windowSize*offset)));
		return ReplyBuilder.OK_RELOAD_MODEL_INSTANCE_READONLY;
	}
	
	/**
	 * Parses the mini app's ui.json resource; on an IOException the error is printed and null is
	 * returned.
	 */
	public JSONObject getDefaultUIJason() {
		JSONObject jo = null;
		try {
			jo = JSONObject.parse(this.loadResource("ui.json"));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return jo;
	}
	
	@MXEvent("create_ui")
	public JSONObject createUI(@MXEventParam("startDate") long startDate) throws MXException {
		
		// A pending gotoDate wins; the client's startDate is used only on the very first call,
		// when baseDate is still null.
		if (gotoDate!=null)
		{ 
			baseDate=gotoDate;
			gotoDate=null;
		}
		else if (baseDate==null) // Initialize baseDates
		{
			today=DateUtility.getEndOfDayDate(new Date(startDate));
			baseDate=today;
		}
		ModelLoader loader = this.getModelLoader();
		
		// A new model replaces the field on every call, so get_root_data always sees the window
		// loaded here.
		apptBook = new ApptBook(loader);
		
		apptBook.loadAppointments(getStart(), getEnd());
		
		// This local shadows the model field; the code below reaches the model through
		// this.apptBook.
		MboRemote apptBook=null;
		
		try {
			apptBook = this.getApptBook();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// On the first load with a record, baseDate becomes the later of itself and the model's
		// start, as given by getMaxDate, and appointments are reloaded because the first load used
		// the old window.
		if (apptBook!=null && firstLoad==true)
		{
			baseDate=DateUtility.getMaxDate(baseDate, this.apptBook.getStart());
			this.apptBook.loadAppointments(getStart(), getEnd());
			firstLoad=false;
		}
		JSONObject jo = this.getDefaultUIJason();
		FunctionMapResolver resolver = this.getResolver();
		
		// Mustache placeholders in ui.json are filled from getResolver: monthyear, code, and the
		// label and prop functions.
		final TextReplacement tr = TextReplacement.newMustacheTextReplacement(resolver);
		
		DefaultJSONVisitor uiVisitor = new DefaultJSONVisitor() {
			@Override
			public void visitString(Object parent, Object key, String val) {
				// Only strings held directly in JSON objects that start with "{{" are replaced;
				// strings inside arrays are left as they are.
				if (parent instanceof JSONObject && val.startsWith("{{")) {
					((JSONObject) parent).put(key, tr.doReplacements(val));
				}
				super.visitString(parent, key, val);
			}
		};
		
		JSONVisitor.Visitor.visit(jo, uiVisitor);
		TreeGridUtil.addCommonLangCFG(jo, clientSession.getUserInfo());
		// Both Gantt start bounds are set to the window start and both end bounds to the window
		// end, which pins the first column's chart to exactly the loaded range.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		((JSONObject)((JSONArray)jo.get("Cols")).get(0)).put("GanttChartMinStart",df.format(this.getStart()));
		((JSONObject)((JSONArray)jo.get("Cols")).get(0)).put("GanttChartMaxStart",df.format(this.getStart()));
		((JSONObject)((JSONArray)jo.get("Cols")).get(0)).put("GanttChartMinEnd",df.format(this.getEnd()));
		((JSONObject)((JSONArray)jo.get("Cols")).get(0)).put("GanttChartMaxEnd",df.format(this.getEnd()));

		this.buildHeaders(jo);
		
		return jo;
	}
	
	/**
	 * Sets the first column's Gantt run type and day header; override to change the header layout.
	 */
	protected void buildHeaders(JSONObject jo) {
		((JSONObject)((JSONArray)jo.get("Cols")).get(0)).put("GanttRunTypes","Box");
		((JSONObject)((JSONArray)jo.get("Cols")).get(0)).put("GanttHeader1","d#%d ddd");
		((JSONObject)((JSONArray)jo.get("Cols")).get(0)).put("GanttHeaderHeight1",32);
		
	}
	
	
	/**
	 * monthyear is baseDate formatted as abbreviated month and year in the session locale; label
	 * looks up keys in the apptbook message group.
	 */
	public FunctionMapResolver getResolver() {
		FunctionMapResolver resolver = new FunctionMapResolver();
		
		Locale loc = clientSession.getLocale();
		
		SimpleDateFormat df = new SimpleDateFormat("MMM yyyy", loc);
		
		resolver.put("monthyear", df.format(baseDate));
		resolver.put("code", "GTXDVWLEAORYUB");
		resolver.addFunction("label", new LabelFunction(APPTBOOK_MSG_GROUP, clientSession.getUserInfo()));
		resolver.addFunction("prop", SystemPropertyFunction.INSTANCE);
		
		
		return resolver;
	}
	
	public FunctionMapResolver getResolverWithCellText() {
		FunctionMapResolver resolver = new FunctionMapResolver();
		
		resolver.put("appt_cell_text", label("appt_cell_text"));
		return resolver;
	}
	
	
	   /**
	    * Streams the model for the current window straight to the HTTP response writer and returns
	    * null, since the body has already been written; an IOException is only printed.
	    */
	   @MXEvent(value=("get_root_data"))
	   public JSONObject getRootData() {
	      
		  FunctionMapResolver resolver = getResolverWithCellText();
		  
		  try {
			  TGGsonStreamWriter writer = TGGsonStreamWriter.create(this.clientSession.getResponse().getWriter()); 
				
				JSONApptBookManagerTransformation transformation = new JSONApptBookManagerTransformation(writer, resolver);
				
				transformation.transform(apptBook, getStart(), getEnd());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
	   }
	   
		/**
		 * With windowSize 7, end is the end of the day seven days after baseDate, so day loops
		 * that run while d.before(end) visit seven days starting at baseDate.
		 */
		private Date getEnd() {
			return DateUtility.getEndOfDayDate(DateUtility.addDays(getStart(), windowSize));
		}
		
		private Date getStart() {
			
			return baseDate;
		}

		public MboRemote getApptBook() throws RemoteException, MXException {
			return this.app.getAppBean().getMbo();
		}
		
		/**
		 * With a current app record, data comes from ApptBookModelLoader; without one, the
		 * anonymous loader's day loop adds nothing, so the model stays empty. Returns null when
		 * reading the record throws.
		 */
		public ModelLoader getModelLoader() {
			ModelLoader loader = null;
			
			try {
				MboRemote apptbook = getApptBook(); 
			
				
				
				if (apptbook != null ) {
					loader = new ApptBookModelLoader(apptbook);
				} else {
				
					loader = new ModelLoader() {
						public void loadAppointments(ApptBook apptBook, Date start,
								Date end) {
							for (Date d = start; d.before(end); d = DateUtility.addDays(d, 1)) {
								
								
							}
						}
					};
					
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
			
			return loader;
		}
		
		public ApptBook getModel() {
			return new ApptBook(getModelLoader());
		}
	
		public String loadResource(String path) {
	
			return ((MiniAppControl) creator).loadMiniAppResource(path);
		}


		/**
		 * Joins the request context URL with the session image URL after removing every "..".
		 */
		public String getBaseImageUrl() {
			return this.clientSession.getMaximoRequestContextURL() + this.clientSession.getImageURL().replace("..", "");
		}
		
		/**
		 * Fills $-prefixed placeholders in the CSS: id becomes "#" plus the control id, images
		 * becomes the base image URL, and color is handled by ColorFunctionResolver.
		 */
		@Override
		public String filterCss(String css, MiniAppControl control) {

			FunctionMapResolver resolver = new FunctionMapResolver();
		
			resolver.put("id", "#"+control.getId());
			resolver.put("images", getBaseImageUrl());
			
			resolver.addFunction("color", new ColorFunctionResolver());
			
			TextReplacement replacements = TextReplacement.newPrefixDollarTextReplacement(resolver);

			String cssfull = replacements.doReplacements(css);
			
			return cssfull;
		}
		  @MXEvent(value="async_get_table_context_menu",  produces = "text/json")
		   public TMenu async_get_table_context_menu(WebClientSession sess, @MXEventParam("projectid") String projectId, 
					@MXEventParam("id") String selectedId, @MXEventParam("selection") JSONObject selection, @MXEventParam("col") String column, @MXEventParam("value") String value) throws Exception {
				Log.debug("getMenu: {}, {}, {}, {}, {}", projectId, selectedId, selection,  column, value);
				TMenu menu=new TMenu();
				// The id list is split on commas with optional spaces around them, so "12 , 15"
				// gives two ids, 12 and 15.
				getContextMenuFor(menu, sess.getUserInfo(), projectId, column, value, selectedId.split("\\s*,\\s*")) ;
				
			return menu;
		   }
		/**
		 * loglevel reports the most verbose enabled level: debug 0, info 1, warn 2, error 3, and
		 * 99 when none is enabled.
		 */
		@Override
		public Map<String, ?> getOptions() {
			Map<String,Object> options=new HashMap<>();
			options.put("appname", this.clientSession.getCurrentApp().getId());
			if (Log.isDebug()) {
				options.put("loglevel",0);
			} else if (Log.isInfo()) {
				options.put("loglevel",1);
			} else if (Log.isWarn()) {
				options.put("loglevel",2);
			} else if (Log.isError()) {
				options.put("loglevel",3);
			} else {
				options.put("loglevel",99);
			}
			options.put("scheduler_plus_weather_license", SchedulerLicenses.get().isSchedulerPlusWeatherEnabled());
			options.put("unable_to_fetch", label("unable_to_fetch",SCHEDULER_MSG_GROUP));
			options.put("weather_out_of_range", label("weather_out_of_range",SCHEDULER_MSG_GROUP));
			options.put("weather_no_location", label("weather_no_location",SCHEDULER_MSG_GROUP));
			options.put("weather_invalid_locale", label("weather_invalid_locale",SCHEDULER_MSG_GROUP));
			options.put("weather_bad_request", label("weather_bad_request",SCHEDULER_MSG_GROUP));
			options.put("not_authorized", label("not_authorized",SCHEDULER_MSG_GROUP));
			return options;
		
			
		}
		
		/**
		 * When the lookup throws, a placeholder of the form group#key is returned instead, for
		 * example scheduler#not_authorized.
		 */
		public String label(String key, String groupName) {
			
			try {
				
				return getMXSession().getMessage(groupName, key);
			}
			catch (Throwable t) {
				Log.debug("Missing Message: {}", key);
				return groupName+"#"+key;
			}
		}
		
		public String label(String key) {
			return this.label(key, APPTBOOK_MSG_GROUP);
		}
		/**
		 * get the userinfo object for this client
		 * @return the userinfo object
		 */
		public UserInfo getUserInfo() {
			
			return clientSession.getUserInfo();
		}
		protected TMenu getContextMenuFor(TMenu menu, UserInfo userInfo, String projectId, String propName, String propValue, String[] ids) throws Exception {
			
			
			
			PerfTimer timer = PerfTimer.create("ApptBookMiniAppBean.getContextMenuFor(): project: " + projectId + "; col: " + propName);
			timer.tick();
			HashMap<String, ApptActionInfo> apptactions= getApptActions();
			addActionMenuItems(menu, ids,projectId, propName, propValue, apptactions);
			timer.tick();
			return menu;
		
			
			
		}

		/**
		 * The base bean offers no actions, so its context menus stay empty; subclasses override
		 * this method to add actions.
		 */
		public HashMap<String, ApptActionInfo> getApptActions() {
			HashMap<String, ApptActionInfo> apptActions = new HashMap<String, ApptActionInfo>();
			return apptActions;
		}
		
		public void addActionMenuItems(TMenu popupmenu, String[] selectedBuckets, String projectId, String propName, String propValue, HashMap<String, ApptActionInfo> apptactions) throws Exception{
			
				try {
			
					if (apptactions.size() == 0) {
					Log.warn("no ACTIONS for Appointment");
					Log.debug("APPTACTIONS: {}",apptactions.values());
					}
				Iterator<ApptActionInfo> actions=apptactions.values().iterator();
			while (actions.hasNext()) {
				ApptActionInfo apptactionsValue = actions.next();
				boolean skipMenuItem=false;
				if (apptactionsValue == null) {
					continue;
				}
				
				// Builds a bracketed list of the selected ids, for example [12,15], stored in the
				// item's selection value.
				String selection="[";
				String comma="";
				for (int i=0;i<selectedBuckets.length;i++) {
					// If any selected id contains "ID", this action gets no menu item at all.
					if (selectedBuckets[i].contains("ID")) {
						skipMenuItem=true;
						break;
					}
					selection=selection+comma+selectedBuckets[i];
					comma=",";
				}
				selection+="]";
				if (!skipMenuItem){
					
					TMenuItem item=popupmenu.newItem(apptactionsValue.getTitle(),apptactionsValue.getActionName());
				
					item.Values.put("eventtargetid", creator.getId());
					item.Values.put("projectid",projectId );
					
				// activityid and uniqueid both carry the raw id array, while selectedrows carries
				// its length as a string.
				item.Values.put("activityid", selectedBuckets);
				item.Values.put("skdobjectname", apptactionsValue.getObjectName());
				item.Values.put("objectname", apptactionsValue.getObjectName());
				item.Values.put("actionname", apptactionsValue.getActionName());
				item.Values.put("title", apptactionsValue.getDialogName());
				item.Values.put("selectedrows", selectedBuckets.length+"");
				item.Values.put("dialogname", apptactionsValue.getDialogName());
				item.Values.put("uniqueid", selectedBuckets);
				item.Values.put("selection", selection);
				}
			}
				}
				catch (Throwable nomenus) {
					// menu items that cannot be built are left out
				}
			 
			}
		

		public String getAppName() {
			if (app != null ) {
				return app.getApp();
			}
			return null;
		}

}
