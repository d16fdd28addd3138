// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

public class StringUtility {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
