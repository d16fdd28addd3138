package psdi.plusg.webclient.beans.plusgorg;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import psdi.configure.UpgConstants;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Detects the database vendor from JDBC metadata.
 */
public class PlusGOrgUtil implements UpgConstants
{
	public PlusGOrgUtil() throws Exception
	{
	}
	
	/**
	 * Checks the currently connected database to determine what database type
	 * is being uses.  Possible values are:
	 * <ul>
	 * <li> ORACLE = 1
	 * <li> SQLSERVER = 2
	 * <li> DB2 = 3
	 * <li> Unconfigured = 999
	 * </ul>
	 * 
	 * @return current, connected database type
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int getDBType() throws RemoteException, MXException
	{
		MXLogger logger = MXLoggerFactory.getLogger("maximo");
		// Stays 999 when the product name cannot be read or matches none of the checks below.
		int dbType = 999;
		String dbName = "";
		ConnectionKey key = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
		
		try
		{
			Connection conn = MXServer.getMXServer().getDBManager().getConnection(key);
			DatabaseMetaData dmd = conn.getMetaData();  
			dbName = dmd.getDatabaseProductName().toUpperCase();
		}
		catch (SQLException mxe) 
		{
				logger.info(">>> getDatabaseProductName: " + mxe.getMessage());
		}
		finally
		{
			MXServer.getMXServer().getDBManager().freeConnection(key);
		}
		
		// Substring match on the upper-cased product name, checked in this order. For example,
		// "Microsoft SQL Server" gives 2.
		if (dbName.indexOf("ORACLE") >= 0)
			dbType = 1;
		else if (dbName.indexOf("MICROSOFT") >= 0)
			dbType = 2;
		else if (dbName.indexOf("DB2") >= 0)
			dbType = 3;
		
		return dbType;
	}
	
}
