// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.person;

import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A person (PERSON). */
public class Person extends Mbo implements PersonRemote {

	public Person(MboSet ms) {
		super(ms);
	}

	private Date dateTo;

	/** The last day the person's availability is looked at for. */
	public void setDateTo(Date date) {
		dateTo = date;
	}
}
