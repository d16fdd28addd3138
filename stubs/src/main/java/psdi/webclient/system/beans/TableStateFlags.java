// Stand-in for the platform's table state of a bean (the platform is not in the repository).
package psdi.webclient.system.beans;

/** The state flags of a bean's table (filter open, all rows selected, ...) as bits of a long. */
public class TableStateFlags {

	private long flags;

	public void setFlag(long flag, boolean on) {
		flags = on ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag) {
		return (flags & flag) != 0;
	}

	public void setFilterOpen(boolean open) {
		setFlag(0x1L, open);
	}

	public boolean isFilterOpen() {
		return isFlagSet(0x1L);
	}
}
