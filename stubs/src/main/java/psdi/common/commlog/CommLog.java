// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.common.commtmplt.CommTemplate;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A message of the communication log (COMMLOG). The stand-in sends no mail: sending notes the
 * message in the server's journal and dates it; the row is the log.
 */
public class CommLog extends Mbo implements CommLogRemote {

	public CommLog(MboSet ms) {
		super(ms);
	}

	/**
	 * A message of a template (TEMPLATEID) takes the template's recipients, sender, subject and text
	 * where it has none, the owner record's values in place of their ":attribute" binds. A message
	 * needs someone to go to.
	 */
	public void sendMessage() throws MXException, RemoteException {
		if (!isNull("TEMPLATEID")) {
			MboSetRemote templates = MXServer.getMXServer().getMboSet("COMMTEMPLATE", getUserInfo());
			SqlFormat which = new SqlFormat("templateid = :1");
			which.setObject(1, "COMMTEMPLATE", "TEMPLATEID", getString("TEMPLATEID"));
			templates.setWhere(which.format());
			MboRemote template = templates.getMbo(0);
			for (String attribute : new String[] { "SENDTO", "SENDFROM", "SUBJECT", "MESSAGE" })
				if (template != null && getThisMboSet().getMboSetInfo().getAttribute(attribute) != null && isNull(attribute))
					setValue(attribute, getOwner() == null ? template.getString(attribute)
							: CommTemplate.fill(template.getString(attribute), getOwner()), NOACCESSCHECK);
		}
		if (isNull("SENDTO"))
			throw new MXApplicationException("commlog", "norecipients");
		setValue("CREATEDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		MXServer.getMXServer().journal("message to " + getString("SENDTO") + ": " + getString("SUBJECT"));
	}

	/** Whether the message is kept in the log: its LOGFLAG when the table has one, else yes. */
	public boolean getLogFlag() throws MXException, RemoteException {
		try {
			return getBoolean("LOGFLAG") || isNull("LOGFLAG");
		} catch (MXApplicationException e) {
			return true;
		}
	}

	/** The recipients are those typed into SENDTO, CC and BCC: nothing to add. */
	public void addRecipients() {
	}
}
