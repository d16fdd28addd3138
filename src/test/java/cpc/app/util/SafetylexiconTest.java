/*
 * Builds the hazard and material compatibility matrix of location T-101 from the hazards sample
 * data. initData must run before the maps are read. The object map lists hazards and then
 * materials, and the check map gives one cell per pair.
 */
package cpc.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

import host.Start;

/** The hazard / material compatibility matrix of a location on the sample data. */
public class SafetylexiconTest {

	@Test
	public void matrixHasHazardsThenMaterialsAndOneCellPerPair() throws Exception {
		Start.loadData(Paths.get("stubs/data/hazards.sql"));
		Safetylexicon lexicon = new Safetylexicon("T-101");
		lexicon.initData();

		// Key order is hazards H1 and H2, then material S1.
		assertArrayEquals(new String[] { "H1", "H2", "S1" }, lexicon.getCompatibleObjectMap().keySet().toArray());
		assertArrayEquals(new String[] { "CARBON STEEL", "S", "S1" }, lexicon.getCompatibleObjectMap().get("S1"));
		assertArrayEquals(new String[] { "H2S", "NAOH" }, lexicon.getCompatibleCheckMap().keySet().toArray());

		List<SafetyCompatibleCheckObj> h2s = lexicon.getCompatibleCheckMap().get("H2S");
		assertEquals(3, h2s.size());
		assertEquals("CARBON STEEL", h2s.get(2).getCompatibleObject());
		assertEquals(3, h2s.get(2).getCheckRemarkNo());
		// Cell 3 of H2S is CARBON STEEL, with remark 3 and id 1.
		assertEquals(1, h2s.get(2).getId());
		// a check row that is not marked compatible keeps its id but gives no remark
		SafetyCompatibleCheckObj naohH2s = lexicon.getCompatibleCheckMap().get("NAOH").get(0);
		assertEquals("H2S", naohH2s.getCompatibleObject());
		assertEquals(2, naohH2s.getId());
		assertEquals(0, naohH2s.getCheckRemarkNo());
	}
}
