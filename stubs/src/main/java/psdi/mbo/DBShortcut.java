// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Runs the caller's own SQL on a connection of the server's database. Column aliases written as
 * string literals (AS 'H1'), which the code's SQL uses, are handed on as quoted identifiers.
 */
public class DBShortcut {

	private Connection connection;
	private Statement statement;

	public void connect(ConnectionKey key) throws MXException {
		connection = MXServer.getMXServer().getDBConnection();
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	public ResultSet executeQuery(String sql) throws MXException {
		try {
			statement = connection.createStatement();
			return statement.executeQuery(sql.replaceAll("(?i)\\bAS\\s+'(\\w+)'", "AS \"$1\""));
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	public void commit() throws MXException {
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			// the connection is gone either way
		}
	}
}
