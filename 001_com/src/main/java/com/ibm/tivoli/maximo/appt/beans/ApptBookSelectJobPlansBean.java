package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class ApptBookSelectJobPlansBean extends MultiselectDataBean
{
    protected void initialize()
    throws MXException, RemoteException
    {
        super.initialize();

        DataBean appBean = app.getAppBean();
        MboRemote mbo = appBean.getMbo();

        //load the set of available jobplans for the current record of the
        //application bean. Display the available records.
        mboSetRemote = getJobPlanSet(mbo);
    }

    /**
     * Returns the active job plans of the record's organization that have
     * labor and a duration greater than zero, ordered by job plan number.
     * @param mbo record whose organization is used for the query
     * @return the job plans to choose from
     */
    public MboSetRemote getJobPlanSet(MboRemote mbo)
    throws MXException, RemoteException
    {

        // Job plans with no organization and no site also qualify. Their labor rows must still
        // belong to the record's organization.
        SqlFormat sqf = new SqlFormat("((orgid=:1) or (orgid is null and siteid is null)) " +
                "and jpnum in (SELECT distinct jpnum FROM joblabor WHERE joblabor.jpnum = jobplan.jpnum AND joblabor.orgid=:2) " +
                "and jpduration > 0 " +
                "and status in (" + getTranslator().toExternalList("JOBPLANSTATUS","ACTIVE") + ")");
        sqf.setObject(1, "JOBPLAN", "ORGID", mbo.getString("orgid"));
        sqf.setObject(2, "JOBLABOR", "ORGID", mbo.getString("orgid"));
        // The set is obtained through mbo with this where clause rather than opened on its own.
        MboSetRemote mboSet = mbo.getMboSet("$SELECTJOBPLAN", "JOBPLAN", sqf.format());
        mboSet.setOrderBy("JPNUM");
        return mboSet;
    }

    private Translate getTranslator() throws RemoteException
    {
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        return translator;
    }
}
