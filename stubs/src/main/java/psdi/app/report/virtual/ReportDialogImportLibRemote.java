// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.report.virtual;

import psdi.mbo.MboRemote;

public interface ReportDialogImportLibRemote extends MboRemote {

	/** Whether a library of the same name is there already. */
	boolean doesLibraryExist(com.ibm.tivoli.maximo.report.birt.admin.ReportImportInfo info, psdi.security.UserInfo userInfo)
			throws psdi.util.MXException, java.rmi.RemoteException;

	/** The resources stored for the library, or null. */
	byte[] doResourcesExist(com.ibm.tivoli.maximo.report.birt.admin.ReportImportInfo info, psdi.security.UserInfo userInfo)
			throws psdi.util.MXException, java.rmi.RemoteException;

	void importLibrary(com.ibm.tivoli.maximo.report.birt.admin.ReportImportInfo info, psdi.security.UserInfo userInfo)
			throws psdi.util.MXException, java.rmi.RemoteException;
}
