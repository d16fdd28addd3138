// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.util.Map;

import psdi.server.MXServer;

/**
 * What the data dictionary says of an attribute: its title and length from the MAXATTRIBUTE table
 * (OBJECTNAME, ATTRIBUTENAME, TITLE, LENGTH) when it has a row, else the attribute's name and the
 * column's size.
 */
public class MboValueInfoStatic {

	private final String name;
	private final String title;
	private final int length;

	MboValueInfoStatic(String objectName, String attribute, Map<String, Integer> sizes) {
		name = attribute;
		String[] row = MXServer.getMXServer().getAttributeInfo(objectName, attribute);
		title = row != null && row[0] != null ? row[0] : attribute;
		length = row != null && row[1] != null ? Integer.parseInt(row[1].trim())
				: sizes.containsKey(attribute) ? sizes.get(attribute) : 0;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getLength() {
		return length;
	}
}
