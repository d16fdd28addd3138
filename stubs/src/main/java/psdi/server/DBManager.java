// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.server;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.security.ConnectionKey;
import psdi.util.MXException;

/** Hands out one database connection per key until it is freed. */
public class DBManager {

	private final Map<ConnectionKey, Connection> connections = new HashMap<ConnectionKey, Connection>();

	public synchronized Connection getConnection(ConnectionKey key) throws MXException {
		Connection c = connections.get(key);
		if (c == null) {
			c = MXServer.getMXServer().getDBConnection();
			connections.put(key, c);
		}
		return c;
	}

	public synchronized void freeConnection(ConnectionKey key) {
		Connection c = connections.remove(key);
		try {
			// This stub closes the connection for good, where the platform's DBManager hands a
			// freed connection back to its pool.
			if (c != null)
				c.close();
		} catch (SQLException e) {
			// the connection is gone either way
		}
	}
}
