package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

/**
 *this bean for ACM Template search in window
 * display both private and public acm template in a single window
 *
 */
public class ACMProjectResultsBean extends  ResultsBean {
	@Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote mboSetRemote = super.getMboSetRemote();
        
        // Lists the ACM templates the current user created plus any public ones, limited to
        // SCHEDACM templates that are default scenarios.
        SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='SCHEDACM' and dfltscenario=:YES");
        // Binds :1 to the session user name, formatted as SKDPROJECT.CREATEBY.
        sqf.setObject(1,"SKDPROJECT","CREATEBY",this.getMXSession().getUserInfo().getUserName());
        mboSetRemote.setWhere(sqf.format());
        mboSetRemote.reset(); //this forces the query to refetch.
        return mboSetRemote;
    }
}
