// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.runtime;

/** What the web client knows of a field validation class: its name and whether it loads. */
public class FieldClassInfo {

	private final String className;

	public FieldClassInfo(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	/** Whether the field class gives its own value list: it (or a parent outside the platform's psdi.mbo) declares getList. */
	public boolean hasGetListMethod() {
		for (Class<?> c = getFieldClass(); c != null && !c.getName().startsWith("psdi.mbo."); c = c.getSuperclass())
			for (java.lang.reflect.Method m : c.getDeclaredMethods())
				if (m.getName().equals("getList"))
					return true;
		return false;
	}

	public Class<?> getFieldClass() {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
