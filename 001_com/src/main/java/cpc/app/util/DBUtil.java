/*
 * Opens JDBC connections by server property and copies query results into Hashtable rows. A caller
 * takes a connection from one of the getters, creates a Statement on it and passes both to
 * executeQuery2. Afterwards the caller closes the statement and the connection itself, because
 * executeQuery2 closes only its ResultSet.
 */
package cpc.app.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * JDBC connections of the customer beans: the platform's own database, the MIS database (cost
 * views) and the MIS stock database (material requisitions). The outside databases are named by
 * the server properties fpcc.mis.db.url and fpcc.misinv.db.url (with .user and .password); when
 * a property is not set, the platform's database stands in for that database. A connection that
 * cannot be opened is null; the caller closes the connections it gets.
 */
public class DBUtil {

	public static Connection getMaximoConnection() {
		try {
			return MXServer.getMXServer().getDBConnection();
		} catch (MXException e) {
			System.err.println(e.getMessage());
			return null;
		}
	}

	public static Connection getMISConnection() {
		return getConnection("fpcc.mis.db");
	}

	public static Connection getMISINVConnection() {
		return getConnection("fpcc.misinv.db");
	}

	private static Connection getConnection(String prefix) {
		MXServer server = MXServer.getMXServer();
		try {
			String url = server.getProperty(prefix + ".url");
			// A URL of only blanks counts as not set.
			if (url == null || url.trim().length() == 0)
				return getMaximoConnection();
			return DriverManager.getConnection(url, server.getProperty(prefix + ".user"), server.getProperty(prefix + ".password"));
		} catch (SQLException | RemoteException e) {
			System.err.println(e.getMessage());
			return null;
		}
	}

	/**
	 * The rows of a query, each a Hashtable of column label to value, a NULL value as "". No
	 * connection or statement gives no rows.
	 */
	public static Vector executeQuery2(Connection conn, Statement statement, String strQuery) throws SQLException {
		Vector<Hashtable<String, Object>> theData = new Vector<Hashtable<String, Object>>();
		if (conn == null || statement == null) {
			System.err.println("There is no database to execute the query.");
			return theData;
		}
		ResultSet rs = statement.executeQuery(strQuery);
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			while (rs.next()) {
				Hashtable<String, Object> row = new Hashtable<String, Object>();
				for (int i = 1; i <= rsmd.getColumnCount(); i++)
					row.put(rsmd.getColumnLabel(i), rs.getObject(i) != null ? rs.getObject(i) : "");
				theData.add(row);
			}
		} finally {
			// Closing in finally frees the ResultSet even when reading a row throws; the statement
			// stays open.
			rs.close();
		}
		return theData;
	}
}
