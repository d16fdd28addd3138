// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.designer.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The tool items of a map control's toolbar: one row (TOOLITEM, DESCRIPTION) per widget that can
 * be shown, selected when the toolbar shows it. The control keeps them as a JavaScript matrix, one
 * row per shown item: [["zoomin"],["pan"]]; the legacy form lists the items with commas.
 * Designs saved are read from the table MAPCONTROL (APP, TOOLITEMS).
 */
public class MapControlToolItemMboSet extends NonPersistentMboSet {

	private static final Pattern ITEM = Pattern.compile("\\[\\s*[\"']([^\"']*)[\"']");

	public MapControlToolItemMboSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public static boolean isJavascriptInLegacyFormat(String toolItems) {
		return toolItems != null && !toolItems.trim().isEmpty() && !toolItems.trim().startsWith("[");
	}

	/** The tool items in the matrix form (unchanged when they are in it already). */
	public static String migrateLegacyJavascriptFormat(String toolItems, UserInfo userInfo) {
		if (!isJavascriptInLegacyFormat(toolItems))
			return toolItems;
		List<String> ids = new ArrayList<String>();
		for (String id : toolItems.split(","))
			if (!id.trim().isEmpty())
				ids.add(id.trim());
		return matrix(ids);
	}

	private static String matrix(List<String> ids) {
		StringBuilder out = new StringBuilder("[");
		for (String id : ids)
			out.append(out.length() == 1 ? "" : ",").append("[\"").append(id.replace("\"", "\\\"")).append("\"]");
		return out.append(']').toString();
	}

	private static List<String> ids(String toolItems) {
		List<String> ids = new ArrayList<String>();
		if (isJavascriptInLegacyFormat(toolItems))
			toolItems = migrateLegacyJavascriptFormat(toolItems, null);
		Matcher m = ITEM.matcher(toolItems == null ? "" : toolItems);
		while (m.find())
			ids.add(m.group(1));
		return ids;
	}

	/** One row per available widget (id to label) and per shown item, the shown ones selected. */
	public void readFromJavascriptMatrix(Map<String, String> available, String toolItems) throws MXException, RemoteException {
		clear();
		List<String> shown = ids(toolItems);
		for (Map.Entry<String, String> widget : available.entrySet())
			addItem(widget.getKey(), widget.getValue(), shown.contains(widget.getKey()));
		for (String id : shown)
			if (!available.containsKey(id))
				addItem(id, id, true);
	}

	private void addItem(String id, String label, boolean shown) throws MXException, RemoteException {
		MboRemote item = addAtEnd();
		item.setValue("TOOLITEM", id, NOACCESSCHECK);
		item.setValue("DESCRIPTION", label, NOACCESSCHECK);
		if (shown)
			item.select();
	}

	/** The selected items as the matrix. */
	public String writeToJavascriptMatrix() throws MXException, RemoteException {
		List<String> ids = new ArrayList<String>();
		for (MboRemote item : getSelection())
			ids.add(item.getString("TOOLITEM"));
		return matrix(ids);
	}

	/** The tool items saved for the application's map control, or "" when none are. */
	public String getToolItemsFromDatabase(String app) throws MXException, RemoteException {
		String saved = MXServer.getMXServer().lookupValue("SELECT TOOLITEMS FROM MAPCONTROL WHERE APP = ?", app.toUpperCase());
		return saved == null ? "" : saved;
	}
}
