/*
 * Mutable settings for a TreeGrid-based scheduler view. Callers read and overwrite the public
 * fields and their defaults directly, and UIHelper.updateSync turns many of them into config keys.
 * A Properties object given to the constructor backs the lookups. The typed getters pass this
 * object to PropertyUtil as the source. Nested types hold toolbar items found by action, pager and
 * UI modes, and performance switches. Editable field names are kept lower-cased in a list.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.miniapps.scheduler.max.HasProperties;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.PropertyUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Scheduler UI options. Usually used to configure TreeGrid.
 */
public class UIOptions implements HasProperties {

    /**
     * These are bit values: RESIZE_BOTH is 1 | 2 = 3, and adding RESIZE_SHOW_GRID_WHEN_RESIZING
     * gives 3 | 4 = 7.
     */
    public static final int RESIZE_NONE = 0;
    public static final int RESIZE_VERTICAL = 1;
    public static final int RESIZE_HORIZONTAL = 2;
    public static final int RESIZE_BOTH = RESIZE_VERTICAL | RESIZE_HORIZONTAL;
    public static final int RESIZE_SHOW_GRID_WHEN_RESIZING = 4;

    /**
     * These are bit values that combine by OR; excluding deleted and collapsed rows is 1 | 8 = 9.
     */
    public static final int NO_SELECT_DELETED_ROWS = 1;
    public static final int NO_SELECT_FILTERED_ROWS = 2;
    public static final int NO_SELECT_MANUALLY_HIDDEN_ROWS = 4;
    public static final int NO_SELECT_COLLAPSED_ROWS = 8;

    /**
     * Filter modes are single values from 0 to 3, not bits; filterMode defaults to 3.
     */
    public static final int FILTER_HIDE_ALL_NOT_FOUND = 0;

    public static final int FILTER_HIDE_ALL_NOT_FOUND_ITERATE_ALL = 1;

    public static final int FILTER_SHOW_ALL_FOUND = 2;
    public static final int FILTER_SHOW_ALL_FOUND_WITH_CHILDREN = 3;

    public static enum PagerMode {
        Visible, Hidden, Smart
    }

    public static class ToolbarOptions {

        public static class ToolBarItem {

            /**
             * The label fills both tooltip and text, so a null label from addItem(String) leaves
             * both null.
             */
            public ToolBarItem(String action, String label) {
                this.action = action;
                this.tooltip = label;
                this.text = label;
            }

            public String action;
            public String tooltip;
            public int width;

            public String htmlPrefix;
            public String htmlPostfix;

            public String type;

            public String text = null;
            public String onclick;
            public String icon;

            public String gridAction;
            public String gridFormula;

            public String iconAlign;

            public String VAlign = null;

            public String emptyValue;
            public int Switch;

            public String iconChecked;
            public int Height;
            public String onCheck;
            public String onUnCheck;

            public String Defaults;
            public String Enum;
            public String EnumKeys;
            public Object value;
            public String onChange;
            public String onGetEnum;
            public String editEnum;

            public Boolean Disabled;
            public boolean visible = true;
            public Map<String, String> props = new HashMap<String, String>();

            public TMenuItem menuItem = null;
        }

        /**
         * Items stay in insertion order. Two items may share an action, and lookups then return
         * the first.
         */
        protected List<ToolBarItem> items = new ArrayList<ToolBarItem>();

        public ToolBarItem addItem(String action, String label) {
            ToolBarItem item = new ToolBarItem(action, label);
            items.add(item);
            return item;
        }

        public ToolBarItem addItem(String action) {
            return addItem(action, null);
        }

        /**
         * A null argument returns null without scanning, and items whose action is null never
         * match.
         */
        public ToolBarItem getItem(String item) {
            if (item == null)
                return null;
            for (ToolBarItem i : items) {
                if (item.equals(i.action)) {
                    return i;
                }
            }
            return null;
        }

        public boolean hasItem(String item) {
            return getItem(item) != null;
        }
    }

    public static class GanttOptions {
    }

    public List<TreeGridColumn> additionalLockedColumns = new ArrayList<TreeGridColumn>();
    public GanttOptions ganttOptions = new GanttOptions();
    public ToolbarOptions toolbar = new ToolbarOptions();
    public boolean toolbarVisible = true;
    public boolean filterVisible = false;
    public int filterMode = FILTER_SHOW_ALL_FOUND_WITH_CHILDREN;
    public int selectionMode = 4;
    public PagerMode pagerMode = PagerMode.Smart;
    public boolean searchVisible = true;
    public boolean filterToggleVisible = true;
    public int allowUndo = 33;
    public int stripeRows = 0;
    public int maxSortColumns = 3;
    public int tooltipDelayMS = 500;
    public int tooltipShowDurationMS = 5000;
    public boolean customGrouping = false;
    public boolean rowCalendars = false;
    public boolean syncEnabled = false;
    public String syncId = "TGRIDSYNC";
    public String cfgId = "TGRIDCOOKIE";
    public boolean isSelectionEnabled = true;
    public boolean canEdit = true;
    public String defaultSort = null;
    public String columnBeforeDescription = null;
    public String gridTitle = null;

    /**
     * When saveState is false, updateSync writes SuppressCfg 3 and none of the scroll, selection,
     * expansion, filter or search keys, whatever those flags hold.
     */
    public boolean saveState = true;
    public boolean saveSelected = true;
    public boolean saveExpanded = true;
    public boolean saveFilters = true;
    public boolean saveValues = false;
    public boolean saveScrollLeft = true;
    public boolean saveScrollTop = true;
    public boolean saveSearch = true;

    public boolean wrapSearchAtEnd = true;

    public boolean zoomToWeek = true;
    public boolean zoomIn = true;
    public boolean zoomOut = true;
    public boolean zoomToFit = true;
    public boolean zoomToWork = true;
    public boolean export = false;

    public boolean ganttCanHide = true;

    public String groupCol = "name";

    /**
     * updateSync writes this value as MidWidth.
     */
    public int tableWidth = 500;

    public int minRowHeight = 0;

    public Map<String, String> actions = new HashMap<String, String>();

    public String defaultSearchExpression = null;
    /**
     * Set only by the constructor; a null Properties makes getProperty throw NullPointerException.
     */
    private Properties props;

    public int treeIconsInHeader = 0;
    public int minTreeIconsInHeader = 0;

    public int resizeOptions = RESIZE_NONE;

    public boolean infoRowEnbled = false;
    public String infoRowTextTemplate = "Start {{start}} / End {{end}} / {{rows}} Rows";

    public static enum UIMode {
        Activities, Resources
    }

    public UIMode mode = UIMode.Activities;

    /**
     * Names are stored lower-cased, so matching ignores case: after setCanEdit("WONUM"),
     * canEdit("wonum") is true. Adding the same name twice keeps both copies.
     */
    List<String> canEditFields = new ArrayList<String>();

    public UIOptions(Properties props) {
        this.props = props;
    }

    /**
     * Separate from the boolean canEdit field; a null field gives false.
     */
    public boolean canEdit(String field) {
        return field != null && canEditFields.contains(field.toLowerCase());
    }

    public void setCanEdit(String field) {
        if (field != null) {
            canEditFields.add(field.toLowerCase());
        }
    }

    @Override
    public Object getProperty(String prop) {
        return props.getProperty(prop);
    }

    /**
     * The typed getters hand this object to PropertyUtil along with the caller's default.
     */
    public String getProperty(String prop, String def) {
        return PropertyUtil.getProperty(this, prop, def);
    }

    public int getIntProperty(String prop, int defValue) {
        return PropertyUtil.getIntProperty(this, prop, defValue);
    }

    public boolean getBooleanProperty(String prop, boolean defValue) {
        return PropertyUtil.getBooleanProperty(this, prop, defValue);
    }

    /**
     * Appends to additionalLockedColumns without checking for duplicates.
     */
    public void addColumn(TreeGridColumn col) {
        additionalLockedColumns.add(col);
    }

    /**
     * The class is package-private, but the perf field below is public.
     */
    static class Perf {
        public boolean ganttHover = true;
        public boolean focusWholeRow = true;
        public boolean hover = true;
    }

    public Perf perf = new Perf();
}
