/*
 * Takes the file uploaded on the current page and fills the parent dialog's represloc with its
 * full name and represdstr with its bytes, which the import uses as resources. The name is set
 * before the virus scan, so a scan that throws leaves the name set and the bytes unset.
 */
package psdi.webclient.beans.report;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.UploadFile;

public class ReportImportLibBrowseBean2 extends DataBean
{
  @SuppressWarnings("deprecation")
  public int execute() throws MXException, RemoteException
  {
    super.execute();

    PageInstance page = clientSession.getCurrentPage();

    UploadFile uf = (UploadFile)page.get("uploadedfile");

    parent.getMbo().setValue("represloc",uf.getFullFileName(), 11L);
    byte[] fileBytes = uf.getFileOutputStream().toByteArray();
    ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
    OslcUtils.fileVirusScanner(uf.getFullFileName(), btIn);
    parent.getMbo().setValue("represdstr",fileBytes, 11L);
    parent.refreshTable();

    return EVENT_HANDLED;
  }
}
