/*
 * Serves the linear viewer's requests for one web-client session: it describes the layer tree,
 * returns the current asset as the root, and loads layer items, caching one DataSet per layer id.
 * Instances are created through getInstance and kept per session in a static map. handleRequest
 * reads the current application's asset on each call, builds or reuses the layer's DataSet,
 * reloads it and returns its JSON; a reset request empties the cache.
 */
package psdi.webclient.beans.linear;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.ServletException;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * The linear viewer's side of a web-client session: one per session. The root is the current
 * asset of the application; the layers below it (see LAYERS) are loaded on request and kept
 * until a "reset" request.
 */
public class LinearClientSession
{
	/**
	 * Keyed by the web-client session; getInstance is the only method that adds to it.
	 */
	private static final Map<WebClientSession, LinearClientSession> SESSIONS = new WeakHashMap<WebClientSession, LinearClientSession>();

	/**
	 * The layers under an asset: its work orders (in the group "work") and the relationships in
	 * which it is the source or the target.
	 */
	private static final DataSetInfo[] LAYERS = {
		new DataSetInfo("workorders", "LINEARWORKORDERS", "WONUM", "WONUM", "DESCRIPTION", "STARTMEASURE", "ENDMEASURE", "STATUS"),
		new DataSetInfo("relationships", "LINEARRELATIONS", "RELATIONNAME", "RELATIONNAME", "DESCRIPTION",
				"SOURCESTARTMEASURE", "SOURCEENDMEASURE") };

	/** The group of each layer that has one. */
	private static final String WORK = "work";

	private final WebClientSession clientSession;
	/**
	 * Insertion-ordered cache of loaded layers by layer id, emptied only by a reset request.
	 */
	private final Map<String, DataSet> loaded = new LinkedHashMap<String, DataSet>();

	private LinearClientSession(WebClientSession clientSession)
	{
		this.clientSession = clientSession;
	}

	public static synchronized LinearClientSession getInstance(WebClientSession wcs)
	{
		// The method is synchronized, so two requests of one session cannot create two instances.
		LinearClientSession session = SESSIONS.get(wcs);
		if (session == null)
		{
			session = new LinearClientSession(wcs);
			SESSIONS.put(wcs, session);
		}
		return session;
	}

	public AppInstance getCurrentApp()
	{
		return clientSession.getCurrentApp();
	}

	public Locale getLocale()
	{
		Locale locale = clientSession.getUserInfo().getLocale();
		// A user without a locale gets the JVM default.
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * The tree of layers the viewer shows: {id: "asset", children: [{id: "work", children:
	 * [{id: "workorders"}]}, {id: "relationships"}]}; a layer names the data source that lists
	 * its rows in the application (dataBeanId linear_ID).
	 */
	public JSONObject getSetInfo(WebClientSession wcs) throws IOException
	{
		JSONObject root = new JSONObject();
		root.put("id", "asset");
		root.put("children", layers(false));
		return root;
	}

	/** The layers as nodes of the tree; deferred: as items of the root whose rows come later. */
	private JSONArray layers(boolean deferred)
	{
		JSONArray nodes = new JSONArray();
		JSONArray work = new JSONArray();
		// Each layer goes either into the work group (only workorders) or straight into the top
		// list; the group is added at index 0 afterwards, so the result is work, then
		// relationships.
		for (DataSetInfo layer : LAYERS)
		{
			JSONObject node = new JSONObject();
			node.put("id", layer.id);
			node.put("label", label(layer.id));
			// Deferred nodes tell the viewer to ask for their items later; the others name the
			// data bean of the application that lists them.
			if (deferred)
				node.put("items", "deferred");
			else
				node.put("dataBeanId", "linear_" + layer.id);
			(layer.id.equals("workorders") ? work : nodes).add(node);
		}
		JSONObject group = new JSONObject();
		group.put("id", WORK);
		group.put("label", label(WORK));
		// In deferred form the group lists its layers under items, so the root reply reads {id:
		// work, items: [{id: workorders, items: deferred}]}, then relationships.
		group.put(deferred ? "items" : "children", work);
		nodes.add(0, group);
		return nodes;
	}

	/** The label of a layer: the message linear/ID, else the id. */
	private static String label(String id)
	{
		String text = psdi.server.MXServer.getMXServer().getMessageText("linear", id);
		// A missing message falls back to the id itself, e.g. the label "work".
		return text == null ? id : text;
	}

	/**
	 * Answers a request of the viewer: "reset" forgets the loaded layers, "asset" gives the root
	 * (the current asset), a layer id gives that layer's items.
	 */
	public JSONObject handleRequest(String[] tokens) throws MXException, IOException, ServletException
	{
		// Only the last token counts: ["linear", "workorders"] asks for workorders, and no tokens
		// at all means asset.
		String request = tokens.length == 0 ? "asset" : tokens[tokens.length - 1];
		JSONObject reply = new JSONObject();
		// Reset is answered before the asset is read, so it works even when the application has no
		// current record.
		if (request.equals("reset"))
		{
			loaded.clear();
			reply.put("reset", Boolean.TRUE);
			return reply;
		}
		// The asset is the current row of the application's main bean at the time of the call.
		MboRemote asset = getCurrentApp().getAppBean().getMbo();
		if (asset == null)
			throw new MXApplicationException("linear", "noasset");
		if (request.equals("asset"))
		{
			// The measures are sent as strings, as getString formats them.
			reply.put("id", asset.getString("assetnum"));
			reply.put("label", asset.getString("description"));
			reply.put("startM", asset.getString("frommeasure"));
			reply.put("endM", asset.getString("tomeasure"));
			reply.put("items", layers(true));
			return reply;
		}
		for (DataSetInfo layer : LAYERS)
		{
			if (!layer.id.equals(request))
				continue;
			DataSet set = loaded.get(layer.id);
			// A layer's DataSet is built once, with the asset of that moment, and then reused;
			// showing another asset's rows needs a reset first. loadData still runs on every
			// request, so the rows are reread each time.
			if (set == null)
			{
				set = layer.id.equals("relationships") ? new Relationships(this, asset, layer, null)
						: new DataSet(this, asset, layer, null);
				loaded.put(layer.id, set);
			}
			set.loadData();
			reply = set.toJSON();
			// Tells the viewer which attribute labels an element, e.g. WONUM for work orders.
			reply.put("elementLabelAttribute", layer.labelAttr);
			return reply;
		}
		// Any request that is not reset, asset or a layer id ends here, with the request as the
		// message parameter.
		throw new MXApplicationException("linear", "nolayer", new Object[] { request });
	}
}
