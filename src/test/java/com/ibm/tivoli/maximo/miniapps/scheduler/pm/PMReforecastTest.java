package com.ibm.tivoli.maximo.miniapps.scheduler.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.ibm.tivoli.maximo.miniapps.scheduler.GAWorkViewBean;
import com.ibm.tivoli.maximo.skd.beans.ASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXSegmentActivity;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.PMReforecastResult;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.PMReforecastSegmentInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import ilog.views.gantt.IlvTimeInterval;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** A reforecast of a preventive maintenance's three segments that gives two back (project 7 of stubs/data/sched.sql). */
public class PMReforecastTest {

	private static Date t(String s) {
		return new Date(Timestamp.valueOf("2026-03-0" + s + ":00").getTime());
	}

	@Test
	public void theSegmentsTakeTheNewDatesAndTheDroppedOneLeaves() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("7");
		WebClientSession session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", ASNProjectAppBean.class.getName());
		app.bind("wv", GAWorkViewBean.class.getName(), null);
		GAWorkViewBean bean = (GAWorkViewBean) app.getDataBean("wv");
		MXGanttModel model = bean.loadProject(null).get();

		MXActivity pm = new MXActivity("PM1", "Lubricate pumps", new IlvTimeInterval(t("2 08:00"), t("4 10:00")));
		pm.setProperty("_OBJECTNAME", "PM");
		pm.setProperty("_OBJECTID", 500L);
		pm.setProperty("REFORECAST", true);
		pm.setProperty("ALLSEGMENTSMOVABLE", false);
		pm.setProperty("_PMFORECAST-SEGMENTCOUNT", 3);
		pm.setProperty("_PMFORECAST-SEGMENTSTARTSEQ", "0");
		model.addActivity(pm, model.getRootActivity());
		List<SKDPMResourceInfo> loads = new ArrayList<SKDPMResourceInfo>();
		for (int i = 0; i < 3; i++) {
			MXSegmentActivity segment = new MXSegmentActivity("PM1-" + i, "Lubricate pumps",
					new IlvTimeInterval(t((i + 2) + " 08:00"), t((i + 2) + " 10:00")), i);
			segment.setRegenerate(i == 1);
			model.addActivity(segment, pm);
			pm.getSegmentInfoMap().put(i, segment);
			loads.add(new SKDPMResourceInfo());
		}
		MXReservation reservation = new MXReservation(new MXResource("WILSON_EAGLENA", "WILSON"), pm);
		reservation.setProperty("pmloadDataValue", loads);
		model.addReservation(reservation);

		PMReforecastModelAction action = new PMReforecastModelAction();
		action.setModel(model);
		assertTrue(action.isEnabled(pm)); // segment 1 is to be generated again
		PMReforecastResult result = new PMReforecastResult();
		HashMap<Integer, PMReforecastSegmentInfo> segments = new HashMap<Integer, PMReforecastSegmentInfo>();
		segments.put(0, new PMReforecastSegmentInfo(t("3 08:00"), false, true));
		segments.put(1, new PMReforecastSegmentInfo(t("5 08:00"), true, true));
		result.getPMMap().put(500L, segments);
		action.processActionResponse(result, model, bean, app.getAppBean());

		assertEquals(2, pm.getProperty("_PMFORECAST-SEGMENTCOUNT"));
		assertEquals(2, model.getChildActivityCount(pm));
		assertEquals(1, pm.getProperty("ORIGINATINGSEGMENT"));
		assertEquals(t("5 10:00"), pm.getProperty("PMFORECAST-SEGMENT1-Y"));
		// the PM spans its two segments; the reservation keeps a load per segment
		assertEquals(t("3 08:00") + " " + t("5 10:00"), pm.getStartTime() + " " + pm.getEndTime());
		assertEquals(2, loads.size());
		assertEquals(t("5 08:00"), loads.get(1).getStartTime());
	}
}
