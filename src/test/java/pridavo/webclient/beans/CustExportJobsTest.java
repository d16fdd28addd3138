/*
 * Checks the list export event of several applications. With a QBE of P1 on the key attribute,
 * firing the event must show a URL to its export JSP. It must also leave the list's where clause
 * in the session attribute F_QBE. When that URL carries searchStr, the decoded value must equal
 * the session clause, while the job plan export passes the current plan number instead.
 */
package pridavo.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cpc.app.util.StringUtil;

/** The list exports: each opens its export page with the list's query in the session (and in the URL), or the current record. */
public class CustExportJobsTest {

	@Test
	public void exportsOpenTheirPageWithTheListQuery() throws Exception {
		// Columns are app, object, app bean, export event, JSP page, and the QBE attribute.
		String[][] exports = { { "ASSET", "ASSET", "pridavo.webclient.beans.asset.CustAssetAppBean", "EXPASSET", "ExpAssetTmp.jsp", "ASSETNUM" },
				{ "ASSETCAT", "CLASSSTRUCTURE", "pridavo.webclient.beans.assetcat.CustAssetCatAppBean", "EXPASSCAT", "ExpClsTmp.jsp", "CLASSIFICATIONID" },
				{ "LOCATION", "LOCATIONS", "pridavo.webclient.beans.locations.CustLocationAppBean", "EXPLOC", "ExpLocTmp.jsp", "LOCATION" },
				{ "LOCATION", "LOCATIONS", "pridavo.webclient.beans.locations.CustLocationAppBean", "EXPLOCBASIC", "ExpLocBasicTmp.jsp", "LOCATION" },
				{ "FAILURE", "FAILURECODE", "pridavo.webclient.beans.failure.CustFailureAppBean", "EXPFAIL", "ExpFailureTmp.jsp", "FAILURECODE" },
				{ "PM", "PM", "pridavo.webclient.beans.pm.CustPMAppBean", "EXPPM", "ExpPMTmp.jsp", "PMNUM" },
				{ "PLUSGROU", "ROUTES", "pridavo.webclient.beans.route.CustRouteAppBean", "EXPROUTE", "ExpRouteTmp.jsp", "ROUTE" } };
		for (String[] e : exports) {
			CustJobs jobs = new CustJobs(e[0], e[1], e[2]);
			jobs.app.getResultsBean().getMboSet().setQbe(e[5], "P1");
			assertEquals(1, jobs.fire(e[3]));
			String url = jobs.shown().get(0);
			assertTrue(url, url.contains("/webclient/utility/" + e[4]));
			String where = (String) jobs.session.getRequest().getSession().getAttribute("F_QBE");
			assertTrue(where, where.contains(e[5]) && where.contains("P1"));
			// Only some exports put the query in the URL; for those, decode followed by
			// unicode2String must give back the session value exactly.
			if (url.contains("searchStr="))
				assertEquals(where, StringUtil.unicode2String(StringUtil.decode(url.substring(url.indexOf("searchStr=") + 10))));
		}
		// The job plan export takes the current record, JP100, rather than a list query.
		CustJobs jobs = new CustJobs("JOBPLAN", "JOBPLAN", "privador.webclient.beans.jobplan.CustJobPlanAppBean");
		assertEquals(1, jobs.fire("EXPJP"));
		String url = jobs.shown().get(0);
		assertTrue(url, url.contains("/webclient/utility/ExpJPTmp.jsp?JPNUM="));
		assertEquals("JP100", StringUtil.unicode2String(StringUtil.decode(url.substring(url.indexOf("JPNUM=") + 6))));
	}
}
