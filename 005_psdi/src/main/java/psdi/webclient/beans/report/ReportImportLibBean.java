/*
 * Runs the import of a report library from the import dialog. It takes the name from the typed
 * report name or from the browsed file's name, checks that the two agree, and loads the library
 * and optional resource bytes into a ReportImportInfo. It then asks for confirmation before
 * overwriting an existing library or reusing the server's existing resources. showMessage throws a
 * yes/no/cancel exception until an answer is available. The fields libCheck, resCheck and
 * choiceMade keep answered questions from being asked again when execute runs once more.
 */
package psdi.webclient.beans.report;

import com.ibm.tivoli.maximo.report.birt.admin.ReportImportInfo;

import java.rmi.RemoteException;

import psdi.app.report.virtual.ReportDialogImportLibRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.MXGenericException;

@SuppressWarnings("serial")
public class ReportImportLibBean extends DataBean {

	/**
	 * These flags live across calls to execute: libCheck records that overwriting was confirmed,
	 * and resCheck and choiceMade record the resources question.
	 */
	boolean choiceMade = false;
	boolean resCheck = false;
	boolean libCheck = false;
	byte[] libraryfile = null;
	byte[] reportResources = null;
	ReportImportInfo reportImportInfo = null;

	@SuppressWarnings("deprecation")
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		return mboSetRemote;
	}

	@Override
	public void initialize() throws MXException, RemoteException {
		super.initialize();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int execute() throws MXException, RemoteException {
		boolean returnCode = false;
		byte[] resourceBytes = null;
		// The dialog has a single row; its fields come from the browse beans and the typed inputs.
		MboRemote reportImportDialog = this.getMbo(0);
		String reportName = null;
		String reportDescriptor = null;
		// Check which field exists and retrieve the report descriptor, if there is any
		// Here is where we are also assigning the report name
		if (reportImportDialog.getString("reportname").length() != 0) {
			reportName = reportImportDialog.getString("reportname").toString();
		} else {
			String newLibFile = reportImportDialog.getString("fileloc");
			int slash = Math.max(newLibFile.lastIndexOf('/'),
					newLibFile.lastIndexOf('\\'));
			reportName = newLibFile.substring(slash+1);
		}
		if (reportImportDialog.getString("description").length() != 0) {
			reportDescriptor = reportImportDialog.getString("description").toString();
		}
		// When both descriptions are filled in, newlibdescr overrides description.
		if (reportImportDialog.getString("newlibdescr").length() != 0) {
			reportDescriptor = reportImportDialog.getString("newlibdescr").toString();
		}
		// If the report name was not set either by typing it in the field or through the browse button,
		// throw an error
		if (reportName.length() == 0) {
			throw new MXApplicationException("reports", "reportimplibfail");
		}
		// Check the report name against the name of the library file browsed for
		if (reportImportDialog.getString("fileloc").length() != 0) {
			// Set the library file to a local object variable
			libraryfile = reportImportDialog.getBytes("reportdstr");
			int slash = Math.max(
					reportImportDialog.getString("fileloc").lastIndexOf('/'),
					reportImportDialog.getString("fileloc").lastIndexOf('\\'));
			String actualFileName = reportImportDialog
					.getString("fileloc").substring(slash+1).trim();//retrieves the last substring, which is the filename 
			// Compare the actual file name against the report name given
			if (actualFileName.compareTo(reportName) != 0) {
				throw new MXApplicationException(
						"reports", "reportimprepmis");
			}
		}
		// Check to see if resource file was selected and set local object variable
		if (reportImportDialog.getString("represloc").length() == 0) {
			reportResources = null;
		} else {
			reportResources = reportImportDialog.getBytes("represdstr");
		}
		// At this point, if the report is actually a library file, about to be imported, go ahead and set it
        reportImportInfo = new ReportImportInfo();
        reportImportInfo.setFileName(reportName);
        reportImportInfo.setName(reportName);
		if (libraryfile != null) {
			if (reportDescriptor != null) {
				reportImportInfo.setAttribute("description", reportDescriptor);
			}
			reportImportInfo.setXmlReportData(libraryfile);
			reportImportInfo.setLibrary(true);
			if (reportResources != null) {
				reportImportInfo.setImportResourcesEnabled(true);
				reportImportInfo.setResources(reportResources);
			}
			// When the library already exists, any answer other than OK returns without importing.
			// OK sets libCheck so the next run skips this question.
			if (!libCheck) {
				returnCode = ((ReportDialogImportLibRemote) reportImportDialog).doesLibraryExist(reportImportInfo, getMXSession().getUserInfo());
				if (returnCode) {
					int userInput = showMessage("ReportDialogImportLib.importLibrary()", "reports", "reportfileexists", getMXSession().getUserInfo());
					if (userInput != MXApplicationYesNoCancelException.OK) {
						return EVENT_HANDLED;
					}
					libCheck = true;
				}
			}
			// Report resources check
			if (!resCheck || !choiceMade) {
				resourceBytes = ((ReportDialogImportLibRemote)reportImportDialog).doResourcesExist(reportImportInfo, 
						getMXSession().getUserInfo());
				// The resources question is asked only when no resource file was uploaded and the
				// server returns non-empty existing resources. OK reuses those bytes and imports.
				// YES resets every flag and throws. NO imports without resources. Other answers
				// import nothing.
				if (reportImportInfo.getResources() == null
						&& resourceBytes != null && resourceBytes.length != 0) {
					resCheck = true;
					int userInput = showMessage("ReportDialogImportLib.importReport2()",
							"reports", "reportresspec", getMXSession().getUserInfo());
					if (userInput == MXApplicationYesNoCancelException.OK) {
						choiceMade = true;
						reportImportInfo.setResources(resourceBytes);
						((ReportDialogImportLibRemote) reportImportDialog).importLibrary(
								reportImportInfo,  getMXSession().getUserInfo());
					} else if (userInput == MXApplicationYesNoCancelException.YES)	{
						choiceMade = false;
						resCheck = false;
						libCheck = false;
						throw new MXGenericException(
								"ReportDialogImportLib.importLibrary()","execute");
					} else if (userInput == MXApplicationYesNoCancelException.NO) {
						choiceMade = true;
						((ReportDialogImportLibRemote) reportImportDialog).importLibrary(
												reportImportInfo, getMXSession().getUserInfo());
					}
				} else {
					((ReportDialogImportLibRemote) reportImportDialog).importLibrary(reportImportInfo, getMXSession().getUserInfo());
				}
			}
		} else {
			// Reached when no library bytes were ever loaded from a browsed file.
			throw new MXApplicationException("reports", "reportimplibfail");
		}
		return EVENT_HANDLED;
	}
	
	/**
	 * A getUserInput result of -1 throws the yes/no/cancel exception carrying the message key. The
	 * values 2, 4, 8 and 16 are returned unchanged, and anything else becomes 0, which execute
	 * treats as no confirmation.
	 */
	public int showMessage(String eventID, String applicationGroup, String messageKey, UserInfo uInfo) throws MXException, RemoteException {
		int userInput = MXApplicationYesNoCancelException.getUserInput(eventID, MXServer.getMXServer(), uInfo);
		
		int returnCode = 0;

		switch (userInput) {
		case -1:
            throw new MXApplicationYesNoCancelException(eventID,
                    applicationGroup, messageKey);
		case 2:
		case 4:
        case 8:
        case 16:
        	returnCode = userInput;
            break;

        default:
            break;
		}

		return returnCode;
	}
}
