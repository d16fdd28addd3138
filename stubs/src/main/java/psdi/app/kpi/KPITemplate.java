// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.kpi;

import java.rmi.RemoteException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A KPI template: its query is SELECTSTMT FROM FROMCLAUSE WHERE CLAUSE. */
public class KPITemplate extends Mbo {

	public KPITemplate(MboSet ms) {
		super(ms);
	}

	/** Runs the template's query; an error when the database rejects it. */
	public void validateQuery() throws MXException, RemoteException {
		run(query(null));
	}

	/** The template's query, its condition and'ed with the one given (when not null). */
	String query(String condition) throws MXException, RemoteException {
		String where = isNull("CLAUSE") ? condition : condition == null ? getString("CLAUSE")
				: "(" + getString("CLAUSE") + ") AND (" + condition + ")";
		return "SELECT " + getString("SELECTSTMT") + " FROM " + getString("FROMCLAUSE") + (where == null ? "" : " WHERE " + where);
	}

	static void run(String sql) throws MXException {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeQuery(sql).close();
		} catch (SQLException e) {
			throw new MXApplicationException("kpi", "invalidquery", new Object[] { e.getMessage() }, e);
		}
	}
}
