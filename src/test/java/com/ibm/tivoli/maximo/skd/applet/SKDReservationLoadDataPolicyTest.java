/*
 * Checks the chart values that SKDReservationLoadDataPolicy.computeValues yields for one
 * reservation. For a preventive-maintenance activity, the load comes from the segment list in the
 * property pmloadDataValue, and overlapping segments add up. A work order without segments loads
 * its whole span with loadDataValue. Each resulting piece gives two values, its load at its start
 * and 0 at its end, which values() writes as hour=load.
 */
package com.ibm.tivoli.maximo.skd.applet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;

import ilog.views.gantt.IlvTimeInterval;
import ilog.views.schedule.data.IlvDataValue;

/** The load values one reservation adds to the resource-load chart. */
public class SKDReservationLoadDataPolicyTest {

	/**
	 * Milliseconds in an hour. Segment times are whole hours counted from the epoch.
	 */
	private static final long H = 3600000L;

	private static SKDPMResourceInfo segment(long from, long to, double load) {
		SKDPMResourceInfo info = new SKDPMResourceInfo();
		info.setStartTime(new Date(from * H));
		info.setEndTime(new Date(to * H));
		info.setCraftLoad(load);
		return info;
	}

	private static String values(List<IlvDataValue> values) {
		StringBuilder s = new StringBuilder();
		for (IlvDataValue v : values)
			s.append(s.length() == 0 ? "" : " ").append(v.getTime().getTime() / H).append('=').append(v.getValue());
		return s.toString();
	}

	@Test
	public void overlappingPreventiveMaintenanceSegmentsAddTheirLoads() {
		MXActivity pm = new MXActivity("PM1", "PM", new IlvTimeInterval(new Date(8 * H), new Date(14 * H)));
		pm.setProperty("_OBJECTNAME", "PM");
		MXReservation reservation = new MXReservation(new MXResource("MECH_ORG", "MECH"), pm);
		ArrayList<SKDPMResourceInfo> segments = new ArrayList<SKDPMResourceInfo>();
		segments.add(segment(10, 14, 2));
		segments.add(segment(8, 12, 1));
		reservation.setProperty("pmloadDataValue", segments);
		// Segments 8–12 at 1 and 10–14 at 2 split into 8–10 at 1, 10–12 at 1+2 = 3 and 12–14 at 2.
		// Each piece emits start=load and then end=0, so the hour repeats where two pieces join.
		List<IlvDataValue> values = new SKDReservationLoadDataPolicy(null).computeValues(null, reservation);
		assertEquals("8=1.0 10=0.0 10=3.0 12=0.0 12=2.0 14=0.0", values(values));
		// The input segment still starts at 8, so splitting left its start alone.
		assertEquals(8 * H, segments.get(1).getStartTime().getTime());
		// three nested segments: the remainders keep the outer load and the third is merged too
		segments.clear();
		segments.add(segment(8, 16, 1));
		segments.add(segment(10, 14, 2));
		segments.add(segment(11, 12, 4));
		// 8–16 at 1, 10–14 at 2 and 11–12 at 4 give 8–10 at 1, 10–11 at 3, 11–12 at 1+2+4 = 7,
		// 12–14 at 3 and 14–16 at 1.
		assertEquals("8=1.0 10=0.0 10=3.0 11=0.0 11=7.0 12=0.0 12=3.0 14=0.0 14=1.0 16=0.0",
				values(new SKDReservationLoadDataPolicy(null).computeValues(null, reservation)));
		// segments that start together leave no empty piece
		segments.clear();
		segments.add(segment(9, 12, 2));
		segments.add(segment(9, 11, 1));
		// 9–12 at 2 and 9–11 at 1 give 9–11 at 3 and 11–12 at 2.
		assertEquals("9=3.0 11=0.0 11=2.0 12=0.0", values(new SKDReservationLoadDataPolicy(null).computeValues(null, reservation)));
	}

	@Test
	public void anActivityWithoutSegmentsLoadsItsWholeSpan() {
		MXActivity wo = new MXActivity("WO1", "WO", new IlvTimeInterval(new Date(8 * H), new Date(16 * H)));
		wo.setProperty("_OBJECTNAME", "WORKORDER");
		MXReservation reservation = new MXReservation(new MXResource("WILSON_ORG", "WILSON"), wo);
		reservation.setProperty("loadDataValue", 0.5);
		// The activity runs from 8 to 16, so there is one piece: 0.5 at 8 and 0 at 16.
		assertEquals("8=0.5 16=0.0", values(new SKDReservationLoadDataPolicy(null).computeValues(null, reservation)));
	}
}
