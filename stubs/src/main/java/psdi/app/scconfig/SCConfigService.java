// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The start-center service (lookup "SCCONFIG"): start-center templates (SCTEMPLATE: SCTEMPLATEID,
 * DESCRIPTION, STATUS) and the users' start centers made from them (SCCONFIG: SCCONFIGID, USERID,
 * SCTEMPLATEID, DESCRIPTION).
 */
public class SCConfigService implements SCConfigServiceRemote {

	/** Whether someone is changing the template (STATUS MODIFYING). */
	public boolean templateBeingModified(UserInfo userInfo, long templateId) throws MXException, RemoteException {
		return "MODIFYING".equalsIgnoreCase(MXServer.getMXServer().lookupValue(
				"SELECT STATUS FROM SCTEMPLATE WHERE SCTEMPLATEID = ?", Long.toString(templateId)));
	}

	/** The user's start center made anew from the template (his former ones replaced); its id. */
	public long loadStartCenterFromTemplate(String templateId, String app, UserInfo userInfo, boolean replace)
			throws MXException, RemoteException {
		String description = MXServer.getMXServer().lookupValue("SELECT DESCRIPTION FROM SCTEMPLATE WHERE SCTEMPLATEID = ?",
				templateId);
		if (description == null && MXServer.getMXServer().lookupValue("SELECT SCTEMPLATEID FROM SCTEMPLATE WHERE SCTEMPLATEID = ?",
				templateId) == null)
			throw new MXApplicationException("startcntr", "notemplate", new Object[] { templateId });
		MboSetRemote configs = MXServer.getMXServer().getMboSet("SCCONFIG", userInfo);
		SqlFormat mine = new SqlFormat("userid = :1");
		mine.setObject(1, "SCCONFIG", "USERID", userInfo.getUserName());
		configs.setWhere(mine.format());
		if (replace)
			configs.deleteAll();
		MboRemote config = configs.addAtEnd();
		config.setValue("USERID", userInfo.getUserName(), MboConstants.NOACCESSCHECK);
		config.setValue("SCTEMPLATEID", templateId, MboConstants.NOACCESSCHECK);
		if (description != null)
			config.setValue("DESCRIPTION", description, MboConstants.NOACCESSCHECK);
		long id = config.getUniqueIDValue();
		configs.save();
		return id;
	}
}
