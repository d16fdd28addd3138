/*
 * Supplies the rows of a multi-select dialog: ASSET records with f_istool=1, narrowed by fields of
 * the application's current record. A CustF_Tool_Manage record filters on its KEEPER. A
 * CustF_Tool_Move record filters on its CREATEBY, OUT_PLANT and OUT_DEPT. Any other record gets
 * the flag filter alone.
 */
package privador.webclient.beans.asset;

import cpc.app.asset.CustF_Tool_Manage;
import cpc.app.asset.CustF_Tool_Move;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * <p>
 * Title: CustSelectAssetToolBean
 * </p>
 * <p>
 * Description: 依保管人或移出廠區、部門篩選可選模具
 * </p>
 */

public class CustSelectAssetToolBean extends MultiselectDataBean {
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		String strCriteria = "f_istool=1";
		if (mbo instanceof CustF_Tool_Manage) {
			// 無值時使用不會符合任何資料的字串
			String kepperName = "~nothing@#$%&~~~";
			if (mbo.getString("KEEPER") != null
					&& !"".equals(mbo.getString("KEEPER"))) {
				kepperName = mbo.getString("KEEPER").replace("'", "''");
			}
			// Single quotes are doubled so the value stays inside the SQL literal, e.g. A'B
			// becomes F_PERSONID='A''B'.
			strCriteria += " and F_PERSONID='" + kepperName + "'";
		} else if (mbo instanceof CustF_Tool_Move) {
			String outPlant = "~nothing@#$%&~~~";
			String outDept = "~nothing@#$%&~~~";
			if (mbo.getString("OUT_PLANT") != null
					&& !"".equals(mbo.getString("OUT_PLANT"))) {
				outPlant = mbo.getString("OUT_PLANT").replace("'", "''");
			}
			if (mbo.getString("OUT_DEPT") != null
					&& !"".equals(mbo.getString("OUT_DEPT"))) {
				outDept = mbo.getString("OUT_DEPT").replace("'", "''");
			}
			// CREATEBY has no empty check, unlike the two fields below, so an empty creator gives
			// F_PERSONID='' rather than the sentinel.
			strCriteria += " and F_PERSONID='" + mbo.getString("CREATEBY").replace("'", "''")
					+ "'";
			strCriteria += " and F_PLANT='" + outPlant + "'";
			strCriteria += " and F_DEPT='" + outDept + "'";
		}

		// The finished clause goes to the $ASSETTOOL relationship on the current record, over the
		// ASSET object.
		MboSetRemote assetToolSet = mbo.getMboSet("$ASSETTOOL", "ASSET",
				strCriteria);
		return assetToolSet;
	}

}
