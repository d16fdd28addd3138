// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.signature;

import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A user (MAXUSER: USERID, PERSONID, STATUS, ...), with its groups by relationship (GROUPUSER). */
public class MaxUser extends Mbo implements MaxUserRemote {

	private final Set<String> openDialogs = new HashSet<String>();

	public MaxUser(MboSet ms) {
		super(ms);
	}

	/** The selected groups become rows (GROUPNAME) of the user's relationship. */
	public void authorizeGroups(MboSetRemote groups, String relationship) throws MXException, RemoteException {
		MboSetRemote authorized = getMboSet(relationship);
		for (MboRemote group : groups.getSelection())
			authorized.add().setValue("GROUPNAME", group.getString("GROUPNAME"), NOACCESSCHECK);
	}

	/** A user may not delete the user they are signed on as. */
	public void maxUserCanDelete() throws MXException, RemoteException {
		if (getString("USERID").equalsIgnoreCase(getUserInfo().getUserName()))
			throw new MXApplicationException("signature", "cannotdeleteself", new Object[] { getString("USERID") });
	}

	/** Deletes the user and its group memberships (GROUPUSER rows). */
	public boolean deleteThisUser() throws MXException, RemoteException {
		maxUserCanDelete();
		getMboSet("$GROUPUSER", "GROUPUSER", "userid = :userid").deleteAll();
		delete();
		return true;
	}

	public void openMainRecordDialog(String dialog) {
		openDialogs.add(dialog);
	}

	public void cancelMainRecordDialog(String dialog) {
		openDialogs.remove(dialog);
	}

	/** Forgets a password generated and not yet saved (PASSWORDINPUT, PASSWORDCHECK). */
	public void clearGenPswdInfo() throws MXException, RemoteException {
		for (String attribute : new String[] { "PASSWORDINPUT", "PASSWORDCHECK" })
			if (getThisMboSet().getMboSetInfo().getAttribute(attribute) != null)
				setValueNull(attribute, NOACCESSCHECK);
	}

	/** A new random password of 12 letters and digits in PASSWORDINPUT and PASSWORDCHECK. */
	public void generatePassword() throws MXException, RemoteException {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 12; i++)
			password.append(chars.charAt(random.nextInt(chars.length())));
		setValue("PASSWORDINPUT", password.toString(), NOACCESSCHECK);
		setValue("PASSWORDCHECK", password.toString(), NOACCESSCHECK);
	}
}
