/*
 * Shapes the TreeGrid UI definition for the dispatch view on top of the resource Gantt UI builder.
 * A static list of internal columns is added after the base columns. These cover the start and end
 * locations, the GGanttPoints fields that DispatchModelSerializer.inspectResource fills, and the
 * render and font colour fields that DispatchUtil.fixupModel sets. MAPSELECTFLAG is kept out of
 * the grid, the run data column order is fixed, getTreeGridUI adds ShowDeleted 0 to the base
 * result, and addGanttConfiguration sets GanttAdjacentBars to 1.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogGanttModelToResourceTreeGridUIBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import psdi.security.UserInfo;
import psdi.webclient.system.session.WebClientSession;

public class DispatchUIModelSerializer extends ILogGanttModelToResourceTreeGridUIBuilder {

    public static final String COL_INTERNAL_START_LOCATION = "_STARTLOCATION";
    public static final String COL_INTERNAL_END_LOCATION = "_ENDLOCATION";

    /**
     * Built once in the static block and shared by every instance. The two location columns pass 4
     * to newActivityColumn and the rest pass 0.
     */
    private static final List<IMXGanttPropertyInfo> extraColumns;

    static {
        extraColumns = new ArrayList<>();
        extraColumns.add(GanttUtil.newActivityColumn(COL_INTERNAL_START_LOCATION, 4));
        extraColumns.add(GanttUtil.newActivityColumn(COL_INTERNAL_END_LOCATION, 4));
        extraColumns.add(GanttUtil.newActivityColumn("GGanttPoints", 0));
        extraColumns.add(GanttUtil.newActivityColumn("GGanttPointsEdit", 0));
        extraColumns.add(GanttUtil.newActivityColumn("GGanttPointsIcons", 0));
        extraColumns.add(GanttUtil.newActivityColumn("GGanttPointsTip", 0));
        extraColumns.add(GanttUtil.newActivityColumn("GGanttPointsTop", 0));
        extraColumns.add(GanttUtil.newActivityColumn("ACTIVITY_RENDER_COLOR", 0));
        extraColumns.add(GanttUtil.newActivityColumn("ACTIVITY_FONT_COLOR", 0));
    }

    public DispatchUIModelSerializer(UserInfo userInfo, ISKDUIInfo skdInfo, WebClientSession sess) {
        super(userInfo, skdInfo, sess);
    }

    @Override
    public void addAdditionalColumns(JSONArray Cols) {
        super.addAdditionalColumns(Cols);
        addInternalColumns(Cols, extraColumns);
    }

    @Override
    protected boolean isColumnInGrid(IMXGanttPropertyInfo pi) {
        // DispatchUtil.fixupModel sets MAPSELECTFLAG to "true" on labor and crews, but the flag is
        // excluded from the grid here.
        if ("MAPSELECTFLAG".equals(pi.getPropertyName())) {
            return false; 
        } else {
            return super.isColumnInGrid(pi);
        }
    }
    
    @Override
    protected String getRunDataColumns() {
        // Each comma-separated name gives the field held at that position of a run entry. The
        // empty third entry leaves that position unnamed.
        return "startTime,endTime,,Type,name,_SKDRunClass,Tip,Id,Group,State,Top,RunHeight";
    }
	@Override
	public JSONObject getTreeGridUI(
			Future<MXGanttModel> in,
			UIOptions options, BaseTreeGridMiniAppBean bean
			) throws Exception {
		// ShowDeleted 0 is added to the object the base builder returns, after that object is cast
		// to UIBuilder.
		UIBuilder root = (UIBuilder) super.getTreeGridUI(in, options, bean);
		root.put("ShowDeleted", 0);
		return root;
	}

	protected void addGanttConfiguration(JSONObject gantt) {
		gantt.put("GanttAdjacentBars", 1);
	}

}
