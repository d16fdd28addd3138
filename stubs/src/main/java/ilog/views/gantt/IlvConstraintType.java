// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

/** How a constraint ties its two activities. */
public final class IlvConstraintType {

	public static final IlvConstraintType START_START = new IlvConstraintType("Start-Start");
	public static final IlvConstraintType START_END = new IlvConstraintType("Start-End");
	public static final IlvConstraintType END_START = new IlvConstraintType("End-Start");
	public static final IlvConstraintType END_END = new IlvConstraintType("End-End");

	private final String name;

	private IlvConstraintType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
