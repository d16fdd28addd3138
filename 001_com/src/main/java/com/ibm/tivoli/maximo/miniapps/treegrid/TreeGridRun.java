/*
 * Holds key names and value constants for run items, plus a factory for a run item object holding
 * only its Id. The constructor is package-private, so the class is used through its static
 * members.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONObject;

public class TreeGridRun
{
	public static final String Start = "Start";
    public static final String End = "End";
    public static final String Duration = "Duration";
    public static final String Type = "Type";
    public static final String Text = "Text";
    public static final String Class = "Class";
    public static final String Tip = "Tip";
    public static final String Id = "Id";
    public static final String Group = "Group";
    public static final String State = "State";
    public static final String Top = "Top";
    public static final String Height = "Height";
    public static final String Manual = "Manual";
    public static final String Complete = "Complete";
    public static final String Resources = "Resources";
    public static final String TextLeft = "TextLeft";
    public static final String TextRight = "TextRight";
    /**
     * The STATE values are distinct powers of two, so they can be combined with bitwise OR and
     * tested with AND; for example STATE_selected | STATE_changed is 4 + 128 = 132, and 132 &
     * STATE_deleted is 0.
     */
    public static final int STATE_disabled_ = 1;
    public static final int STATE_locked = 2;
    public static final int STATE_selected = 4;
    public static final int STATE_added = 8;
    public static final int STATE_deleted = 16;
    public static final int STATE_moved = 32;
    public static final int STATE_resized = 64;
    public static final int STATE_changed = 128;
    public static final String TYPE_Box = "Box";
    public static final String TYPE_Solid = "Solid";
    public static final String TYPE_Left = "Left";
    public static final String TYPE_Right = "Right";
    public static final String TYPE_Fixed = "Fixed";
    public static final String TYPE_Milestone = "Milestone";
    public static final String TYPE_Stop = "Stop";
    public static final String TYPE_Empty = "Empty";
    public static final String TYPE_Nbsp = "Nbsp";
    public static final String TYPE_Bound = "Bound";
    public static final String TYPE_End = "End";

	TreeGridRun()
	{
	}
	
	/**
	 * Stores the id under the Id constant, that is "Id"; the caller adds any other fields.
	 */
	public static JSONObject newJSONRunItem(String id)
	{
		JSONObject o = new JSONObject();
		o.put(Id, id);
		return o;
	}
}
