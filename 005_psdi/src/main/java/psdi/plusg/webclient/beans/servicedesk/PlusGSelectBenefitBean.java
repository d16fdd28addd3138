package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.plusg.app.solution.PlusGSolutionRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * Multi-select of active benefits not yet linked to the solution.
 */
public class PlusGSelectBenefitBean extends MultiselectDataBean
{
    public PlusGSelectBenefitBean()
    {
    }

    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        return getBenefitSet(app.getAppBean().getMbo());
    }

    /**
     * Combines the exclusion of listed benefits with the active status filter. The exclusion
     * clause may be empty, as the check below allows.
     */
    public MboSetRemote getBenefitSet(MboRemote solution) throws MXException, RemoteException
    {
        MXServer asrvr = MXServer.getMXServer();
        Translate maxVars = asrvr.getMaximoDD().getTranslator();
        // Exclude benefits already related to the selected solution and get the where clause
        String relRecListWhere = PlusGUtil.formatWhereClause("plusgbenefitid", "plusgbenefitid", solution.getMboSet("PLUSGSOLNBENLIST"));

        // Get only active benefits
        String statusList = maxVars.toExternalList("PLUSGBENSTATUS", "ACTIVE", solution);
        // toExternalList supplies every external synonym of ACTIVE, already in IN-list form.
        SqlFormat sql = new SqlFormat(solution.getUserInfo(), "status in (" + statusList + ")");

        // Append the status query to the relRecListWhere
        if (relRecListWhere.equals("")) {

            relRecListWhere = sql.format();

        } else {

            relRecListWhere += " and " + sql.format();

        }

        // Need there temporary set unchained so that we do not jeopardize
        // the primary benefits set relates to the solution
        MboSetRemote tempSet = solution.getMboSet("$SELECTPLUSGBENEFIT", "PLUSGBENEFIT", relRecListWhere);
        // Sorted by benefit number.
        tempSet.setOrderBy("bennum");

        return tempSet;
    }

    /**
     * Copies from the set returned by getMboSetRemote into the current record of the app bean.
     */
    public void copyBenefitsToSolution() throws MXException, RemoteException
    {

        // Copy the selectable benefits to the current solution
        PlusGSolutionRemote mbo = (PlusGSolutionRemote) app.getAppBean().getMbo();
        mbo.copyBenefitsToSolution(getMboSetRemote());

    }

}
