/*
 * Loads the data file, builds the lexicon for the location given as the second argument and prints
 * a text table. The header comes from the compatible-object map, then one row follows per entry of
 * the check map.
 */
package examples;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import cpc.app.util.SafetyCompatibleCheckObj;
import cpc.app.util.Safetylexicon;
import host.Start;

/**
 * examples.CompatibilityMatrix DATA.sql LOCATION: loads DATA.sql and prints the hazard / material
 * compatibility matrix of the location, one line per hazard, one cell per compared object.
 */
public class CompatibilityMatrix {

	public static void main(String[] args) throws Exception {
		Start.loadData(Paths.get(args[0]));
		Safetylexicon lexicon = new Safetylexicon(args[1]);
		lexicon.initData();
		StringBuilder header = new StringBuilder("hazard");
		for (String[] object : lexicon.getCompatibleObjectMap().values())
			header.append(" | ").append(object[2]).append(' ').append(object[0]).append(" (").append(object[1]).append(')');
		System.out.println(header);
		for (Map.Entry<String, List<SafetyCompatibleCheckObj>> row : lexicon.getCompatibleCheckMap().entrySet()) {
			StringBuilder line = new StringBuilder(row.getKey());
			for (SafetyCompatibleCheckObj cell : row.getValue())
				line.append(" | ").append(cell.getCheckRemarkNo()).append(" #").append(cell.getId());
			System.out.println(line);
		}
	}
}
