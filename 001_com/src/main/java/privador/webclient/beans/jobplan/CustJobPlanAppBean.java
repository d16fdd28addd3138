/*
 * Adds two actions to the job plan application. On save, when F_EOSNUM is filled in, each
 * JOBSERVICE line whose item number contains a dash has everything after its first dash replaced
 * by that EOS number, but only if the resulting item exists. Lines that cannot be remapped are
 * collected and reported in one message, and the save still proceeds. The export action stores the
 * job plan number in the HTTP session and opens a modal popup on a JSP, passing the encoded
 * number.
 */
package privador.webclient.beans.jobplan;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.common.StatefulAppBean;

public class CustJobPlanAppBean extends StatefulAppBean {

    private final String APPLOGGER = "maximo.application.PLUSGJP";
    private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);

    public CustJobPlanAppBean() {
        m_Mylog.debug("******* 2020-05-26 CustJobPlanAppBean Init =>");
    }

    @Override
    public int SAVE() throws MXException, RemoteException {

        String egno = getString("F_EOSNUM");
        if (egno != null && !egno.equals("")) {
            MboSetRemote jobServiceSet = getMbo().getMboSet("JOBSERVICE");
            if (!jobServiceSet.isEmpty()) {
                String msg = "";
                for (int i = 0; i < jobServiceSet.count(); i++) {
                    MboRemote jobService = jobServiceSet.getMbo(i);

                    String s1 = jobService.getString("ITEMNUM");
                    // For example, "AB-123" with EOS number "X9" becomes "AB-X9". Item numbers
                    // without a dash are left unchanged and are not reported.
                    if (s1.indexOf("-") > -1) {
                        // replace the part after the first dash with the EOS number
                        s1 = s1.substring(0, s1.indexOf("-") + 1) + egno;
                        MboSetRemote itemSet = jobService.getMboSet("$ITEM", "ITEM", "ITEMNUM='" + s1.replace("'", "''") + "'");
                        // When no ITEM has the new number, the line keeps its old item and the old
                        // ITEMNUM is added to a comma-separated list.
                        if (itemSet.isEmpty()) {
                            if (msg.equals("")) {
                                msg = jobService.getString("ITEMNUM");
                            } else {
                                msg = msg + "," + jobService.getString("ITEMNUM");
                            }
                        } else {
                            jobService.setValue("ITEMNUM", s1);
                        }
                    }
                }

                // The list is the single parameter of message CannotReplaceEosnum in group
                // jobplan; showing it does not cancel the save.
                if (!msg.equals("")) {
                    String[] params = {msg};
                    clientSession.showMessageBox(clientSession.getCurrentEvent(), "jobplan",
                            "CannotReplaceEosnum", params);
                }
            }

        }
        // The superclass save always runs, so any remapped item numbers are saved together with
        // the job plan.
        return super.SAVE();
    }

    public int EXPJP() throws MXException, RemoteException {

        m_Mylog.debug("******** 2020-05-26 Enter method EXPPM() ********");
        String jpnum = this.getMbo().getString("JPNUM");

        // The job plan number is kept in the HTTP session as well as placed in the URL.
        this.clientSession.getRequest().getSession().setAttribute("JPNUM", jpnum);
        m_Mylog.debug("JPNUM = " + jpnum);
        // The number goes through StringUtil's string2Unicode and then encode before it is put in
        // the query string.
        String encodedJPNUM = StringUtil.encode(StringUtil.string2Unicode(jpnum));

        String formatWidth = "width=700";
        String formatHeight = "height=450";
        String options = formatWidth + "," + formatHeight + ","
                + "status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
        int port = this.clientSession.getRequest().getServerPort();
        // Ports 80 and 443 are left out of the host, while port 9080 gives "host:9080".
        String hostname = this.clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
        // The scheme comes from the mxe.http property rather than from the request, and the
        // "/maximo" context path is fixed.
        String http = MXServer.getMXServer().getProperty("mxe.http");
        String url = http + "://" + hostname + "/maximo/webclient/utility/ExpJPTmp.jsp?JPNUM=" + encodedJPNUM;
        this.clientSession.getCurrentApp().openURL(url, true, null, options);

        m_Mylog.debug("******** 2020-05-26 Leave method EXPPM() ********");

        return 1;
    }

}
