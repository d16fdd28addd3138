/*
 * Describes one layer as plain package-visible settings that DataSet copies when it is built.
 */
package psdi.webclient.beans.linear;

import java.util.Arrays;
import java.util.List;

/**
 * One layer of the linear viewer: the relationship from the asset to its rows, the attributes
 * that give an item's id, label and tooltip, the start and end measures of an element and the
 * extra attributes each element carries.
 */
public class DataSetInfo
{
	final String id;
	final String relationship;
	final String idAttr;
	final String labelAttr;
	final String descriptionAttr;
	final String startMAttr;
	final String endMAttr;
	final List<String> elementAttributes;

	public DataSetInfo(String id, String relationship, String idAttr, String labelAttr, String descriptionAttr,
			String startMAttr, String endMAttr, String... elementAttributes)
	{
		this.id = id;
		this.relationship = relationship;
		this.idAttr = idAttr;
		this.labelAttr = labelAttr;
		this.descriptionAttr = descriptionAttr;
		this.startMAttr = startMAttr;
		this.endMAttr = endMAttr;
		// Arrays.asList wraps the varargs array as a fixed-size list; calling with no extra
		// attributes gives an empty list, as the relationships layer does.
		this.elementAttributes = Arrays.asList(elementAttributes);
	}
}
