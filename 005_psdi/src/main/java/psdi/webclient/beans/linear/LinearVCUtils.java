/*
 * Fills a message template for one element of the linear viewer: it looks up the template by
 * object, relationship and template name, finds the row matching the given unique id, and replaces
 * each marker with a value from the attribute map or from that row.
 */
package psdi.webclient.beans.linear;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Texts of the linear viewer's elements. A template is the message (group "linear") keyed
 * OBJECT.RELATIONSHIP.TEMPLATE, e.g. LINEARRELATION.LINEARRELATIONS.LABEL; its :ATTRIBUTE
 * markers take the values of the row whose unique id is attributes' UNIQUEDATAID.
 */
public class LinearVCUtils
{
	private static final Pattern MARKER = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*)");

	/** The filled template, or "" when the object has none for that template. */
	public String getLinearLayerGraphicInfo(MboSetRemote set, String objectName, String relationship, String msgTemplate,
			String orgId, UserInfo userInfo, Map<String, String> attributes) throws RemoteException, MXException
	{
		String template = MXServer.getMXServer().getMessageText("linear",
				objectName + "." + (relationship == null ? "" : relationship) + "." + msgTemplate);
		if (template == null)
			return "";
		MboRemote row = null;
		String id = attributes.get("UNIQUEDATAID");
		// With no UNIQUEDATAID the row stays null; when no row matches, the loop ends on the null
		// that getMbo returns, so the row is null then too.
		for (int i = 0; id != null && (row = set.getMbo(i)) != null; i++)
			if (id.equals(String.valueOf(row.getUniqueIDValue())))
				break;
		StringBuffer text = new StringBuffer();
		Matcher m = MARKER.matcher(template);
		while (m.find())
		{
			// Marker names are upper-cased, so map keys must be upper case to win over the row;
			// with no row, markers missing from the map become "".
			String name = m.group(1).toUpperCase();
			String value = attributes.containsKey(name) ? attributes.get(name) : row == null ? "" : row.getString(name);
			// quoteReplacement keeps $ and \ in values literal instead of letting them be read as
			// group references.
			m.appendReplacement(text, Matcher.quoteReplacement(value));
		}
		m.appendTail(text);
		return text.toString();
	}
}
