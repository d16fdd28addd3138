/*
 * Read-only view over a client selection held as JSON, with the keys activities, resources,
 * current_row, current_row_type, col and col_value. Counts, first items, comma strings and arrays
 * are worked out from the two ID arrays on each call. Methods that size those arrays need the key
 * to be present; a missing key leads to a NullPointerException.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.model.GanttConfigInfo;
import com.ibm.tivoli.maximo.skd.model.IMXResourcePropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

public class Selection {

    private JSONObject selection;

    public Selection(final JSONObject selection) {
        this.selection = selection;
    }

    public JSONArray getActivityIds() {
        return (JSONArray) selection.get("activities");
    }

    public JSONArray getResourceIds() {
        return (JSONArray) selection.get("resources");
    }

    public String getCurrentRowId() {
        return (String) selection.get("current_row");
    }

    public boolean isResourceViewSelection() {
        // Compares as text, so the number 1 and the string "1" both match. A missing value becomes
        // "null" and gives false.
        return "1".equals("" + selection.get("current_row_type"));
    }

    public String getColumn() {
        return (String) selection.get("col");
    }

    public Object getColumnValue() {
        // A missing value comes back as an empty string, never null.
        Object o = selection.get("col_value");
        if (o == null) {
            return "";
        }
        return o;
    }

    public boolean isGanttSelected() {
        return "G".equals(getColumn());
    }

    public boolean isNameSelected() {
        return "name".equals(getColumn());
    }

    public boolean isGanttOrNameSelected() {
        return isGanttSelected() || isNameSelected();
    }

    /**
     * Any Throwable, including a null model or a missing config, gives false.
     */
    public boolean isValidResourceColumn(final MXGanttModel model) {
        try {
            final GanttConfigInfo ganttConfigInfo = (GanttConfigInfo) model.getGanttConfigInfo();
            final IMXResourcePropertyInfo resproptinfo = ganttConfigInfo.getResourcePropertyInfo(getColumn());
            return resproptinfo != null;
        } catch (final Throwable t) {
            return false;
        }
    }

    public boolean hasActivities() {
        // Each of these count checks reads the array again from the JSON on every call.
        return getActivityIds().size() > 0;
    }

    public boolean hasResources() {
        return getResourceIds().size() > 0;
    }

    public String getFirstActivity() {
        if (hasActivities()) {
            return (String) getActivityIds().get(0);
        }
        return null;
    }

    public String getFirstResource() {
        if (hasResources()) {
            return (String) getResourceIds().get(0);
        }
        return null;
    }

    public boolean hasMultipleResources() {
        return getResourceIds().size() > 1;
    }

    public boolean hasMultipleActivities() {
        return getActivityIds().size() > 1;
    }

    public boolean isSingeResourcedSelected() {
        return getResourceIds().size() == 1;
    }

    public boolean isSingeActivitySelected() {
        return getActivityIds().size() == 1;
    }

    /**
     * Resources ["R1","R2","R3"] give "R1,R2,R3", and an empty array gives an empty string.
     * Elements are joined by string concatenation, so non-string IDs appear as their text.
     */
    public String toResourceIdCommaString() {
        String selStr = "";
        String comma = "";
        for (int i = 0; i < getResourceIds().size(); i++) {
            selStr += comma + getResourceIds().get(i);
            comma = ",";
        }

        return selStr;
    }

    public String toActivityIdCommaString() {
        String selStr = "";
        String comma = "";
        for (int i = 0; i < getActivityIds().size(); i++) {
            selStr += comma + getActivityIds().get(i);
            comma = ",";
        }

        return selStr;
    }

    /**
     * The element is cast to String, so a non-string ID throws ClassCastException, and an index
     * out of range throws as well.
     */
    public String getResourceId(final int l) {
        return (String) getResourceIds().get(l);
    }

    public String getActivityId(final int l) {
        return (String) getActivityIds().get(l);
    }

    /**
     * Returns a zero-length array when there are no activities; the same holds for the resource
     * version below.
     */
    public String[] toActivityIdStringArray() {
        if (!hasActivities()) {
            return new String[0];
        }

        final String[] items = new String[getActivityIds().size()];
        for (int i = 0; i < getActivityIds().size(); i++) {
            items[i] = getActivityId(i);
        }

        return items;
    }

    public String[] toResourceIdStringArray() {
        if (!hasResources()) {
            return new String[0];
        }

        final String[] items = new String[getResourceIds().size()];
        for (int i = 0; i < getResourceIds().size(); i++) {
            items[i] = getResourceId(i);
        }

        return items;
    }

    @Override
    public String toString() {
        // Unlike the other methods, this one handles a null selection.
        if (selection != null) {
            return selection.toString();
        } else {
            return "[Selection: No Selection]";
        }
    }

}
