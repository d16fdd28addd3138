// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * A question to the user, named by an id. The web client shows it, takes the answer, hands it on
 * with setUserInput and fires the event again; the code then reads the answer with getUserInput
 * (NULL while there is none).
 */
public class MXApplicationYesNoCancelException extends MXApplicationException {

	private static final long serialVersionUID = 1L;

	public static final int NULL = -1;
	public static final int OK = 2;
	public static final int CANCEL = 4;
	public static final int YES = 8;
	public static final int NO = 16;

	private static final Map<String, Integer> answers = new HashMap<String, Integer>();

	private final String id;

	public MXApplicationYesNoCancelException(String id, String group, String key) {
		super(group, key);
		this.id = id;
	}

	public MXApplicationYesNoCancelException(String id, String group, String key, Object[] params) {
		super(group, key, params);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static int getUserInput(String id, MXServer server, UserInfo userInfo) {
		// The server and user arguments are ignored, so one answer per id is shared by every user
		// of the JVM, while the platform keeps the answer with the user who gave it.
		synchronized (answers) {
			Integer answer = answers.get(id);
			return answer == null ? NULL : answer;
		}
	}

	/** The user's answer to the question of that id (NULL forgets it). */
	public static void setUserInput(String id, int input) {
		synchronized (answers) {
			if (input == NULL)
				answers.remove(id);
			else
				answers.put(id, input);
		}
	}
}
