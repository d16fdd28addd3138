/*
 * Holds one column's definition as a map of attribute names to values, with the id stored under
 * "Name" and the display label under "__label"; the label defaults to the id when it is null. The
 * two factories preset the same attributes with opposite permission flags: newVisibleColumn allows
 * editing, hiding, printing and export and sets Visible from its flag, while newInternalColumn
 * turns them all off and uses the id as the label.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.util.HashMap;
import java.util.Map;

public class TreeGridColumn extends TreeGrid.C
{
    public static final String TYPE_Text = "Text";
    public static final String TYPE_Int = "Int";
    public static final String TYPE_Float = "Float";
    public static final String TYPE_Html = "Html";
    public static final String TYPE_List = "List";
    public static final String TYPE_Icon = "Icon";
    public static final String TYPE_Link = "Link";
    public static final String TYPE_Abs = "Abs";
    public static final String TYPE_Chart = "Chart";
    public static final String TYPE_Date = "Date";
    public static final String TYPE_Button = "Button";
    public static final String TYPE_Bool = "Bool";

    public static TreeGridColumn newVisibleColumn(String id, String label, boolean visible)
    {
    	TreeGridColumn c = new TreeGridColumn(id, label);
    	c.set("CanEdit", 1);
    	c.set("Visible", (visible) ? 1 : 0);
    	c.set("CanHide", 1);
    	c.set("CanPrint", 1);
    	c.set("CanExport", 1);
    	c.set("Type", "Text");
    	c.set("CaseSensitive", false);
    	return c;
    }
    
    public static TreeGridColumn newInternalColumn(String id)
    {
    	TreeGridColumn c = new TreeGridColumn(id, id);
    	c.set("CanEdit", 0);
    	c.set("Visible", 0);
    	c.set("CanHide", 0);
    	c.set("CanPrint", 0);
    	c.set("CanExport", 0);
    	c.set("Type", "Text");
    	c.set("CaseSensitive", false);
    	return c;
    }
    
    /**
     * Initialised before the constructor body runs, so the set calls there already have a map to
     * write into.
     */
    Map<String, Object> colDef = new HashMap<String, Object>();

    public TreeGridColumn(String id, String label)
    {
    	set("Name", id);
    	set("__label", label == null ? id : label);
    }
    
    public TreeGridColumn set(String id, Object value)
    {
    	colDef.put(id, value);
    	return this;
    }
    
    public <T> T get(String id)
    {
    	return (T) colDef.get(id);
    }
    
    /**
     * Returns the live map, not a copy, so changes made through it affect this column.
     */
    public Map<String, Object> getColumnModel()
    {
    	return colDef;
    }
     
    public String getId()
    {
    	return get("Name");
    }
    
    public String getLabel()
    {
    	return get("__label");
    }
}
