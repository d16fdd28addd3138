// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

/** A relationship of an object (MAXRELATIONSHIP): its name, child object and where clause. */
public class RelationInfo {

	private final String name;
	private final String dest;
	private final String where;

	RelationInfo(String name, String dest, String where) {
		this.name = name;
		this.dest = dest;
		this.where = where;
	}

	public String getName() {
		return name;
	}

	/** The child object. */
	public String getDest() {
		return dest;
	}
}
