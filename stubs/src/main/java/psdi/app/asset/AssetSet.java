// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.app.asset.virtual.AssetGrpDfltSetRemote;
import psdi.app.asset.virtual.AssetModifyDfltSetRemote;
import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.app.asset.virtual.AssetUserCusDfltSetRemote;
import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;

/** Assets: their move defaults and the move itself (fields the table has). */
public class AssetSet extends MboSet implements AssetSetRemote {

	public AssetSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private boolean movePage;
	private boolean swapPage;
	private String poNum;
	private String poSiteId;

	public void setMoveAssetPageFlag(boolean flag) {
		movePage = flag;
	}

	public void setSwapAssetPageFlag(boolean flag) {
		swapPage = flag;
	}

	public void setPoNumAssetSetMv(String ponum) {
		poNum = ponum;
	}

	public void setPoSiteIdAssetSetMv(String siteid) {
		poSiteId = siteid;
	}

	/** The move defaults each choice of the dialog applies (ALL: site, location, parent, bin, GL account). */
	private static final String[][] MOVE = { { "SITE", "NEWSITE" }, { "LOCATION", "NEWLOCATION" }, { "PARENT", "NEWPARENT" },
			{ "BIN", "NEWBINNUM" }, { "GLACCOUNT", "NEWGLACCOUNT" }, { "PLUSCLPLOC", "NEWPLUSCLPLOC" } };

	/** The asset fields a move writes from each "new" field. */
	private static final String[][] MOVED = { { "NEWSITE", "SITEID" }, { "NEWLOCATION", "LOCATION" }, { "NEWPARENT", "PARENT" },
			{ "NEWBINNUM", "BINNUM" }, { "NEWGLACCOUNT", "GLACCOUNT" }, { "NEWPLUSCLPLOC", "PLUSCLPLOC" } };

	/**
	 * The "new" fields of the first defaults row that hold a value go to every asset of the set that
	 * has them: all of them (but the CLP location) for ALL, else the one the choice names.
	 */
	public void applyAssetMoveDefaults(AssetMoveDfltSetRemote defaults, String which) throws MXException, RemoteException {
		MboRemote dflt = defaults.getMbo(0);
		if (dflt == null)
			return;
		for (String[] move : MOVE)
			if ("ALL".equalsIgnoreCase(which) ? !move[0].equals("PLUSCLPLOC") : move[0].equalsIgnoreCase(which))
				if (!dflt.isNull(move[1]) && has(move[1]))
					for (int i = 0; getMbo(i) != null; i++)
						getMbo(i).setValue(move[1], dflt.getString(move[1]), NOACCESSCHECK);
	}

	/**
	 * Each default user or custodian becomes a row of each asset's ASSETUSERCUST, its DFLTPERSON the
	 * row's PERSONID and DFLTISPRIMARY its ISPRIMARY; a default marked CANDELETE deletes that person's rows instead.
	 */
	public void applyAssetUserCustDefaults(AssetUserCusDfltSetRemote defaults) throws MXException, RemoteException {
		MboRemote dflt;
		for (int d = 0; (dflt = defaults.getMbo(d)) != null; d++)
			for (int i = 0; getMbo(i) != null; i++) {
				MboSetRemote rows = getMbo(i).getMboSet("ASSETUSERCUST");
				if (dflt.getBoolean("CANDELETE")) {
					for (int r = 0; rows.getMbo(r) != null; r++)
						if (rows.getMbo(r).getString("PERSONID").equals(dflt.getString("DFLTPERSON")))
							rows.getMbo(r).delete();
				} else {
					MboRemote row = dflt.copy(rows);
					row.setValue("PERSONID", dflt.getString("DFLTPERSON"), NOACCESSCHECK);
					row.setValue("ISPRIMARY", dflt.getBoolean("DFLTISPRIMARY"), NOACCESSCHECK);
				}
			}
	}

	/** Each default attribute becomes a row of each asset's ASSETSPEC. */
	public void applyAssetModifyDefaults(AssetModifyDfltSetRemote defaults) throws MXException, RemoteException {
		applyDefaults(defaults, "ASSETSPEC");
	}

	/** Each default person group becomes a row of each asset's ASSETPERSONGROUP. */
	public void applyAssetPersonGroupDefaults(AssetGrpDfltSetRemote defaults) throws MXException, RemoteException {
		applyDefaults(defaults, "ASSETPERSONGROUP");
	}

	private void applyDefaults(MboSetRemote defaults, String relationship) throws MXException, RemoteException {
		for (int d = 0; defaults.getMbo(d) != null; d++)
			for (int i = 0; getMbo(i) != null; i++)
				defaults.getMbo(d).copy(getMbo(i).getMboSet(relationship));
	}

	/** Each asset takes the site, location, parent, bin and GL account its "new" fields hold (saved by the caller). */
	public void moveAsset() throws MXException, RemoteException {
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote asset = getMbo(i);
			for (String[] moved : MOVED)
				if (has(moved[0]) && has(moved[1]) && !asset.isNull(moved[0]))
					asset.setValue(moved[1], asset.getString(moved[0]), NOACCESSCHECK);
		}
	}

	private boolean has(String attribute) {
		return getMboSetInfo().getAttribute(attribute) != null;
	}
}
