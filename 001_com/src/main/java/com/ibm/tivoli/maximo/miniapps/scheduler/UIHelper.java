/*
 * Static helpers that fill TreeGrid configuration JSON from a UIOptions instance and map Maximo
 * data type codes to lists of filter operation ordinals. updateSync writes sync, state-saving,
 * version and section-sizing keys into a caller's Cfg object, setAutoExpand appends a filler
 * column with every capability turned off, and getTGFilterMenuForType picks one of four shared
 * lists that its String variant joins with commas. A static map keyed by Maximo session id holds
 * cookie strings, and reading an entry removes it.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.max.model.Filter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import psdi.util.MXException;
import psdi.util.Version;

/**
 * Helper class gathering different methods to setup UI
 */
public class UIHelper {

    /**
     * A concurrent map lets sessions on different threads read at once; like any ConcurrentHashMap
     * it rejects null keys and values.
     */
    private static ConcurrentHashMap<Long, String> cookiesByMaxSessionID = new ConcurrentHashMap<Long, String>();

    /**
     * Removes and returns the cookie stored for the given Maximo session id.
     */
    public static String getCookieByMaxSessionID(long maxSessionID) {
	// The long id is boxed to a Long key; the result is null when no entry exists, including on a
	// second call for the same id.
	return cookiesByMaxSessionID.remove(maxSessionID);
    }

    /**
     * Fills Cfg in place, with the option flags deciding which key groups appear; bean is read
     * only when saveState is true.
     */
    public static void updateSync(UIOptions options, JSONObject Cfg, AbstractTreeGridMiniAppBean bean) throws IOException, MXException {
        if (options.syncEnabled) {
            Cfg.put("Sync", "Sec,Zoom,Style,Horz2");
            Cfg.put("SyncId", options.syncId);
        }
        Cfg.put("PersistentCfg", 0);
        if (options.saveState) {
            Cfg.put("SuppressCfg", 0); // CONFIG SAVING
            Cfg.put("Cookie", bean.getLastKnownState());
            Cfg.put("CfgId", options.cfgId);
        } else
            Cfg.put("SuppressCfg", 3); // CONFIG SAVING

        Cfg.put("AutoVersion", 0);
        // Version is a hash of the build string, so it changes when that string changes;
        // String.valueOf keeps hashCode from running on a null, and _VersionString keeps the
        // readable form.
        Cfg.put("Version", Math.abs(String.valueOf(Version.getBuildString()).hashCode()));
        Cfg.put("_VersionString", Version.getBuildString());

        // TODO move config to GanttOptions?
        if (options.saveState) {
            // Lap keys run opposite to their flags while Save keys follow them: saveFilters true
            // writes SaveFilters 1 and FilterLap 0.
            Cfg.put("ScrollLeftLap", options.saveScrollLeft ? 0 : 1);
            Cfg.put("ScrollTopLap", options.saveScrollTop ? 0 : 1);
            Cfg.put("SaveSelected", options.saveSelected ? 1 : 0);
            Cfg.put("SaveExpanded", options.saveExpanded ? 1 : 0);
            Cfg.put("SaveFilters", options.saveFilters ? 1 : 0);
            Cfg.put("FilterLap", options.saveFilters ? 0 : 1);
            Cfg.put("SearchLap", options.saveSearch ? 0 : 1);
        }

        // tableWidth defaults to 500 in UIOptions.
        Cfg.put("MidWidth", options.tableWidth);
        Cfg.put("SectionResizing", 1);
        Cfg.put("LeftCanResize", 0);
        Cfg.put("RightCanResize", 4);
        Cfg.put("SectionShrinkOrder", "right,mid,left");

    }

    /**
     * Setup auto expanding filler column using code coming from treegrid.
     */
    public static void setAutoExpand(JSONArray cols, JSONObject Header) {
        setAutoExpand(cols, Header, "_resizer");
    }

    /**
     * A null cols returns with nothing changed, but a null Header throws only after the column has
     * already been added to cols.
     */
    public static void setAutoExpand(JSONArray cols, JSONObject Header, String colName) {
        if (cols == null)
            return;

        // setup auto expanding filler column using code coming from treegrid.
        JSONObject col = new JSONObject();
        col.put("Name", colName);
        col.put("CanPrint", 0);
        col.put("CanHide", 0);
        col.put("CanDrag", 0);
        col.put("CanEdit", 0);
        col.put("CanExport", 0);
        col.put("CanFilter", 0);
        col.put("CanFocus", 0);
        col.put("CanGroup", 0);
        col.put("CanMove", 0);
        col.put("CanSearch", 0);
        col.put("CanSelect", 0);
        col.put("CanCopyPaste", 0);
        col.put("CanSort", 0);
        col.put("RelWidth", 1);
        col.put("RelWidthType", 9);
        cols.add(col);
        Header.put(colName, "");
    }

    /**
     * The lists hold Filter.Operation ordinals, so reordering that enum's constants changes the
     * ids sent. They are fixed-size and the same instances go to every caller, so a set or sort on
     * a returned list changes later results.
     */
    static List<Integer> TGFilterMenu_Text = Arrays.asList(new Integer[] { Filter.Operation.Off.ordinal(),
            Filter.Operation.Equal.ordinal(),
            Filter.Operation.BeginsWith.ordinal(),
            Filter.Operation.Contains.ordinal(),
            Filter.Operation.EndsWith.ordinal() });

    static List<Integer> TGFilterMenu_Number = Arrays.asList(new Integer[] { Filter.Operation.Off.ordinal(),
            Filter.Operation.Equal.ordinal(),
            Filter.Operation.LessThan.ordinal(),
            Filter.Operation.LessThanEqual.ordinal(),
            Filter.Operation.GreaterThan.ordinal(),
            Filter.Operation.GreaterThanEqual.ordinal() });

    /**
     * Same contents as the number list, but a separate instance.
     */
    static List<Integer> TGFilterMenu_Date = Arrays.asList(new Integer[] { Filter.Operation.Off.ordinal(),
            Filter.Operation.Equal.ordinal(),
            Filter.Operation.LessThan.ordinal(),
            Filter.Operation.LessThanEqual.ordinal(),
            Filter.Operation.GreaterThan.ordinal(),
            Filter.Operation.GreaterThanEqual.ordinal() });

    static List<Integer> TGFilterMenu_Boolean = Arrays.asList(new Integer[] { Filter.Operation.Off.ordinal(),
            Filter.Operation.Equal.ordinal() });

    /**
     * Returns the TreeGrid filter menu operation ids for a Maximo data type.
     */
    public static List<Integer> getTGFilterMenuForType(int maxType) {
        // Codes 3 to 5 give the date list, 12 the boolean list, and the listed number codes the
        // number list. Any other code, negatives included, falls through to the text list, so the
        // result is never null.
        switch (maxType) {
        case 0:
        case 1:
        case 2:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 99:
            return TGFilterMenu_Text;
        case 3:
        case 4:
        case 5:
            return TGFilterMenu_Date;
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 19:
            return TGFilterMenu_Number;
        case 12:
            return TGFilterMenu_Boolean;
        }
        return TGFilterMenu_Text;
    }

    /**
     * For code 12 the result is the ordinals of Off and Equal, separated by one comma with no
     * spaces.
     */
    public static String getTGFilterMenuForTypeAsString(int maxType) {
        List<Integer> filter = getTGFilterMenuForType(maxType);
        if (filter != null) {
            StringBuilder sb = new StringBuilder();
            for (Integer i : filter) {
                // A comma is written only before the second and later entries, so there is none at
                // either end.
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(String.valueOf(i));
            }
            return sb.toString();
        }
        return null;
    }

}
