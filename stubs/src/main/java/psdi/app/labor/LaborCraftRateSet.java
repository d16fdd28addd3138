// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.labor;

import java.util.Date;

import psdi.util.MXException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Labor and craft rates. */
public class LaborCraftRateSet extends MboSet implements LaborCraftRateSetRemote {

	public LaborCraftRateSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private Date clientWorkDate;

	/** The day the labor is looked at for (the client's). */
	public void setClientWorkDate(Date date) {
		clientWorkDate = date;
	}

	public Date getClientWorkDate() {
		return clientWorkDate;
	}

	/** A user where clause (already in SQL). */
	public void setUserWhereAfterParse(String where) throws MXException {
		setUserWhere(where);
	}
}
