// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.websession;

/** Makes the sessions of the web application that a session token opens. */
public class TokenWebAppSessionFactory {

	public Object getNewSession() {
		return new TokenWebAppSession();
	}
}
