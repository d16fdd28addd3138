/*
 * Supplies the multiselect list of tool assets, limited to f_istool=1, through the $ASSETTOOL
 * relationship of the application's current record. The rest of the criteria depend on the
 * record's class. A CustF_Tool_Manage record adds its KEEPER as F_PERSONID. A CustF_Tool_Move
 * record adds CREATEBY, OUT_PLANT and OUT_DEPT. Any other record gets only the tool flag.
 */
package pridavo.webclient.beans.asset;

import cpc.app.asset.CustF_Tool_Manage;
import cpc.app.asset.CustF_Tool_Move;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectAssetToolBean extends MultiselectDataBean {
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	DataBean appBean = app.getAppBean();
    	MboRemote mbo = appBean.getMbo();
    	
    	String strCriteria = "f_istool=1";
    	if (mbo instanceof CustF_Tool_Manage){
    		// When KEEPER is null or empty, this fixed text is compared in place of a person id,
    		// so the condition stays in the criteria instead of being dropped.
    		String kepperName = "~nothing@#$%&~~~";
    		if(mbo.getString("KEEPER") != null && !"".equals(mbo.getString("KEEPER"))) {
    			kepperName = mbo.getString("KEEPER");
    		}
    		// For KEEPER A01 the criteria become f_istool=1 and F_PERSONID='A01'.
    		strCriteria = strCriteria + " and F_PERSONID='" + escapeSql(kepperName) + "'";
    	}
    	else if (mbo instanceof CustF_Tool_Move){ 
    		String outPlant = "~nothing@#$%&~~~";
    		String outDept = "~nothing@#$%&~~~";
    		// OUT_PLANT and OUT_DEPT fall back to the same fixed text one at a time, so one empty
    		// field does not remove the other's condition.
    		if(mbo.getString("OUT_PLANT") != null && !"".equals(mbo.getString("OUT_PLANT"))) {
    			outPlant = mbo.getString("OUT_PLANT");
    		}
    		if(mbo.getString("OUT_DEPT") != null && !"".equals(mbo.getString("OUT_DEPT"))) {
    			outDept = mbo.getString("OUT_DEPT");
    		}
    		// 获取保管人code
    		strCriteria = strCriteria + " and F_PERSONID='" + escapeSql(mbo.getString("CREATEBY")) + "'";
    		strCriteria = strCriteria + " and F_PLANT='" + escapeSql(outPlant) + "'";
    		strCriteria = strCriteria + " and F_DEPT='" + escapeSql(outDept) + "'";
    	}
        MboSetRemote assetToolSet = mbo.getMboSet("$ASSETTOOL", "ASSET", strCriteria);
        return assetToolSet;
    }

    // Doubles single quotes so a value cannot break out of its SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
