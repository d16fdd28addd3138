/*
 * Supplies the rows for a multiselect dialog: contract lines of the contract named by the main
 * record's F_CONTRACTNUM, in that record's organization, whose F_CALCPERCENT is null. The dialog
 * is refused with an MXApplicationException when the contract number is blank or no line matches.
 */
package pridavo.webclient.beans.f_contract;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectContractLineBean extends MultiselectDataBean {
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        // record currently shown in the main application
        MboRemote f_omzmboremote = app.getAppBean().getMbo();
        String CONTRACTNUM = f_omzmboremote.getString("F_CONTRACTNUM");
        if(CONTRACTNUM==null||CONTRACTNUM.equals("")){
            throw new MXApplicationException("\u7cfb\u7d71\u8a0a\u606f", " \u8acb\u5148\u586b\u5beb\u5951\u7d04\u6848\u865f");
        }
        // Quotes in the number are doubled so it stays one SQL literal, and :ORGID is bound from
        // the owning record.
        MboSetRemote cmboset = f_omzmboremote.getMboSet("$CONTRACTLINE", "CONTRACTLINE",
                          "CONTRACTNUM ='" + CONTRACTNUM.replace("'", "''") + "' AND F_CALCPERCENT IS NULL AND ORGID=:ORGID" +
                          " AND (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0')");
        if ( cmboset.isEmpty()){
            throw new MXApplicationException("\u7cfb\u7d71\u8a0a\u606f", " \u7121\u7b26\u5408\u689d\u4ef6\u7684\u5951\u7d04\u9805\u76ee\u53ef\u6311\u9078");
        }else{
            return cmboset;
        }
    }

    
}
