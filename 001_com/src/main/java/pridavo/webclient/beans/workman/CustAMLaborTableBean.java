/*
 * After the standard labor table setup, filters the rows to the logged-in person's department. The
 * department is read from PERSON with a prepared statement on a connection from DBUtil. Any
 * failure is printed and leaves the table unfiltered, and the connection is closed in finally.
 */
package pridavo.webclient.beans.workman;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXException;
import psdi.webclient.beans.workman.AMLaborTableBean;

public class CustAMLaborTableBean extends AMLaborTableBean {
	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		Connection conn = null;
		try {
			conn = DBUtil.getMaximoConnection();
			conn.setAutoCommit(false);
			PreparedStatement statement = conn.prepareStatement("select * from PERSON where PERSONID=?");
			statement.setString(1, getMXSession().getUserInfo().getPersonId());
			ResultSet resultSet = statement.executeQuery();
			String dept = "";
			// Only the first matching row is used. With no row, or a null department, no filter is
			// set.
			if (resultSet.next()) {
				dept = resultSet.getString("F_DEPT");
				if (dept != null && dept != "")
				{
					// The value has no leading =, unlike the filters in CustTicketAppBean, so the
					// default QBE match applies.
					setQbe("LABOR.PERSON.F_DEPT", dept);
				}
			}

			statement.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {}
		}

	}
}
