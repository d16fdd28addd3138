// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.server;

import java.util.Properties;

/** The cache of the server's settings. */
public class MaxPropCache {

	private final Properties properties;

	MaxPropCache(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}
}
