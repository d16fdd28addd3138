package pridavo.webclient.beans.f_contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import cpc.app.util.StringUtil;
import pridavo.webclient.beans.CustJobs;

/** Contract list and export, price adjustment and the delete-all of detail lines, as the start runs them. */
public class CustContractJobsTest {

	@Test
	public void contractListStartsWithTheOpenStatusesAndExportsItsQuery() throws Exception {
		CustJobs jobs = new CustJobs("CONTPURCH", "CONTRACT", CustContPurchAppBean.class.getName());
		assertEquals(1, jobs.fire("EXPORT"));
		String url = jobs.shown().get(0);
		assertTrue(url, url.startsWith("url: http://localhost/maximo/webclient/utility/ExpContractTmp.jsp?searchStr="));
		String where = StringUtil.unicode2String(StringUtil.decode(url.substring(url.indexOf('=') + 1)));
		assertTrue(where, where.contains("STATUS = 'WSTART'"));
	}

	@Test
	public void priceAdjustmentScalesTheAdjustableLines() throws Exception {
		CustJobs jobs = new CustJobs("CONTPURCH", "CONTRACT", CustContPurchAppBean.class.getName());
		jobs.app.bind("adjprice", CustAdjustmentPriceBean.class.getName(), null);
		jobs.fire("adjprice");
		jobs.fire("adjustPrice");
		assertEquals("98", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '1'").getString("UNITCOST"));
		assertEquals("294", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '1'").getString("LINECOST"));
		assertEquals("631", jobs.row("CONTRACTLINE", "contractnum = 'C1001' and contractlinenum = '2'").getString("UNITCOST"));
	}

	@Test
	public void deleteAllRemovesTheDetailLinesOfTheRecord() throws Exception {
		String[][] apps = { { "F_CLOSING", "pridavo.webclient.beans.f_closing.CustClosingBean", "F_CLOSINGDT" },
				{ "F_PAYMENT", "pridavo.webclient.beans.f_payment.CustDelPaymentDtBean", "F_PAYMENTDT" },
				{ "F_WNOTICE", "pridavo.webclient.beans.f_wnotice.CustWnoticeBean", "F_WNOTICEDT" },
				{ "CONTRACT", CustContractLineBean.class.getName(), "CONTRACTLINE" } };
		for (String[] a : apps) {
			CustJobs jobs = new CustJobs(a[0], a[0], "psdi.webclient.system.beans.AppBean");
			jobs.app.bind("lines", a[1], a[2]);
			jobs.fire("lines");
			assertEquals(1, jobs.fire("delAll"));
			List<String> journal = jobs.journal();
			assertTrue(a[0] + journal, !journal.isEmpty() && journal.get(0).startsWith("deleted " + a[2]));
			assertEquals(0, jobs.rows(a[2], "").count());
		}
	}
}
