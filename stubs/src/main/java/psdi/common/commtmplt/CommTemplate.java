// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A communication template (COMMTEMPLATE: SUBJECT, MESSAGE, SENDTO, SENDFROM). The stand-in sends
 * no mail: a message is a COMMLOG row (OWNERTABLE, OWNERID, SUBJECT, MESSAGE, SENDTO, SENDFROM,
 * CREATEDATE) with the record's values in place of the template's ":attribute" binds, and a line
 * in the server's journal.
 */
public class CommTemplate extends Mbo implements CommTemplateRemote {

	private static final Pattern BIND = Pattern.compile(":(\\w+)");

	public CommTemplate(MboSet ms) {
		super(ms);
	}

	public void sendMessage(MboRemote record) throws MXException, RemoteException {
		MboSetRemote log = MXServer.getMXServer().getMboSet("COMMLOG", getUserInfo());
		MboRemote message = log.add();
		message.setValue("OWNERTABLE", record.getName(), NOACCESSCHECK);
		message.setValue("OWNERID", record.getUniqueIDValue(), NOACCESSCHECK);
		message.setValue("SUBJECT", fill(getString("SUBJECT"), record), NOACCESSCHECK);
		message.setValue("MESSAGE", fill(getString("MESSAGE"), record), NOACCESSCHECK);
		message.setValue("SENDTO", getString("SENDTO"), NOACCESSCHECK);
		message.setValue("SENDFROM", getString("SENDFROM"), NOACCESSCHECK);
		message.setValue("CREATEDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		log.save();
		MXServer.getMXServer().journal("message to " + getString("SENDTO") + ": " + message.getString("SUBJECT"));
	}

	/** The text with each ":attribute" the record has replaced by its value. */
	public static String fill(String text, MboRemote record) throws MXException, RemoteException {
		Matcher m = BIND.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value;
			try {
				value = record.getString(m.group(1));
			} catch (MXException e) {
				value = m.group();
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
