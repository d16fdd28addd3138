// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.app.item.Item;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/** An item with the certificate types it needs (PLUSGITEMCERT). */
public class PlusGItem extends Item implements PlusGItemRemote {

	public PlusGItem(MboSet ms) {
		super(ms);
	}

	/** Certificate types of the item's organization or global ones. */
	public String getCertificateListCriteria() throws MXException, RemoteException {
		SqlFormat where = new SqlFormat("ptwclass = 'CERTIFICATE' and (orgid is null or orgid = :1)");
		where.setObject(1, "ITEM", "ORGID", getString("ORGID"));
		return where.format();
	}

	/** Leaves out the certificate types the item has already (a condition to append: it starts with "and"). */
	public String getExcludeAlreadySelectedCertificatesCriteria() throws MXException, RemoteException {
		SqlFormat where = new SqlFormat(" and pertypenum not in (select pertypenum from plusgitemcert where itemnum = :1)");
		where.setObject(1, "ITEM", "ITEMNUM", getString("ITEMNUM"));
		return where.format();
	}
}
