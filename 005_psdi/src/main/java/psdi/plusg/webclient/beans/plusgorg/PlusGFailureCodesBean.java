/*
 * Runs failure-code loading for organizations from a dialog. execute reads the reply to the
 * current message. On reply 8 it calls callProcs, queues the FailureCodesStatus warning and resets
 * the bean. On 16 it opens the plusgaddfc dialog. callProcs collects the ORGID of each
 * organization in the bean's set whose PLUSGADDFAILCODE flag is true, gets the database type from
 * PlusGOrgUtil, and hands both to an AsyncProcess on a new thread. That thread calls the
 * database-specific stored procedure for each organization and then clears its flag.
 */
package psdi.plusg.webclient.beans.plusgorg;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.app.site.OrganizationSetRemote;
import psdi.mbo.MboRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

public class PlusGFailureCodesBean extends DataBean
{
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		// A negative reply raises the FailureCodesLoaded message and does no work; replies other
		// than 8 and 16 fall through and just return 1.
		int menuResult = clientSession.getCurrentEvent().getMessageReturn();
		if (menuResult < 0)
		{
			throw new MXApplicationException("plusgorg", "FailureCodesLoaded");
		}
		else if (menuResult == 8)
		{
			callProcs();	
			// The status warning is queued after callProcs returns. That happens after its
			// ten-second wait, not when the procedures finish, and reset then reloads the
			// organization set.
			MXApplicationException[] giWarnings = new MXApplicationException[1];
	        final MXApplicationException me = new MXApplicationException("plusgorg", "FailureCodesStatus");
	        giWarnings[0] = me;
			clientSession.addMXWarnings(giWarnings);
			reset();
		}
		else if (menuResult == 16)
		{
			clientSession.loadDialog("plusgaddfc");
		}
		
		return 1;
	}
	
	public void callProcs()
	{
		try
		{
			PlusGOrgUtil pu = new PlusGOrgUtil();
			int origintype = pu.getDBType();
			// The cast requires the bean's set to hold organizations; if it fails, the catch below
			// absorbs the failure and no thread starts.
			OrganizationSetRemote orgs = (OrganizationSetRemote) this.getMboSet();
			int x = 0;
			List<String> orgList = new ArrayList<String>();
			MboRemote org = null;
			
			// getMbo returns null past the last row, which ends the scan; with no flagged
			// organizations the list is empty and the thread does nothing.
			while((org = orgs.getMbo(x)) != null)
			{
				if(org.getBoolean("PLUSGADDFAILCODE"))
					orgList.add(org.getString("ORGID"));
				x++;
			}
			
			AsyncProcess process = new AsyncProcess(origintype, orgList);
            new Thread(process).start();
		
			// Blocks the request thread for ten seconds after starting the work, then returns
			// whether or not the procedures have finished.
			Thread.sleep(10000);
			
		}
		catch (Exception e) {}
	}

	/**
	 * Background job that takes each organization ID in turn, calls the procedures named in the
	 * array matching dbIn, and clears that organization's PLUSGADDFAILCODE flag. A dbIn outside 1
	 * to 3, such as the 999 returned for an unrecognised product, skips every organization.
	 */
	static class AsyncProcess implements Runnable
	{
		List<String> orgs;
		int dbIn;
		
		String[] procsOracle = { "PLUSG_FC_6" };
		String[] procsSQLServer = { "PlusG_FC_6"};
		String[] procsDB2 = { "PlusG_FC_6"};
		
		public AsyncProcess(int dbIn, List<String> orgs)
		{
			this.dbIn = dbIn;
			this.orgs = orgs;
		}

		public void run()
		{
			MXLogger logger = MXLoggerFactory.getLogger("maximo");
			
			for(String o : orgs)
			{
				try
				{
					// 1 = Oracle, 2 = SQL Server, 3 = DB2 (see PlusGOrgUtil.getDBType)
					if (dbIn == 1)
					{
						CallableStatement cs = null;
						DBManager dbm = null;
						ConnectionKey key = null;
						
						try
						{
							for (int x = 0; x < procsOracle.length; x ++)
							{
								dbm = MXServer.getMXServer().getDBManager();
								key = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
								Connection conn = dbm.getConnection(key);
								// substring(9) drops the nine-character prefix PLUSG_FC_, so
								// PLUSG_FC_6 gives 6 and the call is rebuilt as
								// MAXIMO_FAILCODES.PLUSG_FC_6; a name without a numeric suffix
								// makes Integer.valueOf throw.
								Integer num = Integer.valueOf(procsOracle[x].substring(9,procsOracle[x].length()));
								
								logger.info("Begin - Failure Codes" + new java.util.Date());
						
								cs = conn.prepareCall("{call MAXIMO_FAILCODES.PLUSG_FC_" + num.toString() + " (?)}");
								cs.setString(1, o);
								cs.execute();
								cs.close();
								
								// The flag is cleared only after the procedure call returns
								// without error, so a failed call leaves the organization flagged;
								// the explicit commit saves the update.
								cs = conn.prepareCall("update organization set plusgaddfailcode = 0 where orgid = ?");
								cs.setString(1, o);
								cs.execute();
								cs.close();
								conn.commit();
								
								logger.info("End - Failure Codes" + new java.util.Date());
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							try
							{
								if (cs != null)
									cs.close();
							}
							finally
							{
								if (key != null)
									dbm.freeConnection(key);
							}
						}
					}
					else if(dbIn == 2)
					{
						CallableStatement cs = null;
						Connection conn = null;
						DBManager dbm = null;
						ConnectionKey key = null;
						
						try
						{
							for (int x = 0; x < procsSQLServer.length; x ++)
							{
								dbm = MXServer.getMXServer().getDBManager();
								key = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
								conn = dbm.getConnection(key);
								// With autocommit on, the call and the flag update take effect as
								// each runs, so this branch issues no commit; the finally block
								// turns autocommit back off before the connection is freed.
								conn.setAutoCommit(true);
								Integer num = Integer.valueOf(procsSQLServer[x].substring(9,procsSQLServer[x].length()));
								
								logger.info("Begin - Failure Codes" + new java.util.Date());
						
								cs = conn.prepareCall("{call PlusG_FC_" + num.toString() + " (?)}");
								cs.setString(1, o);
								cs.execute();
								cs.close();
								
								cs = conn.prepareCall("update organization set plusgaddfailcode = 0 where orgid = ?");
								cs.setString(1, o);
								cs.execute();
								
								logger.info("End - Failure Codes" + new java.util.Date());
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							try
							{
								if (cs != null)
									cs.close();
							}
							finally
							{
								try
								{
									if (conn != null)
										conn.setAutoCommit(false);
								}
								finally
								{
									if (key != null)
										dbm.freeConnection(key);
								}
							}
						}
					}
					else if(dbIn == 3)
					{
						Statement stmt = null;
						PreparedStatement ps = null;
						ResultSet rs = null;
						CallableStatement cs = null;
						DBManager dbm = null;
						ConnectionKey key = null;
						
						try
						{
							dbm = MXServer.getMXServer().getDBManager();
							key = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
							Connection conn = dbm.getConnection(key);
							stmt = conn.createStatement();
	
							// DB2 resolves the unqualified procedure name through the SQL path, so
							// if the schema owner is not already in the current path it is
							// appended before the call.
							rs = stmt.executeQuery("values current path");
							rs.next();

							String value1 = rs.getString(1).toUpperCase().trim();
							String value2 = MXServer.getMXServer().getSystemUserInfo().getSchemaOwner().toUpperCase().trim();
							
							boolean b = value1.contains(value2.toUpperCase());
												
							if (!b)
							{
								try
								{
									ps = conn.prepareStatement("set path=current path, ?");
									ps.setString(1, value2);
									ps.execute();
								}
								finally
								{
									if (ps != null)
										ps.close();
								}
							}
							
							for (int x = 0; x < procsDB2.length; x ++)
							{
								Integer num = Integer.valueOf(procsDB2[x].substring(9,procsDB2[x].length()));
								
								logger.info("Begin - Failure Codes" + new java.util.Date());
						
								cs = conn.prepareCall("{call PlusG_FC_" + num.toString() + " (?)}");
								cs.setString(1, o);
								cs.execute();
								
								ps = conn.prepareStatement("update organization set plusgaddfailcode = 0 where orgid = ?");
								ps.setString(1, o);
								ps.execute();
								conn.commit();
								
								logger.info("End - Failure Codes" + new java.util.Date());
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							try
							{
								if (cs != null)
									cs.close();
							}
							finally
							{
								try
								{
									if (rs != null)
										rs.close();
								}
								finally
								{
									try
									{
										if (stmt != null)
											stmt.close();	
									}
									finally
									{
										try
										{
											if (ps != null)
												ps.close();
										}
										finally
										{
											if (key != null)
												dbm.freeConnection(key);
										}
									}
								}
							}
						}			
					}
					
				}
				catch(SQLException e)
				{
					// Catches SQLException thrown while closing resources in the finally blocks,
					// so one organization's cleanup failure does not stop the rest.
					e.printStackTrace();
				}
			}
		}
	}
}
