/*
 * Reads TOTALCOST and F_CHANG_TOTALCOST from the app's current Mbo. It walks that record's
 * CONTRACTLINE set by index and rewrites UNITCOST and LINECOST on each line not flagged
 * F_NOTADJUST. One save through the app bean follows, and it runs whether or not any line changed.
 */
package pridavo.webclient.beans.f_contract;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustAdjustmentPriceBean extends DataBean {
	/**
	 * 依據主物件欄位F_CHANG_TOTALCOST(變更後總報價)與TOTALCOST之間的比例，
	 * 重新計算每一項契約項目的單價、總價，將算出來的值設定回契約項目的欄位後儲存。
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void adjustPrice() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		double totalCost = mbo.getDouble("TOTALCOST");
		double adjTotalCost = mbo.getDouble("F_CHANG_TOTALCOST");

		//獲取契約項目
		MboSetRemote contractLineSet=mbo.getMboSet("CONTRACTLINE");
		// A zero TOTALCOST would make the ratio a division by zero, so the loop is skipped in that
		// case, but the save below still runs.
		if (totalCost != 0 && !contractLineSet.isEmpty()) {
			for (int i=0;i<contractLineSet.count();i++) {
				MboRemote contractLine = contractLineSet.getMbo(i);
				//未勾選「不調整」的項目才進行單價調整
				if(!contractLine.getBoolean("F_NOTADJUST")) {
					//依據F_CHANG_TOTALCOST與TOTALCOST之間的比例去計算每一項契約項目的單價
					double adjUnitCost = contractLine.getDouble("UNITCOST") * (adjTotalCost/totalCost);
					//金額不要有小數點，四捨五入
					adjUnitCost=Math.round(adjUnitCost); 
					//將調整後的成本設定回欄位以完成單價調整的動作
					contractLine.setValue("UNITCOST", adjUnitCost);
					//調整後的單價乘以訂購數量就為調整過後的費用，將其設定回此項目的欄位
					double orderQty = contractLine.getDouble("ORDERQTY");
					// LINECOST uses the already rounded unit cost. For example, UNITCOST 155 with
					// totals 1000 and 900 gives 139.5, which rounds to 140; with ORDERQTY 3 the
					// LINECOST becomes 420.
					double adjLineCost = adjUnitCost * orderQty;
					contractLine.setValue("LINECOST", adjLineCost);
				}
				
			}

		}
		
		//完成後，將其結果儲存
		app.getAppBean().save();		

	}

}
