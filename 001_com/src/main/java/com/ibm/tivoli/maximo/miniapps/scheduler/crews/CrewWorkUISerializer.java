/*
 * Shapes the tree grid UI for the crew work Gantt. After the inherited column preprocessing, the
 * AMCREW column is placed before the name column, the start and end time columns are hidden from
 * the table and from always-visible display, and tasks are drawn as "Box".
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.tivoli.maximo.miniapps.scheduler.ILogGanttModelToTreeGridUIBuilder;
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

public class CrewWorkUISerializer extends ILogGanttModelToTreeGridUIBuilder  {
	public CrewWorkUISerializer(UserInfo userInfoparam, ISKDUIInfo skdUIInfoParam, WebClientSession wcs){
		super(userInfoparam, skdUIInfoParam, wcs);
	}

	@Override
	protected void preprocessColumns(UIOptions options,
			MXGanttModel model,
			IGanttConfigInfo gci,
			List<IMXGanttPropertyInfo> ganttPropInfoList) {

		super.preprocessColumns(options, model, gci, ganttPropInfoList);
		
        int desc = columnIndexOf(ganttPropInfoList,"name");
        int crew = columnIndexOf(ganttPropInfoList,"AMCREW");
        // Acts only when AMCREW follows name. With name at index 0, AMCREW moves to the front.
        // Otherwise it swaps with the column just before name, so [a, name, AMCREW] becomes
        // [AMCREW, name, a].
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
		
		// Each time column is changed only when it is found, and both its table display and its
		// always-visible setting are turned off.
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
	protected String getGanttTask() {
		return "Box";
	}

	
}
