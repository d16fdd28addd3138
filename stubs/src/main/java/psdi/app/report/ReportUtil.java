// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.report;

/**
 * Report attachments. The stand-in runs no report server: it issues no sequence keys and holds
 * no attached documents, so none is found.
 */
public class ReportUtil {

	/** The key issued under the sequence number; none is. */
	public static byte[] getKey(String sequence) {
		return null;
	}

	/** The document attached for the user at the address; none is. */
	public static String getReportAttachDocsUrl(String user, String url) {
		return null;
	}
}
