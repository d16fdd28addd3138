// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.person;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;

/** A person, with the permit areas they work in (PLUSGPERSONAREAS). */
public class PlusGPerson extends StatefulMbo implements PlusGPersonRemote {

	public PlusGPerson(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "PERSONSTATUS";
	}
}
