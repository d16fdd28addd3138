/*
 * Runs an asset-specification stored procedure in background threads, one for each flagged
 * organization, after the user answers a message. execute reads the reply. Yes runs callProcs,
 * posts the AssetSpecsStatus warning and resets the bean; no opens the plusgaddas dialog.
 * callProcs walks the organization set and, for each row with PLUSGADDASSETSPEC set, starts an
 * AsyncProcess thread. That thread calls the procedure for that organization over a
 * database-manager connection and then sets the flag column back to 0. The database type from
 * PlusGOrgUtil picks one of three SQL branches in run.
 */
package psdi.plusg.webclient.beans.plusgorg;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.app.site.OrganizationSetRemote;
import psdi.mbo.MboRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

public class PlusGAssetSpecsBean extends DataBean
{
	public PlusGAssetSpecsBean()
	{
		
	}

	/**
	 * synchronized stops two events on the same bean from running callProcs at once, and a yes
	 * reply holds the lock for the whole loop, sleeps included.
	 */
	public synchronized int execute() throws MXException, RemoteException
	{
		int messageReturn = this.clientSession.getCurrentEvent().getMessageReturn();
		
		// A negative reply means none has been recorded for this event yet, so the
		// AssetSpecsLoaded message is raised and nothing runs.
		if (messageReturn < 0)
		{
			throw new MXApplicationException("plusgorg", "AssetSpecsLoaded");
		}
		
		if (messageReturn == MXApplicationYesNoCancelException.YES)
		{
			this.callProcs();
			MXApplicationException[] warning = { new MXApplicationException("plusgorg", "AssetSpecsStatus") };
			this.clientSession.addMXWarnings(warning);			
			reset();			
		}
		else if (messageReturn == MXApplicationYesNoCancelException.NO)			
		{
			clientSession.loadDialog("plusgaddas");
		}
		
		// Replies other than yes and no reach this point with no action taken.
		return 1;
	}
	
	public void callProcs()
	{		
		int dbIn = 0;
		try 
		{
			PlusGOrgUtil utilObj = new PlusGOrgUtil();
			// dbIn selects the branch in AsyncProcess.run; any value other than 1, 2 or 3 starts
			// threads that do nothing.
			dbIn = utilObj.getDBType();
			
			OrganizationSetRemote senderSet = (OrganizationSetRemote)getMboSet();
			// The loop has no bound of its own and ends at the first index where getMbo returns
			// null, just past the last row.
			for(int i=0; ;i++)
			{
				MboRemote senderMbo = senderSet.getMbo(i);
				if(senderMbo != null)
				{
					// Only organizations whose PLUSGADDASSETSPEC is true get a procedure run; the
					// thread clears the column in the database, not on this Mbo.
					if (senderMbo.getBoolean("PLUSGADDASSETSPEC"))
					{
						String orgID=senderMbo.getString("ORGID");	
						
						AsyncProcess runPROC = new AsyncProcess(dbIn, orgID);
					    (new Thread(runPROC)).start();
					    // The caller waits 20 seconds after each thread start, so with three
					    // flagged organizations callProcs takes at least 60 seconds before execute
					    // goes on.
					    Thread.sleep(20000L);
					}
				}
				else
				{
					break;
				}	
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Runnable that runs the procedures listed in the array for its database type against one
	 * organization and then clears that organization's flag; each branch commits its own work and
	 * frees the connection in finally.
	 */
	static class AsyncProcess implements Runnable
	{	
		
		int dbIn;
		String orgID;
		/**
		 * The system user's connection key is taken when the object is built, on the caller's
		 * thread, and releaseConnection frees the connection by this key rather than by a
		 * Connection object.
		 */
		ConnectionKey key = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
		String [] procsOracle = {"PLUSG_AS_10"};
		String [] procsSQLServer = {"PlusG_AS_10"};
		String [] procsDB2 = {"PLUSG_AS_10"};
		
		public AsyncProcess(int dbIn, String orgID)
		{
			this.dbIn = dbIn;
			this.orgID = orgID;
		}
		
		private void releaseConnection()
		{
			try
			{
				MXServer.getMXServer().getDBManager().freeConnection(key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		public void run()
		{
			MXLogger logger = MXLoggerFactory.getLogger("maximo");
			
			try
			{
				CallableStatement cs = null;
				if(dbIn == 1)
				{	
					Connection conO = null;
					try
					{
						for(int n = 0;n<procsOracle.length; n++)
						{
							MXServer server = MXServer.getMXServer();
							conO = server.getDBManager().getConnection(key);
							
							// The procedure number is the text after the 9-character PLUSG_AS_
							// prefix: PLUSG_AS_10 gives 10, and the call rebuilds the name as
							// PLUSG_AS_10 inside the MAXIMO_ASSETDETAILS package.
							Integer procnumber = new Integer(procsOracle[n].substring(9,procsOracle[n].length()));
							logger.info("Begin - Asset Specs"+new java.util.Date());
							cs = conO.prepareCall("{call MAXIMO_ASSETDETAILS."+"PLUSG_AS_"+procnumber.toString()+" (?)}"); //Execute PROC
							cs.setString(1, orgID);
							cs.execute();
							
							cs.close();
	
							// This branch commits by running commit as a statement, once after the
							// procedure and again after the flag update.
							cs = conO.prepareCall("commit");
							cs.execute();
							cs.close();
							
							cs = conO.prepareCall("update organization set plusgaddassetspec = 0 where orgid = ?"); //Set the flag to 0
							cs.setString(1, orgID);
							cs.execute();
	
							cs.close();
							cs = conO.prepareCall("commit");
							cs.execute();
							
							logger.info("End - Asset Specs"+new java.util.Date());
						}
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						//Closing statement
						try
						{
							if(cs!=null)
							{
								cs.close();
							}
						}
						finally
						{
							if(conO!=null)
							{
								releaseConnection();
							}
						}
					}
				}
				
				else if(dbIn == 2)
				{
					Connection conX = null;
					PreparedStatement ps = null;
					Boolean autoCommitX = null;
					
					try
					{
						for(int n=0; n<procsSQLServer.length; n++)
						{
		
							MXServer server = MXServer.getMXServer();
							conX = server.getDBManager().getConnection(key);
							if(autoCommitX == null)
							{
								// The original auto-commit setting is saved once, then auto-commit
								// is turned on so the procedure and the update each commit as they
								// run; finally restores the saved setting before freeing the
								// connection.
								autoCommitX = Boolean.valueOf(conX.getAutoCommit());
							}
							conX.setAutoCommit(true);
							
							Integer procnumber = new Integer(procsSQLServer[n].substring(9,procsSQLServer[n].length()));
							logger.info("Begin - Asset Specs"+new java.util.Date());
							cs = conX.prepareCall("{call "+"PlusG_AS_"+procnumber.toString()+" (?)}");
							cs.setString(1, orgID);
							cs.execute();
							
							ps = conX.prepareStatement("update organization set plusgaddassetspec = 0 where orgid = ?");
							ps.setString(1, orgID);
							ps.executeUpdate();
							
							logger.info("End - Asset Specs"+new java.util.Date()); 
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						//Closing statement
						try
						{
							if(cs!=null)
							{
								cs.close();
							}
						}	
						finally
						{
							//Closing statement
							try
							{
								if(ps!=null)
								{
									ps.close();
								}
							}
							finally
							{
								if(conX!=null)
								{
									try
									{
										if(autoCommitX != null)
										{
											conX.setAutoCommit(autoCommitX.booleanValue());
										}
									}
									finally
									{
										releaseConnection();
									}
								}
							}
						}	
					}
				}
				else if(dbIn == 3)
				{
					String path = null;
					Statement stmt = null;
					PreparedStatement pstmt = null;
					Connection conn = null;
					
					try
					{
						MXServer server = MXServer.getMXServer();
						conn = server.getDBManager().getConnection(key);
						stmt = conn.createStatement(); 
						ResultSet rs = stmt.executeQuery("values current path");
						rs.next();
						// Upper-cased and trimmed so that the contains check below compares it
						// with the upper-cased schema owner.
						path = rs.getString(1).toUpperCase().trim();
						String schemaOwner = server.getSystemUserInfo().getSchemaOwner().toUpperCase().trim();
						
						// add the schema owner to the DB2 path when it is missing
						if(!(path.contains(schemaOwner.toUpperCase())))
						{
							try 
							{
								pstmt = conn.prepareStatement("set path=current path, ?");
								pstmt.setString(1, schemaOwner);
								pstmt.execute();
							}
							finally 
							{
								if(pstmt != null)
									pstmt.close();

							}
						}
						for(int n=0; n<procsDB2.length; n++)
						{
											
							Integer procnumber = new Integer(procsDB2[n].substring(9,procsDB2[n].length()));	// trimming the string to get the number
							logger.info("Begin - Asset Specs"+new java.util.Date());

							// The procedure name is unqualified, so it resolves through the path
							// that was extended above when needed.
							cs = conn.prepareCall("{call "+"PlusG_AS_"+procnumber.toString()+" (?)}");
							cs.setString(1, orgID);
							cs.execute();
							
							if(cs!=null)
							{
								cs.close();
							}
							
							pstmt = conn.prepareStatement("update organization set plusgaddassetspec = 0 where orgid = ?");
							pstmt.setString(1, orgID);
							pstmt.executeUpdate();
							
							// Commits the procedure's work and the flag update together.
							cs = conn.prepareCall("commit");
							cs.execute();
							
							logger.info("End - Asset Specs"+new java.util.Date()); 
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						//Closing statement
						try
						{
							if(cs!=null)
							{
								cs.close();
							}
						}	
						finally
						{
							//Closing statement
							try
							{
								if(pstmt!=null)
								{
									pstmt.close();
								}
							}	
							finally
							{
								//Closing statement
								try
								{
									if(stmt!=null)
									{
										stmt.close();
									}
								}
								finally
								{
									if(conn!=null)
									{
										releaseConnection();
									}
								}
							}	
						}	
					}
				}
			}
			catch (SQLException e)
			{
				// Reached only by SQLExceptions from the close and setAutoCommit calls in the
				// finally blocks, because each branch's own catch already handles failures in its
				// main body.
				e.printStackTrace();
			}
		}	
	}
}
