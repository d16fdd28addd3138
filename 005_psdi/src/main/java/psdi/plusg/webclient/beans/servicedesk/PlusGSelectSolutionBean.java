package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.plusg.app.ticket.PlusGProblemRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * Multi-select of active, non-lessons-learned solutions not already on the problem.
 */
public class PlusGSelectSolutionBean extends MultiselectDataBean
{
    public PlusGSelectSolutionBean()
    {
    }

    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboRemote currentProblem = app.getAppBean().getMbo();
        MboSetRemote solutionSet = null;

        // With no current problem, the where clause is always false, so the list is empty.
        if (currentProblem != null)

        {

            solutionSet = getSolutionSet(currentProblem);

        }

        else

        {

            solutionSet = super.getMboSetRemote();
            solutionSet.setWhere("1=2");
            solutionSet.reset();

        }

        return solutionSet;
    }

    public MboSetRemote getSolutionSet(MboRemote currentProblem) throws MXException, RemoteException
    {
        MXServer asrvr = MXServer.getMXServer();
        Translate maxVars = asrvr.getMaximoDD().getTranslator();

        // Exclude solutions already related to the selected problem and get the where clause
        String relRecListWhere = PlusGUtil.formatWhereClause("solution", "solution", currentProblem.getMboSet("PLUSGSOLUTIONLST"));

        // Get only active solutions
        String statusList = maxVars.toExternalList("SOLUTIONSTATUS", "ACTIVE", currentProblem);

        // SqlFormat resolves :no for the user, which leaves out lessons-learned solutions.
        SqlFormat sql = new SqlFormat(currentProblem.getUserInfo(), "status in (" +
            statusList + ") and plusgislesslearned = :no");

        // Append the status query to the relRecListWhere
        if (relRecListWhere.equals(""))

        {

            relRecListWhere = sql.format();

        }

        else

        {

            relRecListWhere += " and " + sql.format();

        }

        // Need there temporary set unchained so that we do not jeopardize
        // the primary solution set relates to the problem
        MboSetRemote tempSet = currentProblem.getMboSet("$SELECTSOLUTION", "SOLUTION",
            relRecListWhere);
        // Sorted by solution.
        tempSet.setOrderBy("solution");

        return tempSet;
    }

    /**
     * The current record of the app bean must be a PlusGProblemRemote.
     */
    public void copySolutionsToProblem() throws MXException, RemoteException
    {

        // Copy the selectable solutions to the current problem
        PlusGProblemRemote mbo = (PlusGProblemRemote) app.getAppBean().getMbo();
        mbo.copySolutionsToProblem(getMboSetRemote());

    }

}
