// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.websession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The electronic signature: the user signs again with login id and password. */
public class ESignature {

	/** True when the login id and password are those of a user of MAXUSER (LOGINID, PASSWORD). */
	public static boolean verifySignature(HttpServletRequest request, MboSetRemote set, String loginId, String password,
			String reason) throws MXException {
		// This stub ignores request, set and reason and matches PASSWORD as plain text, which
		// Maximo stores encrypted.
		try (Connection c = MXServer.getMXServer().getDBConnection();
				PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM MAXUSER WHERE LOGINID = ? AND PASSWORD = ?")) {
			st.setString(1, loginId);
			st.setString(2, password);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		} catch (SQLException e) {
			return false;
		}
	}
}
