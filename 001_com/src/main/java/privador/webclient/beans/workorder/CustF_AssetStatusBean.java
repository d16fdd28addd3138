/*
 * When the dialog opens, copies the work order's maintenance dates and failure codes into asset
 * status rows, and only then runs the standard setup. If the work order came from an SR, the SR's
 * F_ASSETSTATUS rows are first stamped with the work order number and the same values. The work
 * order's own F_ASSETSTATUS rows are updated next. Each row gets four date fields in ISO2 to ISO5
 * and the PROBLEM, CAUSE and REMEDY failure codes, and the set is saved after every row. A main
 * record that is not a CustPlusGWO skips all of this.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class CustF_AssetStatusBean extends DataBean {
	protected void initialize() throws MXException, RemoteException{
	
//	取得主bean
		DataBean appBean = Utility.getDataSource(sessionContext, app
				.getAppHandler());
		
//		取得主bean的Mbo
		MboRemote mbo = appBean.getMbo();
		
	if(mbo instanceof CustPlusGWO) {

	try{
			/*
			 * 若WO有來源SR
			 * 把相對的資料帶到goodness裡面
			 */
		// 若WO有來源SR
		String srType = mbo.getString("ORIGRECORDCLASS");
		// The class check ignores case, so 'sr' also counts as an SR origin.
		if(srType != null && srType.equalsIgnoreCase("SR")){
				String srnum = mbo.getString("ORIGRECORDID");
		 		// A null or empty ORIGRECORDID skips the SR pass, but the work order pass below
		 		// still runs.
		 		if(srnum != null && !srnum.equals("")){ 
					// 把相對的資料帶到goodness裡面
					// Get workorder's SR
					SqlFormat sqf = new SqlFormat(mbo, "ticketid=:1");
					sqf.setObject(1, "SR", "TICKETID", srnum);
					MboSetRemote srSet = mbo.getMboSet("$SR", "SR", sqf.format());
					
					// Check if know the SR
					if(!srSet.isEmpty()){
						MboRemote sr = srSet.getMbo(0);
						
						// Link to the good set
						MboSetRemote assetStatusSet = sr.getMboSet("F_ASSETSTATUS");
						
						if(!assetStatusSet.isEmpty()){
							for(int i=0;i < assetStatusSet.count();i++){
								// copy data from wo
								MboRemote assetStatus = assetStatusSet.getMbo(i);
								// Only SR rows get WONUM, which links them to this work order. The
								// work order's own rows keep their WONUM.
								assetStatus.setValue("WONUM",mbo.getString("WONUM"));
								assetStatus.setValue("ISO2",mbo.getString("F_MAINTHANDOVER"));
								assetStatus.setValue("ISO3",mbo.getString("F_MAINTSTART"));
								assetStatus.setValue("ISO4",mbo.getString("F_MAINTEND"));
								assetStatus.setValue("ISO5",mbo.getString("F_OPERHANDOVER"));

								// The failure set is fetched again for each asset status row. When
								// several failure rows share a type, the last one's code is the
								// one kept.
								MboSetRemote failureSet = mbo.getMboSet("FAILUREREPORT");
								// copy failure code
								if(!failureSet.isEmpty()){
									for(int j=0 ; j < failureSet.count() ; j++){
										MboRemote failure = failureSet.getMbo(j);
										String type = failure.getString("TYPE");
										// Types match ignoring case; any other type is passed
										// over.
										if(type.equalsIgnoreCase("PROBLEM")){
											assetStatus.setValue("PROBLEMCODE",failure.getString("FAILURECODE"));
										}else if(type.equalsIgnoreCase("CAUSE")){
											assetStatus.setValue("CAUSECODE",failure.getString("FAILURECODE"));
										}else if(type.equalsIgnoreCase("REMEDY")){
											assetStatus.setValue("REMEDYCODE",failure.getString("FAILURECODE"));
										}
									}// Foreach failure code
								}// If ! failure empty
								// The save sits inside the loop, so the set is written once per
								// asset status row.
								assetStatusSet.save();
							}//Foreach assetStatus
						}// If ! assetStatusSet empty
					}//If ! SR empty
				}//If SRnumber not null
		}//If origin is SR
		
		/*
		 * 辨認完相對的SR後
		 * 執行表單裡自己輸入的資訊
		 */
		// Get WO's good
		MboSetRemote assetStatusSet = mbo.getMboSet("F_ASSETSTATUS");
		
		// This runs whether or not an SR pass took place.
		if(!assetStatusSet.isEmpty()){
			for(int i=0;i < assetStatusSet.count();i++){
				// copy data from wo
				MboRemote assetStatus = assetStatusSet.getMbo(i);
				assetStatus.setValue("ISO2",mbo.getString("F_MAINTHANDOVER"));
				assetStatus.setValue("ISO3",mbo.getString("F_MAINTSTART"));
				assetStatus.setValue("ISO4",mbo.getString("F_MAINTEND"));
				assetStatus.setValue("ISO5",mbo.getString("F_OPERHANDOVER"));

				MboSetRemote failureSet = mbo.getMboSet("FAILUREREPORT");
				// copy failure code
				if(!failureSet.isEmpty()){
					for(int j=0 ; j < failureSet.count() ; j++){
						MboRemote failure = failureSet.getMbo(j);
						String type = failure.getString("TYPE");
						if(type.equalsIgnoreCase("PROBLEM")){
							assetStatus.setValue("PROBLEMCODE",failure.getString("FAILURECODE"));
						}else if(type.equalsIgnoreCase("CAUSE")){
							assetStatus.setValue("CAUSECODE",failure.getString("FAILURECODE"));
						}else if(type.equalsIgnoreCase("REMEDY")){
							assetStatus.setValue("REMEDYCODE",failure.getString("FAILURECODE"));
						}
					}// Foreach failure code
				}// If ! failure empty
				assetStatusSet.save();
			}//Foreach assetStatus
		}// If ! assetStatusSet empty
		
	}catch(RemoteException e){
		// Only RemoteException is caught here. An MXException from any setValue or save escapes
		// before super.initialize() runs.
		e.printStackTrace();
	}
	}

		// Standard setup runs after the copying, and for every kind of main record.
		super.initialize();
	}
}
