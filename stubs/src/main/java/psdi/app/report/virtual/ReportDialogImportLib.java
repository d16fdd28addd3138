// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.report.virtual;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ibm.tivoli.maximo.report.birt.admin.ReportImportInfo;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The dialog row of a report library import (in memory). Libraries are rows of REPORTLIBRARY
 * (NAME, DESCRIPTION, LIBDATA, RESOURCES).
 */
public class ReportDialogImportLib extends Mbo implements ReportDialogImportLibRemote {

	public ReportDialogImportLib(MboSet ms) {
		super(ms);
	}

	public boolean doesLibraryExist(ReportImportInfo info, UserInfo userInfo) throws MXException, RemoteException {
		return MXServer.getMXServer().lookupValue("SELECT NAME FROM REPORTLIBRARY WHERE NAME = ?", info.getName()) != null;
	}

	/** The resources stored with the library of that name, or null. */
	public byte[] doResourcesExist(ReportImportInfo info, UserInfo userInfo) throws MXException, RemoteException {
		try (Connection c = MXServer.getMXServer().getDBConnection();
				PreparedStatement ps = c.prepareStatement("SELECT RESOURCES FROM REPORTLIBRARY WHERE NAME = ?")) {
			ps.setString(1, info.getName());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getBytes(1) : null;
			}
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	/** The library's row takes its description, design and resources (a new row when there is none). */
	public void importLibrary(ReportImportInfo info, UserInfo userInfo) throws MXException, RemoteException {
		boolean exists = doesLibraryExist(info, userInfo);
		String sql = exists ? "UPDATE REPORTLIBRARY SET DESCRIPTION = ?, LIBDATA = ?, RESOURCES = ? WHERE NAME = ?"
				: "INSERT INTO REPORTLIBRARY (DESCRIPTION, LIBDATA, RESOURCES, NAME) VALUES (?, ?, ?, ?)";
		try (Connection c = MXServer.getMXServer().getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, info.getAttribute("description"));
			ps.setBytes(2, info.getXmlReportData());
			ps.setBytes(3, info.getResources());
			ps.setString(4, info.getName());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
		MXServer.getMXServer().journal((exists ? "updated" : "inserted") + " REPORTLIBRARY " + info.getName());
	}
}
