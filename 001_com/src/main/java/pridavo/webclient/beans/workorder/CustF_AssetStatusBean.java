/*
 * Runs before the standard bean setup and copies work order data into asset status rows. When the
 * work order came from an SR, that SR's F_ASSETSTATUS rows receive WONUM, the four handover and
 * maintenance fields as ISO2 to ISO5, and the failure report codes. The work order's own
 * F_ASSETSTATUS rows then get the same values except WONUM. super.initialize runs last, so the
 * bean loads the updated rows.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class CustF_AssetStatusBean extends DataBean {
	protected void initialize() throws MXException, RemoteException {
		// The record comes from the data source of the app handler, not from app.getAppBean.
		DataBean currentBean = (DataBean)Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote mbo = currentBean.getMbo();
		
		if(mbo instanceof CustPlusGWO){
			try {
				String srType = mbo.getString("ORIGRECORDCLASS");
				
				if(srType!=null && srType.equalsIgnoreCase("SR")){
					String srnum = mbo.getString("ORIGRECORDID");
					
					if(srnum!=null && !srnum.equals("")){
						MboSetRemote srSet = mbo.getMboSet("$SR", "SR", "ticketid='" + srnum.replace("'", "''") + "'");
						
						if (!srSet.isEmpty()) {
							MboRemote sr = srSet.getMbo(0);
							MboSetRemote assetStatusSet = sr.getMboSet("F_ASSETSTATUS");
							
							if (!assetStatusSet.isEmpty()) {
								for(int i = 0; i < assetStatusSet.count(); i++){
									MboRemote assetStatus = assetStatusSet.getMbo(i);
									
									assetStatus.setValue("WONUM", mbo.getString("WONUM"));
									assetStatus.setValue("ISO2", mbo.getString("F_MAINTHANDOVER"));
									assetStatus.setValue("ISO3", mbo.getString("F_MAINTSTART"));
									assetStatus.setValue("ISO4", mbo.getString("F_MAINTEND"));
									assetStatus.setValue("ISO5", mbo.getString("F_OPERHANDOVER"));
									
									MboSetRemote failureSet = mbo.getMboSet("FAILUREREPORT");
									
									if (!failureSet.isEmpty()) {
										for(int j = 0; j < failureSet.count(); j++){
											MboRemote failure = failureSet.getMbo(j);
											String type = failure.getString("TYPE");
											// Types other than PROBLEM, CAUSE and REMEDY are
											// ignored. Among rows of the same type, the last one
											// wins: CAUSE rows C1 then C2 leave CAUSECODE as C2.
											if(type.equalsIgnoreCase("PROBLEM")){
												assetStatus.setValue("PROBLEMCODE", failure.getString("FAILURECODE"));
											}else if(type.equalsIgnoreCase("CAUSE")){
												assetStatus.setValue("CAUSECODE", failure.getString("FAILURECODE"));
											} else if (type.equalsIgnoreCase("REMEDY")) {
												assetStatus.setValue("REMEDYCODE", failure.getString("FAILURECODE"));
											}
										}
									}
									// The set is saved after each row, inside the loop.
									assetStatusSet.save();
								}
							}
						}
					}
				}
				
				// This second pass covers the work order's own rows, and WONUM is not set here.
				MboSetRemote assetStatusSet = mbo.getMboSet("F_ASSETSTATUS");
				
				if (!assetStatusSet.isEmpty()) {
					for(int i = 0; i < assetStatusSet.count(); i++){
						MboRemote assetStatus = assetStatusSet.getMbo(i);
						
						assetStatus.setValue("ISO2", mbo.getString("F_MAINTHANDOVER"));
						assetStatus.setValue("ISO3", mbo.getString("F_MAINTSTART"));
						assetStatus.setValue("ISO4", mbo.getString("F_MAINTEND"));
						assetStatus.setValue("ISO5", mbo.getString("F_OPERHANDOVER"));
						
						MboSetRemote failureSet = mbo.getMboSet("FAILUREREPORT");
						
						if (!failureSet.isEmpty()) {
							for(int j = 0; j < failureSet.count(); j++){
								MboRemote failure = failureSet.getMbo(j);
								String type = failure.getString("TYPE");
								if(type.equalsIgnoreCase("PROBLEM")){
									assetStatus.setValue("PROBLEMCODE", failure.getString("FAILURECODE"));
								}else if(type.equalsIgnoreCase("CAUSE")){
									assetStatus.setValue("CAUSECODE", failure.getString("FAILURECODE"));
								} else if (type.equalsIgnoreCase("REMEDY")) {
										assetStatus.setValue("REMEDYCODE", failure.getString("FAILURECODE"));
								}
							}
						}
						assetStatusSet.save();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.initialize();
	}
}
