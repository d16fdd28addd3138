// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/**
 * Runs the caller's own SQL on a connection of the server's database. Column aliases written as
 * string literals (AS 'H1'), which the code's SQL uses, are handed on as quoted identifiers.
 */
public class DBShortcut {

	private Connection connection;
	private Statement statement;

	public void connect(ConnectionKey key) throws MXApplicationException, RemoteException {
		try {
			// The ConnectionKey is ignored in this stub, which always takes a new connection from
			// the server; the platform takes the connection that belongs to the given key.
			connection = MXServer.getMXServer().getDBConnection();
			connection.setAutoCommit(false);
		} catch (SQLException | psdi.util.MXException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public ResultSet executeQuery(String sql) throws MXApplicationException, RemoteException {
		try {
			statement = connection.createStatement();
			return statement.executeQuery(sql.replaceAll("(?i)\\bAS\\s+'(\\w+)'", "AS \"$1\""));
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** Runs a statement that writes (its binds written out by the SqlFormat). */
	public void execute(SqlFormat sql) throws MXApplicationException, RemoteException {
		try (Statement st = connection.createStatement()) {
			st.executeUpdate(sql.format());
		} catch (SQLException | psdi.util.MXException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public void commit() throws MXApplicationException, RemoteException {
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public void rollBack() throws MXApplicationException, RemoteException {
		try {
			connection.rollback();
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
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
