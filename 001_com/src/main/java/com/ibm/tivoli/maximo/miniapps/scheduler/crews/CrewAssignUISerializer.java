/*
 * Shapes the tree grid UI for the crew assignment resource Gantt. After the inherited column
 * preprocessing, the CRAFT column is moved in front of the name column, and the start and end time
 * columns are removed from the table and from always-visible display. Both default run move
 * settings use the vertical-only value, and tasks are drawn as "Box".
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.tivoli.maximo.miniapps.scheduler.ILogGanttModelToResourceTreeGridUIBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.skd.model.IGanttConfigInfo;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXGanttPropertyInfo;

import java.util.Collections;
import java.util.List;

import psdi.security.UserInfo;
import psdi.webclient.system.session.WebClientSession;

public class CrewAssignUISerializer extends ILogGanttModelToResourceTreeGridUIBuilder  {
	public CrewAssignUISerializer(UserInfo userInfoparam, ISKDUIInfo skdUIInfoParam, WebClientSession wcs){
		super(userInfoparam, skdUIInfoParam, wcs);
	}

	@Override
	protected void preprocessColumns(UIOptions options,
			MXGanttModel model,
			IGanttConfigInfo gci,
			List<IMXGanttPropertyInfo> ganttPropInfoList) {

		super.preprocessColumns(options, model, gci, ganttPropInfoList);
		
        int desc = columnIndexOf(ganttPropInfoList,"name");
        int crew = columnIndexOf(ganttPropInfoList,"CRAFT");
        // Acts only when CRAFT comes after name. With name first, CRAFT moves to index 0 and the
        // other columns shift right. Otherwise CRAFT swaps with the column just before name, so
        // [a, name, b, CRAFT] becomes [CRAFT, name, b, a].
        if(crew > desc) {
        	if(desc == 0) {
        		IMXGanttPropertyInfo pinfo = ganttPropInfoList.remove(crew);
        		ganttPropInfoList.add(0,pinfo );
        	} else {
        		Collections.swap(ganttPropInfoList,crew,desc-1);
        	}
        }
		
		int sdate = columnIndexOf(ganttPropInfoList,"startTime");
		int edate = columnIndexOf(ganttPropInfoList,"endTime");
		
		// Each time column is changed only when it is found.
		if(sdate >=0 ) {	
			((MXGanttPropertyInfo)ganttPropInfoList.get(sdate)).setAlwaysVisible(false);
			((MXGanttPropertyInfo)ganttPropInfoList.get(sdate)).setShowTable(false);
		}
		if(edate >=0 ) {
			((MXGanttPropertyInfo)ganttPropInfoList.get(edate)).setAlwaysVisible(false);
			((MXGanttPropertyInfo)ganttPropInfoList.get(edate)).setShowTable(false);
		}		

	}
	@Override
	protected String getDefaultGanttRunMove(){
		return getDefaultGanttRunMoveVertOnly();
	}

    /**
     * Uses the vertical-only move setting here as well.
     */
	@Override
	protected String getDefaultGanttRunMoveHorzOnly() {
		return getDefaultGanttRunMoveVertOnly();
	}
	@Override
	protected String getGanttTask() {
		return "Box";
	}

}
