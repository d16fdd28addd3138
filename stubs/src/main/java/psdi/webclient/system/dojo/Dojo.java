// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.dojo;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** The web client's script toolkit: its folders and the widgets of a package. */
public class Dojo {

	/**
	 * The name of the first entry of a folder of the web application (a class-path folder) that
	 * starts with the prefix, else the prefix.
	 */
	public static String getDirectory(HttpServletRequest request, String webFolder, String prefix) {
		URL folder = Dojo.class.getClassLoader().getResource(webFolder.replaceAll("^/+", ""));
		String[] names = folder != null && folder.getProtocol().equals("file") ? new File(folder.getPath()).list() : null;
		if (names != null) {
			java.util.Arrays.sort(names);
			for (String name : names)
				if (name.startsWith(prefix))
					return name;
		}
		return prefix;
	}

	/**
	 * The widgets of a script package, by name: the .js files of that package's folder beside the
	 * class (dots as folders), each mapped to its full name.
	 */
	public static Map<String, String> getAvailableWidgets(Class<?> near, String scriptPackage) {
		Map<String, String> widgets = new LinkedHashMap<String, String>();
		URL folder = near.getClassLoader().getResource(scriptPackage.replace('.', '/'));
		String[] names = folder != null && folder.getProtocol().equals("file") ? new File(folder.getPath()).list() : null;
		if (names != null) {
			java.util.Arrays.sort(names);
			for (String name : names)
				if (name.endsWith(".js"))
					widgets.put(name.substring(0, name.length() - 3), scriptPackage + "." + name.substring(0, name.length() - 3));
		}
		return widgets;
	}
}
