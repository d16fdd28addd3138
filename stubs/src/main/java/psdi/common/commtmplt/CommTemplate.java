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
 * in the server's journal. It goes to the template's COMMTMPLTSENDTO rows marked SENDTO (their
 * PERSONID), else to its SENDTO column.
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
		StringBuilder sendTo = new StringBuilder();
		for (String[] row : MXServer.getMXServer().lookupRows(
				"SELECT PERSONID FROM COMMTMPLTSENDTO WHERE TEMPLATEID = ? AND SENDTO = 1 ORDER BY COMMTMPLTSENDTOID",
				getString("TEMPLATEID")))
			sendTo.append(sendTo.length() == 0 ? "" : ",").append(row[0]);
		message.setValue("SENDTO", sendTo.length() == 0 ? getString("SENDTO") : sendTo.toString(), NOACCESSCHECK);
		message.setValue("SENDFROM", getString("SENDFROM"), NOACCESSCHECK);
		message.setValue("CREATEDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		log.save();
		MXServer.getMXServer().journal("message to " + message.getString("SENDTO") + ": " + message.getString("SUBJECT"));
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
