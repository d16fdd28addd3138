/*
 * Checks the rules CrewAssignViewBean's model applies when a reservation changes resource. It
 * covers moves that are refused, the status and craft recorded when a move succeeds or lands on a
 * craft, and warnings for a crew of another work group or a less skilled labourer. Each test loads
 * project 10 fresh, opens the board as the client would and takes the model from the bean. It then
 * changes reservations directly on that model and reads back activity properties.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.CASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The rules of the crew board's model (project 10 of stubs/data/sched.sql): vetoed moves and assignment warnings. */
public class CrewRulesTest {

	private AppInstance app;
	private CrewAssignViewBean bean;
	/**
	 * Replaced on every load, so activities taken before a reload belong to the old model; the
	 * test fetches 810 again after reloading.
	 */
	private MXGanttModel model;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("10");
		WebClientSession session = new WebClientSession();
		app = new AppInstance(session, "CGRPASSIGN", "SKDPROJECT", CASNProjectAppBean.class.getName());
		app.getResultsBean().setQbe("SKDPROJECTID", "10");
		app.getAppBean().reset();
		app.bind("board_ds", CrewAssignViewBean.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "board_ds");
		props.put("appid", "scheduler");
		app.addControl("board", MiniAppControl.class.getName(), props);
		bean = (CrewAssignViewBean) app.getDataBean("board_ds");
		load();
	}

	/** The board is loaded (again), as after a change of view. */
	private void load() throws Exception {
		// The load event goes through the session as the client sends it, and only then is the
		// model taken from the bean.
		app.getWebClientSession().fireEvent("board", "event_callbean", Map.of("mxeventname", "async_load_gantt_project"));
		model = bean.loadProject(null).get();
	}

	/** Moves 810's reservation to CREW2 as the board's drag does; answers the crew it ends on. */
	private String move810() {
		// Takes the first reservation of 810 and sets CREW2 on it. A refused move leaves the old
		// crew, which the returned id shows.
		MXReservation r = (MXReservation) model.reservationIterator(model.getActivity("ASSIGNMENT-810")).next();
		r.setResource(model.getResource("CREW2_EAGLENA"));
		return r.getResource().getID();
	}

	@Test
	public void readOnlyRowsAndTheWeekViewCannotBeMovedToAnotherCrew() throws Exception {
		MXActivity a810 = (MXActivity) model.getActivity("ASSIGNMENT-810");
		// Marks 810 read-only on the model itself, so the refusal comes from that property.
		a810.setProperty("_READONLY", Boolean.TRUE, false);
		assertEquals("CREW1_EAGLENA", move810());
		((CASNProjectAppBean) app.getAppBean()).TOGGLEVIEW();
		// After toggling to the week view the board is reloaded and the move is refused there too.
		// Toggling back and reloading lets it through.
		load();
		assertEquals("CREW1_EAGLENA", move810());
		((CASNProjectAppBean) app.getAppBean()).TOGGLEVIEW();
		load();
		assertEquals("CREW2_EAGLENA", move810());
		a810 = (MXActivity) model.getActivity("ASSIGNMENT-810");
		// A successful move records ASSIGNED as the status and the new crew's id on the activity.
		assertEquals("ASSIGNED CREW2_EAGLENA", a810.getString("_INTERNALSTATUS") + " " + a810.getString("_ASSIGNMENTRESID"));
	}

	@Test
	public void aReservationMovedOntoACraftWaitsForAssignmentWithThatCraft() throws Exception {
		MXResource elec = new MXResource("CRAFT_ELEC", "ELEC");
		elec.setProperty("CRAFT", "ELEC");
		elec.setProperty("_REFOBJECTNAME", "CRAFT");
		model.addResource(elec, model.getRootResource());
		MXActivity a810 = (MXActivity) model.getActivity("ASSIGNMENT-810");
		((MXReservation) model.reservationIterator(a810).next()).setResource(elec);
		// Moving onto a craft resource leaves the activity waiting for assignment, with ELEC
		// recorded as its craft.
		assertEquals("WAITASGN ELEC", a810.getString("_INTERNALSTATUS") + " " + a810.getString("_REASSIGNMENTCRAFT"));
	}

	@Test
	public void aCrewOfAnotherWorkGroupOrALessSkilledLabourerWarns() throws Exception {
		MXActivity a810 = (MXActivity) model.getActivity("ASSIGNMENT-810");
		a810.setProperty("_ASSIGNMENTRESREFOBJ", "AMCREW", false);
		a810.setProperty("_ASSIGNMENTCREWWORKGROUP", "DAY", false);
		((MXResource) model.getResource("CREW2_EAGLENA")).setProperty("_CREWWORKGROUP", "NIGHT");
		move810();
		// A move onto CREW2, set to NIGHT, while the assignment's group is DAY sets the warning
		// flag.
		assertEquals(Boolean.TRUE, a810.getProperty("_PROPERTY_CREWWARNING"));

		// a first class mechanic's work: a second class mechanic gets it with his own default skill, with a warning
		MXResource mech = new MXResource("CRAFT_MECH", "MECH");
		mech.setProperty("CRAFT", "MECH");
		HashMap<String, Integer> rank = new HashMap<String, Integer>();
		rank.put("FIRSTCLASS", 1);
		rank.put("SECONDCLASS", 2);
		mech.setProperty("_CRAFTSKILLRANK", rank);
		// WILSON is added under the MECH craft; the craft's rank map and his skill map are what
		// setSkillMapping is expected to compare.
		model.addResource(mech, model.getRootResource());
		MXResource wilson = new MXResource("LABOR_WILSON", "WILSON");
		wilson.setProperty("_REFOBJECTNAME", "LABOR");
		wilson.setProperty("_LABORDEFAULTSKILL", "SECONDCLASS");
		HashMap<String, Object> skills = new HashMap<String, Object>();
		skills.put("MECH", Arrays.asList("SECONDCLASS" + CrewAssignViewBean.QBE_SEPARATOR_TOKEN + CrewAssignViewBean.QBE_SEPARATOR_TOKEN));
		wilson.setProperty("_CRAFTSKILLMAP", skills);
		model.addResource(wilson, mech);
		MXActivity work = (MXActivity) model.getActivity("ASSIGNMENT-811");
		work.setProperty("_ASSIGNMENTRESREFOBJ", "LABOR", false);
		work.setProperty("_ASSIGNMENTCRAFT", "MECH", false);
		work.setProperty("_ASSIGNMENTSKILL", "FIRSTCLASS", false);
		// For FIRSTCLASS work the answer is true, and the reassignment keeps MECH with WILSON's
		// default skill SECONDCLASS.
		assertEquals(true, bean.setSkillMapping(model, work, wilson, true));
		assertEquals("MECH SECONDCLASS", work.getString("_REASSIGNMENTCRAFT") + " " + work.getString("_REASSIGNMENTSKILL"));
		// a second class mechanic's work he takes as it is
		work.setProperty("_ASSIGNMENTSKILL", "SECONDCLASS", false);
		// Once the work asks for SECONDCLASS, his own skill, the answer is false.
		assertEquals(false, bean.setSkillMapping(model, work, wilson, true));
	}
}
