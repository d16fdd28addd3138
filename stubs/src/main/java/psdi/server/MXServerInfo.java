// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.server;

import java.rmi.RemoteException;

/** How the server is set up. */
public class MXServerInfo {

	/** Whether the application server signs users on: property mxe.useAppServerSecurity (1 or true). */
	public boolean useAppServerSecurity() throws RemoteException {
		String value = MXServer.getMXServer().getProperty("mxe.useAppServerSecurity");
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}
}
