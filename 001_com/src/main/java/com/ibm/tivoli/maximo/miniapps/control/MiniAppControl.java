/*
 * Hosts a browser mini-app inside a web-client page as a data-source control. It serves the app's
 * designer page, resource files and CSS from a miniapps directory, and builds a JSON config of
 * user, locale, calendar and presentation options for the client. Client requests arrive as
 * events: event_fetch first routes them to an MXEventManager built over the data bean in
 * instantiatedatasrc, then falls back to calling a same-named data bean method, and writes any
 * returned value to the HTTP response. Messages to the browser are queued by pushClientEvent,
 * recorded by pushMiniAppClientEventHandler and drained once by getClientEvents. Optional
 * interfaces on the data bean let it filter CSS, add options or extra resources, switch tab
 * display and react to resets, and the tab options read in initialize decide at render time which
 * visibility event is sent.
 */
package com.ibm.tivoli.maximo.miniapps.control;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventManager;
import com.ibm.tivoli.maximo.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.CalendarUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;
import psdi.webclient.controls.Tab;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.dojo.Dojo;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

@SuppressWarnings("serial")
public class MiniAppControl extends DatasrcInstance
{

	public static final MXLogger log = FixedLoggers.APPLOGGER;
	
	/**
	 * Used as the event type of every pushed or sent client event; it matches the name of
	 * pushMiniAppClientEventHandler, the method that records such events.
	 */
	public static final String CLIENT_EVENT_TARGET_EVENT_NAME = "pushMiniAppClientEventHandler";
	
	/**
	 * One message for the browser: a client-side event name and its optional argument string,
	 * copied from the client_event_name and client_event_args parameters.
	 */
	public class ClientEvent
	{
		public String eventName;
		public String data;
	}
	
	/**
	 * Static, so it is shared by every control; getMiniAppsDir fills it on first use outside
	 * development mode and never refreshes it.
	 */
	static String cachedMiniappsDir = null;
	
	/**
	 * Pending browser events, filled by pushMiniAppClientEventHandler and emptied by
	 * getClientEvents.
	 */
	private List<ClientEvent> clientEvents = new ArrayList<ClientEvent>();
	/**
	 * Set together with the superclass copy in setWebClientSession; initialize, event_show_message
	 * and event_yes_no_cancel read this field directly, so it must be set before they run.
	 */
	private WebClientSession webClientSession;

	/**
	 * instantiatedatasrc only ever stores the key "", and that is also the only key event_fetch
	 * looks up.
	 */
	Map<String, MXEventManager> eventManagers = new HashMap<String, MXEventManager>();

	/**
	 * Set from the control options in initialize and recomputed on each render by a
	 * HasDynamicOptions bean; when true, render refreshes tab visibility.
	 */
	private boolean displayOnTabsEnabled = false;
	/**
	 * Control id of the TabGroup whose tab decides visibility, taken from the tabgroup option.
	 */
	private String tabGroup;

	/**
	 * The tab ids on which the miniapp is shown
	 */
	private String displayOnTabs;
	/**
	 * Becomes true the first time the current tab is listed in displayOnTabs; treeGridVisibility
	 * never sets it back to false.
	 */
	private boolean miniAppVisible = false;

	/**
	 * Includes the designer page of the mini-app with the given id in the current response;
	 * servlet and I/O failures are only printed, so the caller sees no error.
	 */
	public void loadDesigner(String id)
	{
		try
		{
			getWebClientSession().getRequest().getRequestDispatcher("/webclient/"+getMiniAppsDir()+"/"+id+"/designer/designer.html").
			include(getWebClientSession().getRequest(),
					getWebClientSession().getResponse());
		}
		catch (ServletException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads a file below this control's appid folder as text through the servlet context. For
	 * example, path style.css with appid demo in development mode reads
	 * /webclient/miniapps/demo/style.css. Returns null when the resource is absent or reading
	 * fails, and the stream is closed in every case.
	 */
	public String loadMiniAppResource(String path)
	{
		InputStream is =null;
		String fullPath = null;
		try
		{
			 fullPath = "/webclient/"+getMiniAppsDir()+"/"+getProperty("appid")+"/" + path;
			log.debug("Loading MiniApp Resource: " + fullPath);
			is =  getWebClientSession().getRequest().getSession().getServletContext().getResourceAsStream(fullPath);
			if (is == null)
			{
				return null;
			}
			return StringUtil.toString(is);
		}
		catch (Throwable t)
		{
			log.warn("Failed to load " + fullPath, t);
			return null;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					// ignored
				}
			}
		}
	}

	public String loadCSS()
	{
		try
		{
			StringBuilder style = new StringBuilder();
			String template = getProperty("csstemplate");
			if (template == null || template.isEmpty()) return "";
			String[] templates = template.split("\\s*,\\s*"); // split by commas ignoring whitespace

			// Each listed file is appended with a newline, and missing files are skipped, so
			// "a.css, b.css" with only b.css present yields just b.css's text plus a newline.
			for (String css : templates)
			{
				String data = loadMiniAppResource(css);
				if (data != null)
				{
					style.append(data).append("\n");
				}
			}
			String css = style.toString();
			if (css == null) css = "";
			DataBean bean = getDataBean();
			// A CssFilterable bean receives the joined text and this control, and whatever it
			// returns is what the page gets.
			if (bean instanceof CssFilterable)
			{
				log.info("Filter Css Rules from Bean Class: " + bean.getClass().getName());
				css = ((CssFilterable) bean).filterCss(css, this);
			}
			return css;
		}
		catch (Throwable e)
		{
			// Any failure, including one in the bean's filter, yields an empty stylesheet instead
			// of an exception.
			log.warn("Failed to load miniapp css", e);
			return "";
		}
	}

	/**
	 * Builds the client config JSON in three steps: userinfo, then the control options, then
	 * HasOptions bean options. Each putAll overwrites equal keys, so bean options win over control
	 * options, and either can replace userinfo.
	 */
	public String loadMiniAppConfig()
	{
		JSONObject o = new JSONObject();
		o.put("userinfo",getUserInfoJSON());
		try
		{
			o.putAll(getPresentationOptions());
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		DataBean bean = getDataBean();
		if (bean instanceof HasOptions)
		{
			log.info("Adding Options from Bean Class: " + bean.getClass().getName());
			o.putAll(((HasOptions) bean).getOptions());
		}
		return o.toString();
	}

	/**
	 * Get options from the MiniApp Control in JSONObject (key/value pairs), returns an empty object if there are no options
	 * or they cannot be parsed.
	 * @return the control options
	 */
	public JSONObject getPresentationOptions()
	{
		String options = getProperty("options");
		if (options != null)
		{
			// Lets the options property omit the outer braces, so a:1,b:'x' is parsed as
			// {a:1,b:'x'}; Gson parses it first and the result is re-read as a JSONObject from its
			// JSON text.
			if (!options.startsWith("{")) options = "{" + options + "}";
			try
			{
				JsonParser p = new JsonParser();
				JsonObject jo = p.parse(options).getAsJsonObject();
				return JSONObject.parse(jo.toString());
			}
			catch (Throwable e)
			{
				// A malformed value is logged, and the method falls through to an empty object.
				log.error("Failed to parse control options: " + options, e);
			}
		}
		return new JSONObject();
	}


	/**
	 * Gathers locale, language, date and time patterns and the Dojo date package for the user's
	 * calendar type; the locale is lower-cased with hyphens, so en_US becomes en-us.
	 */
	protected JSONObject getCalendarConstraintsJSON()
	{
		Locale userLocale = this.getWebClientSession().getUserInfo().getLocale();

		String userCalendar = getWebClientSession().getUserInfo().getCaltype().toLowerCase();

		String usrLocale = userLocale.toString().toLowerCase().replace('_', '-');
		String langcode = getWebClientSession().getUserInfo().getLangCode();
		String dojoPackage = CalendarUtils.getDojoDatePackage(userCalendar);
		JSONObject o = new JSONObject();
		o.put("lang", usrLocale);
		o.put("lng", langcode.toLowerCase());
		String timePattern = MXFormat.getDisplayTimePattern(userLocale).replace("'", "\\'");
		// A pattern without hh has each lowercase h doubled, so h:mm a becomes hh:mm a, while
		// HH:mm has no lowercase h and stays unchanged.
		if (!timePattern.contains("hh"))
		{
			timePattern = WebClientRuntime.replaceString(timePattern, "h", "hh");
		}
		String datePattern = MXFormat.getDatePattern(userLocale).replace("'", "\\'");
		o.put("datePattern", datePattern);
		o.put("timePattern", timePattern);
		o.put("locale", usrLocale);
		o.put("visibleRange", "T03:30:00");
		o.put("datePackage", dojoPackage);
		o.put("lang", usrLocale);
		o.put("lng", langcode.toLowerCase());
		return o;
	}

	/**
	 * Returns the extra resources a HasExtraResources bean builds from the two base URLs, or null
	 * when the bean does not provide any.
	 */
	public List<WebResource> resolveExtraPaths(String servletBaseUrl, String miniappBaseUrl)
	{
		DataBean bean = getDataBean();
		if (bean instanceof HasExtraResources)
		{
			return ((HasExtraResources) bean).getExtraResources(servletBaseUrl, miniappBaseUrl);
		}
		return null;
	}

	/**
	 * Nested under the userinfo key by loadMiniAppConfig: currency, display name, language code,
	 * hyphenated locale and calendar constraints.
	 */
	private JSONObject getUserInfoJSON()
	{
		UserInfo ui = getWebClientSession().getUserInfo();
		JSONObject  u = new JSONObject();
		u.put("currency", ui.getBaseCurrency());
		u.put("name", ui.getDisplayName());
		u.put("langcode", ui.getLangCode());
		u.put("locale", ui.getLocale().toString().toLowerCase().replace('_', '-'));
		u.put("calendarConstraints" , getCalendarConstraintsJSON());
		return u;
	}

	/**
	 * Handles a client request named by the mxeventname parameter. The manager stored under ""
	 * gets the first chance; if it declares the event, its result is written to the response and 1
	 * is returned, even when processing threw. Otherwise the data bean method of that name is
	 * called and its result returned, or 2 is returned when no data bean can be found. Any other
	 * failure returns 1, so the event never propagates.
	 */
	public int event_fetch() throws MXException
	{
		try
		{
			WebClientEvent evt =  getWebClientSession().getCurrentEvent();
			Map<String,Object> map =  evt.getEventMap();
			String mxeventName = (String) map.get("mxeventname");
			// Without an event name there is nothing to route, so the request is logged and
			// counted as done.
			if (mxeventName == null)
			{
				log.error("'mxeventname' is missing from the maximo event map");
				return 1;
			}

			MXEventManager eventManager = null;
			String targetBean = "";
			// Only the default manager is consulted, because targetBean is never anything but "".
			eventManager = eventManagers.get(targetBean);
			boolean eventHandled = false;
			int handled = 1;
			if (eventManager!= null)
			{
				log.debug("we are handling event for event_fetch: " + map + " on target bean class " + eventManager.getTargetClassName());
				try{
					if (eventManager.hasEvent(mxeventName))
					{
						try{
							Object data = eventManager.processEvent(mxeventName, evt, getWebClientSession());
							// A null result writes nothing to the response.
							if (data != null && data.getClass()!=  Void.class)
							{
								MXEventManager.MXEventInfo info = eventManager.getMXEventInfo(mxeventName);
								HttpServletResponse resp = getWebClientSession().getResponse();
								// If an mxevent annotation is associated with the response object
								// then we can use it to set HTTP response headers such as caching, content-type etc.
								if (info != null)
								{
									if (info.mxevent != null)
									{
										String contentType = info.mxevent.produces();
										if (contentType != null)
										{
											resp.setContentType(contentType);
										}
										// cache() becomes the max-age value in seconds, so
										// cache()=60 sends max-age=60; zero or below adds no
										// caching headers.
										if (info.mxevent.cache() > 0)
										{
											resp.setHeader("Cache-Control", "max-age=" + info.mxevent.cache());
											resp.setHeader("Pragma", "cache");
										}
									}
									// A serializer named in the event info writes the whole body
									// itself, and the type-based writing below is skipped.
									if (info.serializer != null)
									{
										//if the serializer was specified then we serialize the data
										info.serializer.serialize(data, getWebClientSession().getRequest(), resp);
										return handled; // handled = 1
									}
								}
								// Without a serializer, the runtime type decides the output:
								// strings are written raw, JSON4J objects and arrays via
								// serialize(true), numbers wrapped in an object, Gson elements as
								// their text, and anything else through Gson.
								if (data instanceof String) // just send the string back to the client
								{
									Writer w = resp.getWriter();
									w.write((String) data);
								}
								else if (data instanceof JSONObject) // send the serialized JSON back to the client
								{
									Writer w = resp.getWriter();
									w.write(((JSONObject) data).serialize(true));
								}
								else if (data instanceof JSONArray) // send the serialized JSON back to the client
								{
									Writer w = resp.getWriter();
									w.write(((JSONArray) data).serialize(true));
								}
								else if (data instanceof Number)
								{
									// A result of 42 is sent as {"value":42}.
									JSONObject o = new JSONObject();
									o.put("value", data);
									Writer w = resp.getWriter();
									w.write(o.serialize(true));
								}
								else if (data instanceof JsonElement)
								{
									Writer w = resp.getWriter();
									w.write(((JsonElement) data).toString());
								}
								else // assume its an object and serialize via a gson document
								{
									Gson gson = new GsonBuilder().create();
									Writer w = resp.getWriter();
									w.write(gson.toJson(data));
								}
							}

						}
						catch (Throwable t)
						{
							// A failure inside processing still counts as handled, so the data
							// bean fallback is not tried.
							t.printStackTrace();
							log.error("Request Failed: " + mxeventName + "; " + map, t);
						}
						eventHandled = true;
					}
					else
					{
						log.debug("Event: " + mxeventName + " was not defined for target bean: " + eventManager.getTargetClassName());
					}
				}
				catch (Throwable t)
				{
					log.error("Error which processing event " + mxeventName + " with args " +  map, t);
					eventHandled = true;
				}
			}
			// Reaching the fallback means there is no manager, or the manager does not declare
			// this event.
			if (eventHandled) return handled;
			//try the default fallback routes
			try
			{
				log.debug("Using Databean Event Lookup for " + mxeventName);
				//the event manager did not handle this mxevent
				//so attempt to call this event on the Databean.
				DataBean db =  getDataBean();
				// When the control has no bean of its own, the application's bean named by the
				// datasrc property is used.
				if (db == null)
				{
					db = getPage().getAppInstance().getDataBean(this.getProperty("datasrc"));
				}
				if (db == null)
				{
					log.error("DataBean was null when handing event: " + mxeventName + ";  datasrc property was: " + this.getProperty("datasrc") ,  new Exception("DataBean was null when handing event: " + mxeventName + ";  datasrc property was: " + this.getProperty("datasrc")));
					return 2;
				}
				else
				{
					// callBeanMethod invokes the bean method named after the event, and its result
					// becomes this event's return code.
					handled = db.callBeanMethod(mxeventName,evt);
					log.debug("Using Databean Event Lookup for " + mxeventName + "; Was Handled: " + handled);
					return handled;
				}
			}
			catch (Throwable e)
			{
				// Reflection wraps the bean's own exception, so its target exception is logged
				// instead.
				if (e instanceof java.lang.reflect.InvocationTargetException)
				{
					log.error("Request Failed: " + mxeventName + "; " + map, ((java.lang.reflect.InvocationTargetException) e).getTargetException());

				}
				else
				{
					log.error("Request Failed: " + mxeventName + "; " + map, e);
				}
				// handled is still its initial 1 here, because it is only reassigned when
				// callBeanMethod completes.
				return handled;
			}
		}
		catch (Throwable t)
		{
			// No top level event should fail otherwise the client can be left in a bad state
			t.printStackTrace();
			return 1;
		}
	}

	/**
	 * Second event name for the same routing as event_fetch.
	 */
	public int event_callbean() throws MXException
	{
		return event_fetch();
	}

	/**
	 * Shows a warning built from the msgid parameter, which holds group and key separated by #;
	 * for example, grp#key becomes MXApplicationException(grp, key).
	 */
	public int event_show_message() throws MXException
	{
		WebClientEvent evt =  getWebClientSession().getCurrentEvent();
		Map<String,Object> map =  evt.getEventMap();

		String msgid = (String) map.get("msgid");
		String[] parts = msgid.split("#");
		webClientSession.addWarning( new MXApplicationException(parts[0],parts[1]));
		return 1;
	}

	/**
	 * Asks a yes/no/cancel question in two passes. While getUserInput reports no answer (-1), it
	 * throws MXApplicationYesNoCancelException with the group and key from msgid so the user is
	 * prompted. On a later call that finds an answer, the numeric answer is pushed to the client
	 * as the miniapp.ync event.
	 */
	public int event_yes_no_cancel() throws MXException, RemoteException
	{
		WebClientEvent evt =  getWebClientSession().getCurrentEvent();
		Map<String,Object> map =  evt.getEventMap();

		String msgid = (String) map.get("msgid");
		String[] parts = msgid.split("#");
		int userInput = MXApplicationYesNoCancelException.getUserInput("miniapp_ync", MXServer.getMXServer(), webClientSession.getUserInfo() );
		switch (userInput)
		{
			//no answer yet, so ask the user
			case -1:
				throw new MXApplicationYesNoCancelException("miniapp_ync", parts[0], parts[1]);
			default:
				pushClientEvent(webClientSession, this.getId(), "miniapp.ync", String.valueOf(userInput));

		}
		return 1;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Registers a listener on the application databean and reads the display-on-tabs options
	 */
	@Override
	public void initialize()
	{
		// The superclass runs first; webClientSession must already be set, because the next
		// statement reads it.
		super.initialize();
		//mark the control changed and notify reset listeners when the databean structure changes
		webClientSession.getCurrentApp().getDataBean().addListener( new DataBeanListener()
		{

			@Override
			public void structureChangedEvent(DataBean speaker)
			{
				// Marks the control changed, then lets a ResetListener bean react. The listener is
				// attached to the current application's bean, while the ResetListener check uses
				// this control's bean.
				setChangedFlag();
				if (MiniAppControl.this.getDataBean() instanceof ResetListener)
				{
					((ResetListener) MiniAppControl.this.getDataBean()).onReset();
				}
			}

			// Data changes are ignored; only structural changes trigger a reset.
			@Override
			public void dataChangedEvent(DataBean speaker)
			{
			}
		});
		JSONObject appOptions = getPresentationOptions();
		// Tab options are read only when displayontabs is present, for example
		// displayontabs:'t1,t2', displayOnTabsEnabled:true, tabgroup:'maintabs'. The enable flag
		// is spelled in mixed case and is cast to boolean, so it must be a boolean.
		if (null != appOptions && appOptions.get("displayontabs") != null) {
			displayOnTabsEnabled = appOptions.get("displayOnTabsEnabled") != null && (boolean) appOptions.get("displayOnTabsEnabled");
			displayOnTabs = (String) appOptions.get("displayontabs");
			tabGroup = (String) appOptions.get("tabgroup");
		}
	}

	@Override
	public void setWebClientSession(WebClientSession wcs) {
		super.setWebClientSession(wcs);
		this.webClientSession = wcs;
	}

	/**
	 * The MiniApp can push events to the client via a message queue
	 * @return the event result code
	 */
	public int pushMiniAppClientEventHandler()
	{
		WebClientSession wcs =getWebClientSession();
		WebClientEvent currentEvent = wcs.getCurrentEvent();
		ClientEvent clientEvt = new ClientEvent();
		clientEvt.eventName = (String) currentEvent.getParameter("client_event_name");
		clientEvt.data = (String) currentEvent.getParameter("client_event_args");
		// Events accumulate until getClientEvents drains them, and the changed flag marks this
		// control for rendering.
		this.clientEvents.add(clientEvt);
		this.setChangedFlag();
		return 1;
	}

	public boolean hasClientEvents()
	{
		return this.clientEvents.size() > 0;
	}

	/**
	 * Returns a copy of the pending events and clears the list in the finally block, so each event
	 * is handed out once; a second call returns an empty immutable list.
	 */
	public List<ClientEvent> getClientEvents()
	{
		if (hasClientEvents())
		{
			try {
				return new ArrayList<ClientEvent>(clientEvents);
			}
			finally
			{
				clientEvents.clear();
			}
		}
		else
		{
			return Collections.emptyList();
		}
	}

	/**
	 * Builds an event of type CLIENT_EVENT_TARGET_EVENT_NAME aimed at the given control and queues
	 * it on the session instead of sending it right away. When eventArgs is null the argument
	 * parameter is left off, so the recorded ClientEvent gets null data.
	 */
	public static WebClientEvent pushClientEvent(WebClientSession clientSession, String controlId, String eventName, String eventArgs)
	{
		WebClientEvent pushClientEvent = new WebClientEvent(CLIENT_EVENT_TARGET_EVENT_NAME, controlId, null, clientSession);

		pushClientEvent.addParameter("client_event_name", eventName );
		if (eventArgs != null){
			pushClientEvent.addParameter("client_event_args", eventArgs );
		}
		clientSession.queueEvent(pushClientEvent);
		return pushClientEvent;
	}

	/**
	 * Builds the same event as pushClientEvent but hands it to WebClientRuntime.sendEvent at once
	 * instead of queueing it.
	 */
	public static WebClientEvent sendClientEvent(WebClientSession clientSession, String controlId, String eventName, String eventArgs)
	{
		WebClientEvent pushClientEvent = new WebClientEvent(CLIENT_EVENT_TARGET_EVENT_NAME, controlId, null, clientSession);

		pushClientEvent.addParameter("client_event_name", eventName );
		if (eventArgs != null){
			pushClientEvent.addParameter("client_event_args", eventArgs );
		}
		WebClientRuntime.sendEvent(pushClientEvent);
		return pushClientEvent;
	}

	@Override
	public void instantiatedatasrc()
	{
		super.instantiatedatasrc();

		// The manager is built only once, so later calls keep the first manager even if the bean
		// changes.
		if (eventManagers.size() == 0)
		{
			try
			{

				// Prefers the control's own databean field, otherwise the app bean named by
				// datasrc. If construction fails the map stays empty, so event_fetch goes straight
				// to the bean fallback and the next call here tries again.
				if (databean != null)
				{
					eventManagers.put("", new MXEventManager(databean));
				}
				else
				{
					eventManagers.put("", new MXEventManager(getPage().getAppInstance().getDataBean(this.getProperty("datasrc"))));
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	/**
	 * For the miniapp generate just return the id for the DOM node
	 */
	public String createDOMId(String appId, String mainClass)
	{
		return this.getId();
	}

	/**
	 * True only when sizetoparentdomid holds something other than blanks.
	 */
	public boolean isSizedToParent()
	{
		String otherControl = this.getSizeToParentId();
		return otherControl != null && otherControl.trim().length() > 0;
	}

	public String getSizeToParentId()
	{
		return getProperty("sizetoparentdomid");
	}

	/**
	 * Returns the id as a JavaScript literal, such as 'panel1' in quotes, or the bare word null
	 * when the control is not sized to a parent.
	 */
	public String getSizeToParentIdForJS()
	{
		if (!isSizedToParent())
		{
			return "null";
		}
		return "'" +  this.getSizeToParentId() + "'";
	}

	/**
	 * For example, servletPath /ctx and id demo give /ctx/miniapps/demo in development mode.
	 */
	public String getMiniAppRootDir(String servletPath, String miniAppId)
	{
		return servletPath + "/" + getMiniAppsDir() + "/" + miniAppId;
	}

	/**
	 * Development mode always uses the plain miniapps folder. Otherwise the folder under
	 * /webclient/javascript/ found by Dojo.getDirectory with the ma- prefix is looked up once and
	 * cached statically for every control.
	 */
	public String getMiniAppsDir()
	{
		String baseDir = "miniapps";
		if (isInDevelopment())
		{
			return baseDir;
		}

		if (cachedMiniappsDir != null) return cachedMiniappsDir;
		String dir = Dojo.getDirectory(getWebClientSession().getRequest(), "/webclient/javascript/", "ma-");
		cachedMiniappsDir = "javascript/"+dir;

		return  cachedMiniappsDir;
	}
	/**
	 * Describes the session's current event as JSON: its type and target id and, when known, the
	 * source control's class simple name, id and render id. The object is empty when there is no
	 * session or no event.
	 */
	public JSONObject getLastWebClientEventInstance()
	{
		if (getWebClientSession() == null)
		{
			return new JSONObject();
		}
		WebClientEvent evt = this.getWebClientSession().getCurrentEvent();
		if (evt != null)
		{
			JSONObject o = new JSONObject();
			o.put("type", evt.getType());
			o.put("targetId", evt.getTargetId());
			ControlInstance ci = evt.getSourceControlInstance();
			if (ci != null)
			{
				o.put("sourceName", ci.getClass().getSimpleName() );
				o.put("sourceId", ci.getId());
				o.put("sourceRenderId", ci.getRenderId());
			}
			return o;
		}
		return new JSONObject();
	}

	/**
	 * Reads mxe.miniapp.development from the server: true or T in any case, or exactly 1, turns it
	 * on; any other value or a lookup failure means off.
	 */
	public static boolean isInDevelopment()
	{
		String val = null;
		try
		{
			val = MXServer.getMXServer().getProperty("mxe.miniapp.development");
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return  "true".equalsIgnoreCase(val) || "T".equalsIgnoreCase(val) || "1".equals(val);
	}


	@Override
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		DataBean bean = getDataBean();
		// A HasDynamicOptions bean can switch tab display on or off on every render, and a
		// non-null map without the key turns it off.
		if (bean instanceof HasDynamicOptions){
			log.info("Adding Dynamic Options from Bean Class: " + bean.getClass().getName());
			Map<String, ?> dynamicOptions = ((HasDynamicOptions) bean).getDynamicOptions();
			if (null != dynamicOptions) {
				displayOnTabsEnabled = dynamicOptions.get("displayOnTabsEnabled") != null && (boolean) dynamicOptions.get("displayOnTabsEnabled");
			}
		}
		// Visibility is worked out before the superclass renders.
		if (displayOnTabsEnabled) {
			currentTabOp();
		}
		return super.render();
	}

	/**
	 * Does nothing when no tab group or tab can be resolved.
	 */
	public void currentTabOp(){
		Tab currentTab = getCurrentTab();
		if (null != currentTab) {
			this.treeGridVisibility(currentTab);
		}
	}

	/**
	 * Sends miniapp.visibility with {enabled: true} when the tab id occurs in displayOnTabs,
	 * otherwise {enabled: false}; for example, displayOnTabs "t1,t2" and tab t2 sends true.
	 * displayOnTabs must be non-null here.
	 */
	public void treeGridVisibility(Tab currentTab) {
		AppInstance app;
		String id = currentTab.getId();
		boolean shouldBeVisible = displayOnTabs.contains(id);
		if (shouldBeVisible) {
			miniAppVisible = shouldBeVisible;
			String data = "{enabled: "+miniAppVisible+"}";
			sendEventToTreeGrid("miniapp.visibility", data);
		}	else	{
			String data = "{enabled: false}";
			sendEventToTreeGrid("miniapp.visibility", data);
		}
		app = getWebClientSession().getCurrentApp();
		// The control is marked changed for re-render only when the app's page stack holds a
		// single page.
		if(app.getPageStack().size()==1){
			this.setChangedFlag(true);
		}
	}

	public void sendEventToTreeGrid(String eventId,String eventArg) {
		sendClientEvent(getWebClientSession(),this.getId(),eventId,eventArg);
	}
	public boolean isMiniAppVisible(){
		return miniAppVisible;
	}
	/**
	 * Prefers the tab being switched to over the current one, so a check during a tab change sees
	 * the destination tab. Returns null when tabGroup names no control; a control that is not a
	 * TabGroup fails the cast.
	 */
	public Tab getCurrentTab(){
		Tab currentTab = null;
		TabGroup maintabs = (TabGroup) getPage().getControlInstance(tabGroup);
		if(null != maintabs){
			currentTab = maintabs.getChangeToTab();
			if(null == currentTab){
				currentTab = maintabs.getCurrentTab();
			}
		}
		return currentTab;
	}
}
